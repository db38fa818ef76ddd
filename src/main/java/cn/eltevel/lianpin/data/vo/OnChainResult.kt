/*
 * Holds payment fields that can all be reassigned; only alipaystring and wxpaystring may be null.
 */
package cn.eltevel.lianpin.data.vo

data class OnChainResult(
    var paymentType: String,
    var alipaystring: String?,
    var wxpaystring: String?,
    var sn: String,
    var status: Boolean,
    var payment :Float,
    var id:String,
    var createdDate: Long
)
