/*
 * Builds a WeChat Pay request from an order JSON object and sends it through the WeChat open SDK.
 */
package cn.eltevel.lianpin.feature.certification

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.json.JSONObject

class WeChatPayRunnable(private val json: JSONObject, private val api: IWXAPI) : Runnable {
    override fun run() {
        val payReq = PayReq()
        // getString throws JSONException for a missing key, so all seven fields must be present
        // before sendReq runs.
        payReq.appId = json.getString("appid")
        payReq.partnerId = json.getString("partnerid")
        payReq.prepayId = json.getString("prepayid")
        payReq.nonceStr = json.getString("noncestr")
        payReq.timeStamp = json.getString("timestamp")
        payReq.packageValue = json.getString("package")
        payReq.sign = json.getString("sign")
        api.sendReq(payReq)
    }
}
