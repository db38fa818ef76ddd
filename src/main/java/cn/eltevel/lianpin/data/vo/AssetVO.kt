/*
 * Mutable value holding five strings; equality and hashing cover all five.
 */
package cn.eltevel.lianpin.data.vo

data class AssetVO(
    var address: String,
    var assertId: String,
    var raw: String,
    var rawmd5: String,
    var sign: String
)
