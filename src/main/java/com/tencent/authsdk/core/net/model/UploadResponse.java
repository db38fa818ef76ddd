package com.tencent.authsdk.core.net.model;

/**
 * The server's token for an uploaded image.
 */
public class UploadResponse extends BaseResponse {
    /**
     * Passed as ImageToken to recognize and verifyIdentity.
     */
    public String token;
}
