package com.tencent.authsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the action prompt and colours it character by character, like a karaoke line, over the
 * time the user has to perform it; the callback hears when that time is up.
 */
public class SongTextView extends TextView {
    private AnimationCallback callback;
    private long startTime;
    private int duration;
    private int interval;

    public interface AnimationCallback {
        void onAnimationEnd();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            CharSequence text = getText();
            // The coloured share grows with the elapsed time and stops at the full length.
            // Example: 8 characters, 3000 ms and 1500 ms elapsed give 4. duration must be above
            // zero.
            int sung = (int) Math.min(text.length(), text.length() * elapsed / duration);
            // A new span is built from the plain text each tick, so the earlier colour span is
            // replaced, not stacked.
            SpannableString spannable = new SpannableString(text.toString());
            spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, sung, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SongTextView.super.setText(spannable, BufferType.SPANNABLE);
            if (elapsed >= duration) {
                // The field is cleared before the call, so the callback fires once. A
                // startAnimation from inside it keeps its new callback.
                AnimationCallback done = callback;
                callback = null;
                if (done != null) {
                    done.onAnimationEnd();
                }
            } else {
                postDelayed(this, interval);
            }
        }
    };

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            // The clock starts when the delay ends, not when startAnimation is called.
            startTime = SystemClock.uptimeMillis();
            tick.run();
        }
    };

    public SongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After {@code delay} ms, colours the text over {@code duration} ms in steps of
     * {@code interval} ms, then calls the callback.
     */
    public void startAnimation(int delay, int interval, int duration, AnimationCallback callback) {
        stopAnimation();
        this.interval = interval;
        this.duration = duration;
        this.callback = callback;
        postDelayed(begin, delay);
    }

    public void stopAnimation() {
        // With the callback cleared, a stopped animation never reports an end.
        callback = null;
        removeCallbacks(begin);
        removeCallbacks(tick);
    }
}
