/*
 * Handles the image upload reply. A successful upload with code 0 hands its token to recognize for
 * the presenter's current side, with OcrRecognizeCallback receiving the result. A failed upload
 * becomes a message for CameraActivity.onOcrResult.
 */
package com.tencent.authsdk.ocr.ui;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.core.net.model.BaseResponse;
import com.tencent.authsdk.core.net.model.UploadResponse;
import com.tencent.authsdk.utils.ResourceUtil;

class ImageUploadCallback implements EventBusHolder.Callback {
    final CameraPreviewPresenter presenter;

    ImageUploadCallback(CameraPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean success, BaseResponse value) {
        Log.e("Test", "decodeUpload =" + success);
        if (success) {
            // A successful reply with a non-zero code ends here without notifying the activity.
            if (value.code == 0) {
                String token = ((UploadResponse) value).token;
                EventBusHolder.getInstance().recognize(presenter.getSide(), token, presenter.recognizeCallback);
            }
        } else {
            String result;
            // Codes between -10100 and 0, both exclusive, count as a network error: -1 maps to the
            // network tip, while -10100 falls through to the server message or the generic failure
            // text.
            if (value.code < 0 && value.code > -10100) {
                result = presenter.activity.getResources().getString(ResourceUtil.getIdentifier(presenter.activity, "string", "sdk_network_error_tips"));
            } else if (!TextUtils.isEmpty(value.message)) {
                result = value.message;
            } else {
                result = presenter.activity.getResources().getString(ResourceUtil.getIdentifier(presenter.activity, "string", "sdk_ocr_fail_reason"));
            }
            presenter.activity.onOcrResult(false, null, result);
        }
    }
}
