package com.tencent.authsdk.config.dialog;

/**
 * Texts and button actions of an error dialog built by util.DialogUtils.
 */
public abstract class DialogConfig {
    public String title;
    public String description;
    public String exitText;
    public String retryText;

    /**
     * ErrorDialogConfig dismisses the dialog itself in both handlers.
     */
    public abstract void onExit();

    public abstract void onRetry();
}
