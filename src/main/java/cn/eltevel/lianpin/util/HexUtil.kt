package cn.eltevel.lianpin.util

/**
 * Hex strings to bytes and back (two lower-case digits a byte).
 */
object HexUtil {

    /** An empty array for a null or empty string. */
    fun hex2byte(hex: String?): ByteArray {
        if (hex == null) return ByteArray(0)
        require(hex.length % 2 == 0) { "odd hex length" }
        // e.g. "0aff" gives [10, -1]. An odd length throws IllegalArgumentException, and a non-hex
        // digit throws NumberFormatException.
        return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    fun byte2hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
