package cn.eltevel.lianpin.util

import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC with PKCS#5 padding. Callers derive the key (32 characters: AES-256) and the iv
 * (16 characters) from MD5(password + salt); the characters' bytes are the key and the iv.
 */
object AESCrypto {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun encrypt(key: String, iv: String, data: ByteArray): ByteArray =
        cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data)

    /** @return null when the data cannot be decrypted with this key, e.g. a wrong password */
    fun decrypt(key: String, iv: String, data: ByteArray): ByteArray? = try {
        cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data)
    } catch (e: GeneralSecurityException) {
        null
    }

    private fun cipher(mode: Int, key: String, iv: String): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        // toByteArray() gives UTF-8 bytes, so a 32-character ASCII key is 32 bytes (AES-256) and a
        // 16-character iv is the 16 bytes CBC needs. Other lengths throw from encrypt, while
        // decrypt turns them into null.
        init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
    }
}
