package com.tencent.authsdk;

/**
 * What the host app hands to the SDK for one verification: the biz token from the host's server,
 * the host's package name and the face-id server's URL. The name and ID number are filled in by
 * the ID-card step (SdkRuntime.setConfigField) and sent with the liveness video.
 */
public class AuthConfig {
    private final String token;
    private final String packageName;
    private final String url;

    /**
     * Public and mutable, unlike the rest, because the ID-card step fills these after build.
     */
    public String name;
    public String idcard;

    private AuthConfig(Builder builder) {
        this.token = builder.token;
        this.packageName = builder.packageName;
        this.url = builder.url;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * All three values are fixed at construction, and AuthConfig has no setters for them.
     */
    public static class Builder {
        private final String token;
        private final String packageName;
        private final String url;

        public Builder(String token, String packageName, String url) {
            this.token = token;
            this.packageName = packageName;
            this.url = url;
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
