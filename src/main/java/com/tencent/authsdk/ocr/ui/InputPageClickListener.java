/*
 * Click handler for the manual input page's next and shutter buttons. Next needs a network
 * connection, then either asks for backend verification of the typed name and ID number or moves
 * on through goNext. Shutter opens CameraActivity for a result.
 */
package com.tencent.authsdk.ocr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tencent.authsdk.activity.CameraActivity;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.core.ReportManager;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.utils.NetworkUtil;
import com.tencent.authsdk.utils.ResourceUtil;

class InputPageClickListener implements View.OnClickListener {
    final IdcardInputPage page;

    InputPageClickListener(IdcardInputPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (view == page.nextButton) {
            if (NetworkUtil.isConnected(page.activity)) {
                ReportManager.getInstance(page.activity).report("manuallyocr.next", 4);
                // With ID info checking on, the page itself becomes the verify callback and
                // handles the reply in onResult; no loading dialog is shown in this branch.
                if (SdkRuntime.getConfiguration().getConfig().getOcr().isCheckIdInfo()) {
                    page.verifyIdInfo(page.nameInput.getText().toString(), page.idCardInput.getText().toString());
                    EventBusHolder.getInstance().setVerifyCallback(page);
                } else {
                    // A sent request shows the loading dialog, which onRequestResult hides;
                    // without backend mode the page moves on directly.
                    if (page.verifyIdInfo(page.nameInput.getText().toString(), page.idCardInput.getText().toString())) {
                        page.showLoading();
                    } else {
                        page.goNext();
                    }
                }

            } else {
                // Uses the makeText overload that takes a string resource id.
                Toast.makeText(page.activity, ResourceUtil.getIdentifier(page.activity, "string", "sdk_network_error_tips"), Toast.LENGTH_SHORT).show();
            }
        } else if (view == page.shutterButton) {
            ReportManager.getInstance(page.activity).report("manuallyocr.shoot", 4);
            Intent intent = new Intent(page.activity, CameraActivity.class);
            // Request code 1 marks the camera result when it comes back to the activity.
            page.activity.startActivityForResult(intent, 1);
        }
    }
}
