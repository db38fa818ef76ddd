package com.tencent.authsdk.core.net.model;

/**
 * Reply of the face-id server: code 0 is success. Transport failures are reported with a code
 * from -1 to -10099 (-1 no connection, -2 unreadable reply, minus the HTTP status otherwise).
 */
public class BaseResponse {
    /**
     * Gson leaves this 0 when the reply omits it, which reads as success.
     */
    public int code;
    public String message;
}
