package cn.eltevel.lianpin;

import android.content.Context;
import androidx.annotation.NonNull;

import com.ms_square.etsyblur.AsyncPolicy;
import com.ms_square.etsyblur.SmartAsyncPolicy;

/**
 * Holder for {@link SmartAsyncPolicy} instance.
 */
public enum SmartAsyncPolicyHolder {
    /**
     * A single enum constant gives one process-wide holder.
     */
    INSTANCE;

    private AsyncPolicy smartAsyncPolicy;

    /**
     * Must be called before smartAsyncPolicy(), or that method returns null.
     */
    public void init(@NonNull Context context) {
        smartAsyncPolicy = new SmartAsyncPolicy(context,false);
    }

    /**
     * Returns null until init has run.
     */
    public AsyncPolicy smartAsyncPolicy() {
        return smartAsyncPolicy;
    }
}
