/*
 * Turns the recognition reply into a CameraActivity.onOcrResult call. On success it fills the
 * shared IDCardInfo builder for the current side, builds the card info and picks a success message
 * for that side. On failure it picks a network, server or generic failure message.
 */
package com.tencent.authsdk.ocr.ui;

import android.text.TextUtils;

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.core.net.model.BaseResponse;
import com.tencent.authsdk.core.net.model.OcrResponse;
import com.tencent.authsdk.utils.ResourceUtil;

class OcrRecognizeCallback implements EventBusHolder.Callback {
    final CameraPreviewPresenter presenter;

    OcrRecognizeCallback(CameraPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean success, BaseResponse value) {
        String result = "";
        IDCardInfo idCardInfo = null;
        if (success) {
            if (value.code == 0) {
                result = presenter.getSide() == 0 ? "人像面识别成功" : "国徽面识别成功";
                presenter.fillIdInfo((OcrResponse) value);
                // Built from the shared builder, so after the back side it holds the fields of
                // both sides.
                idCardInfo = presenter.infoBuilder.build();
            } else {
                // A successful reply with a non-zero code returns without any activity callback.
                return;
            }
        } else {
            // Same code ranges as upload failures: -10100 < code < 0 is treated as a network
            // error.
            if (value.code < 0 && value.code > -10100) {
                result = presenter.activity.getResources().getString(ResourceUtil.getIdentifier(presenter.activity, "string", "sdk_network_error_tips"));
            } else if (!TextUtils.isEmpty(value.message)) {
                result = value.message;
            } else {
                result = presenter.activity.getResources().getString(ResourceUtil.getIdentifier(presenter.activity, "string", "sdk_ocr_fail_reason"));
            }
        }
        presenter.activity.onOcrResult(success, idCardInfo, result);
    }
}
