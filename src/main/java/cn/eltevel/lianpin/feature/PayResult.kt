package cn.eltevel.lianpin.feature

/**
 * The result map that Alipay's PayTask.payV2 returns: resultStatus "9000" means paid.
 */
class PayResult(raw: Map<String, String>?) {
    /**
     * Each field is null when the map is null or lacks that key.
     */
    val resultStatus: String? = raw?.get("resultStatus")
    val result: String? = raw?.get("result")
    val memo: String? = raw?.get("memo")
}
