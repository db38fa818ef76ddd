package cn.eltevel.lianpin.util

import android.util.Base64
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.web3j.crypto.Sign

/**
 * ECIES on secp256k1 between a sender and a receiver. The keys come from their ECDH secret, which
 * the sender's private key and the receiver's public key give as well as the receiver's private key
 * and the sender's public key; the payload carries both public keys, so each party decrypts it
 * with its own private key.
 *
 * Payload: Base64 of sender public key (33, compressed) | receiver public key (33) | iv (16) |
 * HMAC-SHA256 of iv and ciphertext (32) | AES-256/CBC ciphertext.
 */
object ECISCrypto {
    private const val PUBLIC_KEY_SIZE = 33
    /**
     * Offsets: iv at 66, MAC at 82, ciphertext from 114.
     */
    private const val IV_OFFSET = 2 * PUBLIC_KEY_SIZE
    private const val MAC_OFFSET = IV_OFFSET + 16
    private const val DATA_OFFSET = MAC_OFFSET + 32

    fun encrypt(privateKeyHex: String, receiverPublicKey: String, plainText: String): String {
        val privateKey = BigInteger(privateKeyHex, 16)
        val senderPublicKey = Sign.publicPointFromPrivate(privateKey).getEncoded(true)
        // This must be a 33-byte compressed key; a longer one would shift every offset that
        // decrypt reads.
        val receiverKey = HexUtil.hex2byte(receiverPublicKey)
        val keys = sharedKeys(privateKey, receiverKey)
        // A fresh random iv each call, so the same text never gives the same payload twice.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipherText = aes(Cipher.ENCRYPT_MODE, keys, iv, plainText.toByteArray())
        val payload = senderPublicKey + receiverKey + iv + mac(keys, iv + cipherText) + cipherText
        return Base64.encodeToString(payload, Base64.NO_WRAP)
    }

    /**
     * The sender pairs its private key with the receiver's public key at offset 33; the receiver
     * uses the sender's key at 0.
     */
    fun decryptForSender(privateKeyHex: String, data: String): String? = decrypt(privateKeyHex, data, PUBLIC_KEY_SIZE)

    fun decryptForReceiver(privateKeyHex: String, data: String): String? = decrypt(privateKeyHex, data, 0)

    /** @param otherKeyOffset where the other party's public key lies in the payload */
    private fun decrypt(privateKeyHex: String, data: String, otherKeyOffset: Int): String? = try {
        val payload = Base64.decode(data, Base64.NO_WRAP)
        val keys = sharedKeys(BigInteger(privateKeyHex, 16),
            payload.copyOfRange(otherKeyOffset, otherKeyOffset + PUBLIC_KEY_SIZE))
        val iv = payload.copyOfRange(IV_OFFSET, MAC_OFFSET)
        val cipherText = payload.copyOfRange(DATA_OFFSET, payload.size)
        // The MAC is checked, in constant time, before any decryption; a mismatch gives null
        // without touching AES.
        if (MessageDigest.isEqual(payload.copyOfRange(MAC_OFFSET, DATA_OFFSET), mac(keys, iv + cipherText))) {
            String(aes(Cipher.DECRYPT_MODE, keys, iv, cipherText))
        } else {
            null
        }
    } catch (e: Exception) {
        // Bad Base64, a payload that is too short, an invalid point or bad padding all give null.
        null
    }

    /** SHA-512 of the x coordinate of the ECDH point: the AES key, then the MAC key. */
    private fun sharedKeys(privateKey: BigInteger, otherPublicKey: ByteArray): ByteArray {
        val point = Sign.CURVE_PARAMS.curve.decodePoint(otherPublicKey).multiply(privateKey).normalize()
        // The x coordinate is 32 bytes, and SHA-512 gives 64: bytes 0–31 are the AES key, 32–63
        // the HMAC key.
        return MessageDigest.getInstance("SHA-512").digest(point.affineXCoord.encoded)
    }

    private fun aes(mode: Int, keys: ByteArray, iv: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(mode, SecretKeySpec(keys, 0, 32, "AES"), IvParameterSpec(iv))
            doFinal(data)
        }

    private fun mac(keys: ByteArray, data: ByteArray): ByteArray = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(keys, 32, 32, "HmacSHA256"))
        doFinal(data)
    }
}
