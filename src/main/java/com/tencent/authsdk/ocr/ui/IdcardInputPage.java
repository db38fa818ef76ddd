/*
 * Manual entry page for the name and ID number inside IdcardOcrResultActivity. It inflates a view
 * stub, wires text watchers and a shared click listener, and keeps the next button enabled only
 * while both fields pass validation. goNext stores the name and ID number in SdkRuntime and opens
 * IdentityDetectActivity. Backend verification results arrive through onRequestResult, or through
 * onResult when ID info checking is on, because the click listener then registers this page as the
 * verify callback.
 */
package com.tencent.authsdk.ocr.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.activity.IdcardOcrResultActivity;
import com.tencent.authsdk.activity.IdentityDetectActivity;
import com.tencent.authsdk.config.SdkRuntime;
import com.tencent.authsdk.core.ReportManager;
import com.tencent.authsdk.core.net.EventBusHolder;
import com.tencent.authsdk.core.net.model.BaseResponse;
import com.tencent.authsdk.utils.ResourceUtil;
import com.tencent.authsdk.utils.ValidateUtil;

public class IdcardInputPage extends BaseOcrPage implements EventBusHolder.Callback {
    EditText nameInput;
    EditText idCardInput;
    TextView shutterButton;
    Button nextButton;
    private TextWatcher idCardWatcher = new IdCardTextWatcher(this);
    private TextWatcher nameWatcher = new NameTextWatcher(this);
    private View.OnClickListener clickListener = new InputPageClickListener(this);

    public IdcardInputPage(IdcardOcrResultActivity activity) {
        super(activity);
        initViews();
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
    }

    private void initViews() {
        ((ViewStub) activity.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(),"id",
                "sdk_activity_idcard_input"))).inflate();
        nameInput = activity.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(),"id",
                "sdk_activity_idcard_input_name"));
        nameInput.addTextChangedListener(nameWatcher);
        idCardInput = activity.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(),"id",
                "sdk_activity_idcard_input_idcard"));
        idCardInput.addTextChangedListener(idCardWatcher);
        nextButton = activity.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(),"id",
                "sdk_activity_idcard_result_btn_next"));
        nextButton.setOnClickListener(clickListener);
        shutterButton = activity.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(),"id",
                "sdk_activity_idcard_input_shutter"));
        // INVISIBLE keeps the button's layout space, and its click listener is still attached.
        if (SdkRuntime.getConfiguration().getConfig().getOcr().isHideManualInputTakePhotoBtn()) {
            shutterButton.setVisibility(View.INVISIBLE);
        }
        shutterButton.setOnClickListener(clickListener);
        refreshNextButton();
        // Runs once from the constructor, so this report fires once per page.
        ReportManager.getInstance(activity).report("manuallyocr", 3);
    }

    final void refreshNextButton() {
        boolean enable = isInputValid();
        nextButton.setEnabled(enable);
    }

    private boolean isInputValid() {
        // A processing activity disables the button. Both fields are trimmed before checking, so a
        // name of only spaces counts as empty.
        if (activity.isProcessing()) return false;
        return !TextUtils.isEmpty(nameInput.getText().toString().trim()) && !TextUtils.isEmpty(idCardInput.getText().toString().trim()) && ValidateUtil.matchesNoNumber(nameInput.getText().toString().trim()) && ValidateUtil.isValidIdCard(idCardInput.getText().toString().trim());
    }

    final void goNext() {
        String name = nameInput.getText().toString();
        String idcard = idCardInput.getText().toString();
        hideKeyboard();
        // Both checks run before the test, so a bad name and a bad ID number each show their
        // toast.
        boolean nameCheckValid = checkName(name);
        boolean idCardCheckValid = checkIdCard(idcard);
        if (nameCheckValid && idCardCheckValid) {
            // Stored in the shared runtime config before the next activity starts.
            SdkRuntime.setConfigField("name", name);
            SdkRuntime.setConfigField("idcard", idcard);
            Intent intent = new Intent(activity, IdentityDetectActivity.class);
            activity.startActivity(intent);
        }
    }


    @Override
    public void release() {
        hideLoading();
    }

    public void setIdCardInfo(IDCardInfo idCardInfo) {
        idCardInput.setText(idCardInfo.getIDcard());
        nameInput.setText(idCardInfo.getName());
    }

    @Override
    public void onRequestResult(boolean success) {
        hideLoading();
        // When ID info checking is on, this is skipped and the next step waits for onResult.
        if (success && !SdkRuntime.getConfiguration().getConfig().getOcr().isCheckIdInfo()) {
            goNext();
        }
    }

    @Override
    public void onResult(boolean success, BaseResponse value) {
        hideLoading();
        if (success) {
            goNext();
        } else {
            showMessage(value.message);
        }
    }
}
