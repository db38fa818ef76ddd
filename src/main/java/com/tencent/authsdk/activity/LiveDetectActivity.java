package com.tencent.authsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.core.net.model.BaseResponse;
import com.tencent.authsdk.util.BitmapEncoder;
import com.tencent.authsdk.utils.ResourceUtil;

/**
 * Sends the liveness video (extra "video_path") with the name and ID number to the face-id
 * server and ends the flow with its verdict.
 */
public class LiveDetectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "sdk_view_loading_dialog"));
        final String videoPath = getIntent().getStringExtra("video_path");
        AuthConfig config = SdkRuntime.getAuthConfig();
        EventBusHolder.getInstance().verifyLive(videoPath, config.name, config.idcard, new EventBusHolder.Callback() {
            @Override
            public void onResult(boolean success, BaseResponse value) {
                // The video is deleted once the reply arrives, whether it succeeded or not.
                BitmapEncoder.deleteFile(videoPath);
                if (!success) {
                    // && binds before ||. Codes from -1 to -10099 (transport failures) and replies
                    // without a message show the network tip. Other failures show the server's
                    // message.
                    String message = value.code < 0 && value.code > -10100 || TextUtils.isEmpty(value.message)
                            ? getString(ResourceUtil.getIdentifier(LiveDetectActivity.this, "string", "sdk_network_error_tips"))
                            : value.message;
                    Toast.makeText(LiveDetectActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                // Any reply ends the flow, with index_back false and the verdict as the status.
                finishFlow(false, success);
            }
        });
    }
}
