package com.tencent.authsdk;

/**
 * Client-side switches of the SDK.
 */
public class ClientConfig {
    /**
     * Whether SdkRuntime counts failed verifications.
     */
    public boolean failCountEnabled;

    private ClientConfig(Builder builder) {
        this.failCountEnabled = builder.failCountEnabled;
    }

    public static class Builder {
        /**
         * Failure counting defaults to on.
         */
        private boolean failCountEnabled = true;

        public ClientConfig build() {
            return new ClientConfig(this);
        }
    }
}
