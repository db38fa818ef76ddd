/*
 * Filter values where type defaults to 0 and templatename to empty, while publicKey and
 * timeRangType must always be given.
 */
package cn.eltevel.lianpin.data.vo

data class CertificationFilterParams(
    val type:Int=0,
    var publicKey:String,
    var templatename:String="",//非必填
    var timeRangType:Int
)
