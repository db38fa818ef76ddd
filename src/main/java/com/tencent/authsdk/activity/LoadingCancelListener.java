package com.tencent.authsdk.activity;

import android.content.DialogInterface;

/**
 * Cancelling the wait for the camera leaves the liveness screen.
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final ActionRecordActivity activity;

    LoadingCancelListener(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Closes only the liveness screen. No result reaches the host.
        activity.finish();
    }
}
