// Stand-in for EtsyBlur's com.ms_square.etsyblur.BlurDialogFragment (the library is not served).
// Blurring is rendering only: this stand-in draws the configured overlay colour behind the dialog
// instead of a blurred copy of the screen.
package com.ms_square.etsyblur;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/** A DialogFragment whose window shows {@link #blurConfig()}'s overlay colour behind its content. */
public abstract class BlurDialogFragment extends DialogFragment {
    private BlurConfig config;

    /** Read once when the fragment is attached; subclasses give their overlay colour here. */
    protected BlurConfig blurConfig() {
        return new BlurConfig.Builder().build();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        config = blurConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && config != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(config.overlayColor()));
        }
    }
}
