package com.tencent.authsdk.ocr.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the next button after each edit of the ID number.
 */
class IdCardTextWatcher implements TextWatcher {
    final IdcardInputPage page;

    IdCardTextWatcher(IdcardInputPage page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every change to the ID text, including setText, so the next button always follows
     * the current number.
     */
    @Override
    public void afterTextChanged(Editable s) {
        page.refreshNextButton();
    }
}
