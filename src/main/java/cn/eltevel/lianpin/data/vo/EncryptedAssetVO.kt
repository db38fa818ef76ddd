/*
 * Ties an asset id to its encrypted data, its sender and its keys.
 */
package cn.eltevel.lianpin.data.vo

data class EncryptedAssetVO(
    val assetId: String,
    val encryptData: String,
    val fromUserId: String,
    val fromPubkey: String?,
    val toPubkey: String
)
