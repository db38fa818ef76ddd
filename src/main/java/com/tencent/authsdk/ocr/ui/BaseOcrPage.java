/*
 * Shared base for the ID card OCR pages: it keeps the host activity and a loading dialog, and
 * offers helpers that check a name and an ID number, show or hide the loading dialog and hide the
 * keyboard. verifyIdInfo sends the pair for backend verification only when the OCR config turns on
 * backend mode. The reply reaches OcrResultCallback, which calls back into onRequestResult.
 * Subclasses override release, onCreate and onRequestResult, which do nothing here.
 */
package com.tencent.authsdk.ocr.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tencent.authsdk.activity.BaseActivity;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.utils.ResourceUtil;
import com.tencent.authsdk.utils.ValidateUtil;

public class BaseOcrPage {
    protected BaseActivity activity;
    /**
     * Set by showLoading and cleared by hideLoading; each showLoading call builds a new dialog and
     * replaces this reference.
     */
    protected Dialog loadingDialog;
    /**
     * Shared by every verifyIdInfo call; it passes the outcome to this page's onRequestResult.
     */
    private EventBusHolder.Callback ocrCallback = new OcrResultCallback(this);

    public BaseOcrPage(BaseActivity activity) {
        this.activity = activity;
    }

    public void release() {
    }

    public void onCreate(Bundle bundle) {

    }

    public void onRequestResult(boolean isSuccess) {

    }

    /**
     * An empty or null name fails with no message; a non-empty name that fails matchesNoNumber
     * fails with the ID format toast.
     */
    protected boolean checkName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (ValidateUtil.matchesNoNumber(name)) {
                return true;
            } else {
              showIdFormatError();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only when the configured name and ID number are both non-empty and equal the arguments,
     * so empty config values never match, even for empty input.
     */
    protected boolean matchesConfig(String name, String idcard) {
        return !TextUtils.isEmpty(SdkRuntime.getAuthConfig().name) && SdkRuntime.getAuthConfig().name.equals(name)
                && !TextUtils.isEmpty(SdkRuntime.getAuthConfig().idcard) && SdkRuntime.getAuthConfig().idcard.equals(idcard);
    }

    protected void showLoading() {
        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog.show();
        // The loading layout is set after show(), replacing the dialog's own content.
        loadingDialog.setContentView(ResourceUtil.getIdentifier(activity, "layout", "sdk_view_loading_dialog"));
    }

    /**
     * Same rule as checkName: empty input returns false with no toast, and malformed input shows
     * the format toast.
     */
    protected boolean checkIdCard(String idcard) {
        if (!TextUtils.isEmpty(idcard)) {
            if (ValidateUtil.isValidIdCard(idcard)) {
                return true;
            } else {
                showIdFormatError();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true only when a request was sent, so callers can show a loading dialog and wait for
     * onRequestResult; false means no backend check runs.
     */
    protected boolean verifyIdInfo(String name, String idcard) {
        if (SdkRuntime.getConfiguration().getConfig().getOcr().isBackend()) {
            EventBusHolder.getInstance().verifyIdentity(name, idcard, null, ocrCallback);
            return true;
        } else {
            return false;
        }
    }

    private void showIdFormatError() {
        int resId = ResourceUtil.getIdentifier(activity.getApplicationContext(),"string", "sdk_id_format_error_tips");
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    protected void hideLoading() {
        // A dialog that exists but is not showing is left in the field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
