/*
 * Holds two failure-section settings, whether a quit button shows and the exit button's text, with
 * accessors and a toString that quotes the text.
 */
package com.tencent.authsdk.config.model;

public class Fail {

    private boolean IsShowQuitBtn;
    private String  ExitBtnText;

    public String getExitBtnText() { return ExitBtnText; }

    public boolean isShowQuitBtn() { return IsShowQuitBtn; }

    public void setExitBtnText(String exitBtnText) { ExitBtnText = exitBtnText; }

    public void setShowQuitBtn(boolean showQuitBtn) { IsShowQuitBtn = showQuitBtn; }

    @Override
    public String toString() {
        return "Fail{" +
                "IsShowQuitBtn=" + IsShowQuitBtn +
                ", ExitBtnText='" + ExitBtnText + '\'' +
                '}';
    }
}
