/*
 * Carries a task's tx and ethScan strings, a done flag and createdDate as a Long.
 */
package cn.eltevel.lianpin.data.vo

data class ChainTaskResult(
    var tx:String,
    var ethScan:String,
    var done:Boolean,
    var createdDate:Long
)
