/*
 * Holds OCR-section settings: five boolean flags, a modify-type string and a boxed source type.
 * Each has a plain getter and setter, and toString lists them all.
 */
package com.tencent.authsdk.config.model;

public class Ocr {

    private boolean IsManualInput;
    /**
     * Unlike its neighbours this flag has no Is prefix, yet its accessor still reads isBackend.
     */
    private boolean Backend;
    /**
     * Kept as a string with no parsing or checks here, so any text is stored as given.
     */
    private String  AllowModifyType;
    private boolean IsAddress;
    private boolean IsCheckIdInfo;
    /**
     * Boxed Integer, so null means unset and differs from 0; unboxing it without a check throws
     * NullPointerException.
     */
    private Integer SourceType;
    private boolean IsHideManualInputTakePhotoBtn;

    public String getAllowModifyType() { return AllowModifyType; }

    public Integer getSourceType() { return SourceType; }

    /**
     * isAddress returns the IsAddress flag, not an address value.
     */
    public boolean isAddress() { return IsAddress; }

    public boolean isBackend() { return Backend; }

    public boolean isCheckIdInfo() { return IsCheckIdInfo; }

    public boolean isHideManualInputTakePhotoBtn() { return IsHideManualInputTakePhotoBtn; }

    public boolean isManualInput() { return IsManualInput; }

    public void setAddress(boolean address) { IsAddress = address; }

    public void setAllowModifyType(String allowModifyType) { AllowModifyType = allowModifyType; }

    public void setBackend(boolean backend) { Backend = backend; }

    public void setCheckIdInfo(boolean checkIdInfo) { IsCheckIdInfo = checkIdInfo; }

    public void setHideManualInputTakePhotoBtn(boolean hideManualInputTakePhotoBtn) { IsHideManualInputTakePhotoBtn = hideManualInputTakePhotoBtn; }

    public void setManualInput(boolean manualInput) { IsManualInput = manualInput; }

    public void setSourceType(Integer sourceType) { SourceType = sourceType; }

    @Override
    public String toString() {
        return "Ocr{" +
                "IsManualInput=" + IsManualInput +
                ", Backend=" + Backend +
                ", AllowModifyType='" + AllowModifyType + '\'' +
                ", IsAddress=" + IsAddress +
                ", IsCheckIdInfo=" + IsCheckIdInfo +
                ", SourceType=" + SourceType +
                ", IsHideManualInputTakePhotoBtn=" + IsHideManualInputTakePhotoBtn +
                '}';
    }
}
