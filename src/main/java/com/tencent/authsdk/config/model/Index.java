/*
 * Holds ten index-section settings: eight strings covering protocol title and entrance, two
 * protocol texts, project, business and cooperation names and next button text, plus the
 * IsHideAbout and IsGetLocation flags. Each field has a plain getter and setter with no checks.
 * toString quotes every string value.
 */
package com.tencent.authsdk.config.model;

public class Index {

    private String   ProtocolTitle;
    private String   TencentProtocol;
    private String   ClientProtocol;
    private String   ProjectName;
    private String   BusinessName;
    private String   CooperationName;
    /**
     * The booleans default to false when never set, while the string fields default to null.
     */
    private boolean  IsHideAbout;
    private String   NextBtn;
    private String   ProtocolEntrance;
    private boolean  IsGetLocation;

    public String getBusinessName() { return BusinessName; }

    public String getClientProtocol() { return ClientProtocol; }

    public String getCooperationName() { return CooperationName; }

    public String getNextBtn() { return NextBtn; }

    public String getProjectName() { return ProjectName; }

    public String getProtocolEntrance() { return ProtocolEntrance; }

    public String getProtocolTitle() { return ProtocolTitle; }

    public String getTencentProtocol() { return TencentProtocol; }

    /**
     * isGetLocation only returns the stored flag. Its setter is setGetLocation, so accessor-based
     * mapping sees the property name getLocation.
     */
    public boolean isGetLocation() { return IsGetLocation; }

    public boolean isHideAbout() { return IsHideAbout; }

    public void setBusinessName(String BusinessName) { this.BusinessName = BusinessName; }

    public void setClientProtocol(String ClientProtocol) { this.ClientProtocol = ClientProtocol; }

    public void setCooperationName(String CooperationName) { this.CooperationName = CooperationName; }

    public void setGetLocation(boolean GetLocation) { IsGetLocation = GetLocation; }

    public void setHideAbout(boolean HideAbout) { IsHideAbout = HideAbout; }

    public void setNextBtn(String NextBtn) { this.NextBtn = NextBtn; }

    public void setProjectName(String ProjectName) { this.ProjectName = ProjectName; }

    public void setProtocolEntrance(String ProtocolEntrance) { this.ProtocolEntrance = ProtocolEntrance; }

    public void setProtocolTitle(String ProtocolTitle) { this.ProtocolTitle = ProtocolTitle; }

    public void setTencentProtocol(String TencentProtocol) { this.TencentProtocol = TencentProtocol; }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as the quoted word null and
        // looks the same as that literal text.
        return "Index{" +
                "ProtocolTitle='" + ProtocolTitle + '\'' +
                ", TencentProtocol='" + TencentProtocol + '\'' +
                ", ClientProtocol='" + ClientProtocol + '\'' +
                ", ProjectName='" + ProjectName + '\'' +
                ", BusinessName='" + BusinessName + '\'' +
                ", CooperationName='" + CooperationName + '\'' +
                ", IsHideAbout=" + IsHideAbout +
                ", NextBtn='" + NextBtn + '\'' +
                ", ProtocolEntrance='" + ProtocolEntrance + '\'' +
                ", IsGetLocation=" + IsGetLocation +
                '}';
    }
}
