/*
 * Carries an asset's data, its sender and the target phone; only fromPubkey may be null.
 */
package cn.eltevel.lianpin.data.vo

data class UnEncryptedAssetVO(
    val assetId: String,
    val data: String,
    val fromUserId: String,
    val fromPubkey: String?,
    val toPhone: String
)
