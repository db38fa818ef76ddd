// Stand-in for EtsyBlur's com.ms_square.etsyblur.BlurConfig (the library is not served).
package com.ms_square.etsyblur;

import android.graphics.Color;

/** What a {@link BlurDialogFragment} draws behind its dialog: the overlay colour and the async policy. */
public class BlurConfig {
    private final int overlayColor;
    private final AsyncPolicy asyncPolicy;

    private BlurConfig(int overlayColor, AsyncPolicy asyncPolicy) {
        this.overlayColor = overlayColor;
        this.asyncPolicy = asyncPolicy;
    }

    public int overlayColor() {
        return overlayColor;
    }

    public AsyncPolicy asyncPolicy() {
        return asyncPolicy;
    }

    public static class Builder {
        private int overlayColor = Color.TRANSPARENT;
        private AsyncPolicy asyncPolicy;

        public Builder overlayColor(int color) {
            overlayColor = color;
            return this;
        }

        public Builder asyncPolicy(AsyncPolicy policy) {
            asyncPolicy = policy;
            return this;
        }

        public BlurConfig build() {
            return new BlurConfig(overlayColor, asyncPolicy);
        }
    }
}
