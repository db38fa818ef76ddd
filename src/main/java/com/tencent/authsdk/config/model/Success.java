/*
 * Holds success-section settings: a sub-tips name, the tip text and an AutoSkip flag that defaults
 * to false. It has plain accessors and a toString that quotes both strings.
 */
package com.tencent.authsdk.config.model;

public class Success {

    private String  SubTipsName;
    private String  SuccessTips;
    /**
     * AutoSkip has no Is prefix, but its getter is still isAutoSkip.
     */
    private boolean AutoSkip;

    public String getSubTipsName() { return SubTipsName; }

    public String getSuccessTips() { return SuccessTips; }

    public boolean isAutoSkip() { return AutoSkip; }

    public void setAutoSkip(boolean autoSkip) { AutoSkip = autoSkip; }

    public void setSubTipsName(String subTipsName) { SubTipsName = subTipsName; }

    public void setSuccessTips(String successTips) { SuccessTips = successTips; }

    @Override
    public String toString() {
        return "Success{" +
                "SubTipsName='" + SubTipsName + '\'' +
                ", SuccessTips='" + SuccessTips + '\'' +
                ", AutoSkip=" + AutoSkip +
                '}';
    }
}
