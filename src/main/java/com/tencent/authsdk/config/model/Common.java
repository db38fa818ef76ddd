/*
 * Carries shared UI settings: a title, logo and native flags, a redirect URL, an ordered list of
 * flow step names and a nested NavTitle. It has only plain getters and setters, and toString
 * prints every field.
 */
package com.tencent.authsdk.config.model;

import java.util.List;

public class Common {

    private String            Title;
    private boolean           IsShowLogo;
    /**
     * Entries keep the order they were set in. The value is null when never set, so check it
     * before iterating.
     */
    private List<String>      Flow;
    private String            RedirectUrl;

    private NavTitle          NavTitle;

    private boolean           IsWxNative;

    public List<String> getFlow() {
        return Flow;
    }

    public NavTitle getNavTitle() {
        return NavTitle;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isShowLogo() {
        return IsShowLogo;
    }

    public boolean isWxNative() {
        return IsWxNative;
    }

    public void setFlow(List<String> Flow) {
        this.Flow = Flow;
    }

    public void setNavTitle(NavTitle NavTitle) {
        this.NavTitle = NavTitle;
    }

    public void setRedirectUrl(String RedirectUrl) {
        this.RedirectUrl = RedirectUrl;
    }

    /**
     * Accessor names drop the Is prefix of the boolean field. Tools that map by field name see
     * IsShowLogo, while accessor-based ones see showLogo.
     */
    public void setShowLogo(boolean ShowLogo) {
        IsShowLogo = ShowLogo;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setWxNative(boolean WxNative) {
        IsWxNative = WxNative;
    }

    @Override
    public String toString() {
        return "Common{" +
                "Title='" + Title + '\'' +
                ", IsShowLogo=" + IsShowLogo +
                ", Flow=" + Flow +
                ", RedirectUrl='" + RedirectUrl + '\'' +
                ", NavTitle=" + NavTitle +
                ", IsWxNative=" + IsWxNative +
                '}';
    }
}
