// Stands in for Alipay's PayTask (com.alipay.sdk.app, alipaysdk-android). The served SDK reaches
// Alipay's own servers when the Alipay app is missing, which it always is here, so this billing
// stand-in takes its place: payV2 answers unpaid (resultStatus 4000); only a test's own call to
// answerPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Pays the order (the SDK blocks here, so callers run it off the main thread). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo is ignored here; Alipay's PayTask pays the order it describes.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", paid ? "" : "订单支付失败");
        return result;
    }

    /** For tests only: whether payV2 answers paid from now on. */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }
}
