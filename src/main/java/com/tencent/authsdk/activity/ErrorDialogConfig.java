package com.tencent.authsdk.activity;

import com.tencent.authsdk.config.dialog.DialogConfig;

/**
 * Error dialog of the liveness screen: exit ends the screen, retry starts the detection again.
 */
class ErrorDialogConfig extends DialogConfig {
    final ActionRecordActivity activity;

    ErrorDialogConfig(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        // Reads the activity's errorDialog and detector directly, so both must be set before this
        // dialog is shown.
        activity.errorDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onRetry() {
        activity.errorDialog.dismiss();
        // Restarts the check from the face search and stops any recording left running.
        activity.detector.resume();
    }
}
