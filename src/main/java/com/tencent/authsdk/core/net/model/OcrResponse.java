package com.tencent.authsdk.core.net.model;

/**
 * Fields recognised on one side of an ID card.
 */
public class OcrResponse extends BaseResponse {
    /**
     * Gson fills these by field name. Fields missing from the reply stay null.
     */
    public String idCard;
    public String name;
    public String address;
    public String authority;
    public String validDate;
}
