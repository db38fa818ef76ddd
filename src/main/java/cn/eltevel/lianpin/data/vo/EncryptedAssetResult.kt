/*
 * Carries an encrypted payload with its sender, both public keys, an event, a creation time and an
 * encrypted flag.
 */
package cn.eltevel.lianpin.data.vo

data class EncryptedAssetResult(
    val encryptData: String,
    val fromUserId: String,
    val fromPubkey: String,
    val toPubkey: String,
    val event: String,
    val createdDate: Long,
    val encrypted: Boolean = true
)
