package com.tencent.authsdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.authsdk.config.dialog.DialogConfig;

public class DialogUtils {

    /**
     * A dialog with the config's title and description, an exit and a retry button. It cannot be
     * cancelled, so one of the two buttons decides.
     */
    public static Dialog createErrorDialog(Context context, final DialogConfig config) {
        // AlertDialog buttons dismiss the dialog after their listener returns, so onExit and
        // onRetry need not dismiss it themselves.
        return new AlertDialog.Builder(context)
                .setTitle(config.title)
                .setMessage(config.description)
                .setCancelable(false)
                .setNegativeButton(config.exitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        config.onExit();
                    }
                })
                .setPositiveButton(config.retryText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        config.onRetry();
                    }
                })
                .create();
    }
}
