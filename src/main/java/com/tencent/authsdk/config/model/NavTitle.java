/*
 * Holds four title strings named SmsTitle, OcrTitle, LivingbodyTitlel and ResultTitle, each with a
 * plain getter and setter, and all printed by toString.
 */
package com.tencent.authsdk.config.model;

public class NavTitle {

    private String SmsTitle;
    private String OcrTitle;
    /**
     * It is spelled LivingbodyTitlel in the field, getter, setter and toString alike, so a rename
     * must touch all four.
     */
    private String LivingbodyTitlel;
    private String ResultTitle;

    public String getLivingbodyTitlel() { return LivingbodyTitlel; }

    public String getOcrTitle() { return OcrTitle; }

    public String getResultTitle() { return ResultTitle; }

    public String getSmsTitle() { return SmsTitle; }

    public void setLivingbodyTitlel(String livingbodyTitlel) { this.LivingbodyTitlel = livingbodyTitlel; }

    public void setOcrTitle(String OcrTitle) { this.OcrTitle = OcrTitle; }

    public void setResultTitle(String resultTitle) { this.ResultTitle = resultTitle; }

    public void setSmsTitle(String SmsTitle) { this.SmsTitle = SmsTitle; }

    @Override
    public String toString() {
        return "NavTitle{" +
                "SmsTitle='" + SmsTitle + '\'' +
                ", OcrTitle='" + OcrTitle + '\'' +
                ", LivingbodyTitlel='" + LivingbodyTitlel + '\'' +
                ", ResultTitle='" + ResultTitle + '\'' +
                '}';
    }
}
