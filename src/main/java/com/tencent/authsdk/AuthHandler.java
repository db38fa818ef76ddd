package com.tencent.authsdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.authsdk.config.SdkRuntime;

/**
 * Hands the flow's result intent to the host's IdentityCallback on the main thread.
 */
public class AuthHandler extends Handler {

    public AuthHandler() {
        // Bound to the main looper, so the callback runs on the UI thread whichever thread calls
        // sendResult.
        super(Looper.getMainLooper());
    }

    public void sendResult(Intent data) {
        obtainMessage(0, data).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback is read at delivery time, so the one current then gets the result; with
        // none set, the result is dropped.
        IdentityCallback callback = SdkRuntime.getIdentityCallback();
        if (callback != null) {
            callback.onIdentityResult((Intent) msg.obj);
        }
    }
}
