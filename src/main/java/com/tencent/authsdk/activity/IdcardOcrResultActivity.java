package com.tencent.authsdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.ocr.ui.IdcardInputPage;
import com.tencent.authsdk.utils.ResourceUtil;

/**
 * First page of the flow: name and ID number, typed in or read from a photo of the card
 * (CameraActivity, request 1). Leaving it ends the flow with "index_back".
 */
public class IdcardOcrResultActivity extends BaseActivity {
    private IdcardInputPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "sdk_activity_idcard_ocr_result"));
        setActionBarTitle(SdkRuntime.getConfiguration().getConfig().getCommon().getTitle());
        setBackEnabled(true);
        page = new IdcardInputPage(this);
        page.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed card read from CameraActivity fills the page. A cancelled camera screen
        // leaves the typed input as it was.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            page.setIdCardInfo((IDCardInfo) data.getSerializableExtra(CameraActivity.EXTRA_IDCARD_INFO));
        }
    }

    @Override
    public void onBackPressed() {
        // Back, or the up arrow, leaves the whole flow. The host gets index_back true and
        // extra_identity_status false, and every SDK screen closes.
        finishFlow(true, false);
    }

    @Override
    protected void onDestroy() {
        // Releases the page before the activity itself is torn down.
        page.release();
        super.onDestroy();
    }
}
