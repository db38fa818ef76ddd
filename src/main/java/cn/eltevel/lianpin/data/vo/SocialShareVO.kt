/*
 * Pairs an asset id with its asset data, both as read-only strings.
 */
package cn.eltevel.lianpin.data.vo

data class SocialShareVO(
        val assetId:String,
        val assetData:String
)
