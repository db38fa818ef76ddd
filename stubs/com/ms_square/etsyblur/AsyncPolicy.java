// Stand-in for EtsyBlur's com.ms_square.etsyblur.AsyncPolicy (the library is not served).
package com.ms_square.etsyblur;

/** How a blur is scheduled; the stand-in draws no blur, so the policy is only carried in {@link BlurConfig}. */
public interface AsyncPolicy {
}
