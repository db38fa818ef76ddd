package com.tencent.authsdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.authsdk.activity.IdcardOcrResultActivity;
import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.authsdk.config.SdkRuntime;

/**
 * Entry point of the identity-verification SDK.
 */
public class AuthSDKApi {

    /**
     * Starts the verification flow: the ID-card page (manual entry, or a photo read by OCR), then
     * the action liveness check. The result reaches {@code callback} as an intent with the boolean
     * extras "index_back" and "extra_identity_status".
     */
    public static void startMainPage(Activity activity, AuthConfig config, IdentityCallback callback) {
        // With a null activity nothing starts and the callback is never called.
        if (activity == null) {
            return;
        }
        // Each start replaces the context, config, callback, configuration and handler from any
        // earlier start. The application context is kept, not the activity.
        SdkRuntime.setContext(activity.getApplicationContext());
        SdkRuntime.setAuthConfig(config);
        SdkRuntime.setIdentityCallback(callback);
        SdkRuntime.setConfiguration(new Configuration());
        SdkRuntime.setHandler(new AuthHandler());
        activity.startActivity(new Intent(activity, IdcardOcrResultActivity.class));
    }
}
