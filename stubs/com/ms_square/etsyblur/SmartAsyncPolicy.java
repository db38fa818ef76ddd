// Stand-in for EtsyBlur's com.ms_square.etsyblur.SmartAsyncPolicy (the library is not served).
package com.ms_square.etsyblur;

import android.content.Context;

/** The process-wide {@link AsyncPolicy}; with no blur to schedule, it needs nothing from its arguments. */
public class SmartAsyncPolicy implements AsyncPolicy {
    public SmartAsyncPolicy(Context context, boolean debug) {
    }
}
