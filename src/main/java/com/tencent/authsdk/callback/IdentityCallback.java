package com.tencent.authsdk.callback;

import android.content.Intent;

/**
 * Receives the outcome of the verification flow started by AuthSDKApi.startMainPage. The intent
 * carries the boolean extras "index_back" (the user left the flow) and "extra_identity_status"
 * (the identity was verified).
 */
public interface IdentityCallback {
    /**
     * Leaving from the first page gives index_back true with extra_identity_status false.
     */
    void onIdentityResult(Intent data);
}
