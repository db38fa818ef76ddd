/*
 * Receives backend ID verification replies for a BaseOcrPage. It passes the success flag to
 * onRequestResult before handling two failure codes that finish the activity.
 */
package com.tencent.authsdk.ocr.ui;

import android.widget.Toast;

import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.core.net.model.BaseResponse;

class OcrResultCallback implements EventBusHolder.Callback {
    final BaseOcrPage page;

    OcrResultCallback(BaseOcrPage page) {
        this.page = page;
    }

    @Override
    public void onResult(boolean success, BaseResponse value) {
        page.onRequestResult(success);
        if (!success) {
            // Code 15 shows a token-expired toast and code 14 shows that this verification is
            // already complete; both finish the activity, while other failure codes do nothing
            // more here.
            if (value.code == 15) {
                Toast.makeText(page.activity, "Token过期", Toast.LENGTH_SHORT).show();
                page.activity.finish();
            } else if (value.code == 14) {
                Toast.makeText(page.activity, "本次校验已完成", Toast.LENGTH_SHORT).show();
                page.activity.finish();
            }
        }
    }
}
