package cn.eltevel.lianpin

import cn.eltevel.lianpin.util.HexUtil
import java.math.BigInteger
import java.security.MessageDigest
import org.web3j.crypto.ECKeyPair
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

/** The MD5 of the UTF-8 input as 32 lower-case hex digits. */
fun MD5(input: String): String = HexUtil.byte2hex(MessageDigest.getInstance("MD5").digest(input.toByteArray()))

/**
 * Signs the content (Keccak-256 of its UTF-8 bytes) with the secp256k1 private key.
 * @return r | s | v in hex (130 digits); the signer's public key is recoverable from it
 */
fun signMessage(content: String?, privateKeyHex: String): String {
    // A null content is signed as the empty string. The key hex is read as a base-16 number.
    val signature = Sign.signMessage((content ?: "").toByteArray(), ECKeyPair.create(BigInteger(privateKeyHex, 16)))
    return Numeric.toHexStringNoPrefix(signature.r + signature.s + signature.v)
}

/** The compressed form (02/03 prefix and x, 66 hex digits) of a 64-byte secp256k1 public key. */
fun compressPubKey(publicKey: BigInteger): String {
    // Padded to 128 digits so that a key whose x starts with zero bytes still has x as the first
    // 64 digits.
    val x = Numeric.toHexStringNoPrefixZeroPadded(publicKey, 128).substring(0, 64)
    // Bit 0 of the whole key is the low bit of y: an even y takes 02, an odd y takes 03.
    return (if (publicKey.testBit(0)) "03" else "02") + x
}
