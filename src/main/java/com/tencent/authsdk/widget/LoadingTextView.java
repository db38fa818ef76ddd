package com.tencent.authsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text followed by dots that grow one at a time while it is shown ("分析中", "分析中.", ...).
 */
public class LoadingTextView extends TextView {
    private CharSequence baseText;
    private int dots;
    private int maxDots;
    private int interval;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // dots runs from 0 to maxDots and then wraps. start sets it to -1, so the first tick
            // shows the bare text.
            dots = dots >= maxDots ? 0 : dots + 1;
            StringBuilder text = new StringBuilder(baseText);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            LoadingTextView.super.setText(text, BufferType.NORMAL);
            postDelayed(this, interval);
        }
    };

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a dot every {@code interval} ms and starts again after {@code cycle} ms.
     */
    public void start(int interval, int cycle) {
        removeCallbacks(tick);
        // The text is taken once, so a later start does not take a text that already ends in dots.
        if (baseText == null) {
            baseText = getText();
        }
        this.interval = interval;
        // Example: interval 500 and cycle 2000 give 3, so the bare text and three dot steps fill
        // 2000 ms. interval must be above zero.
        this.maxDots = Math.max(1, cycle / interval - 1);
        dots = -1;
        tick.run();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            // Hiding stops the ticks; only another start brings them back.
            removeCallbacks(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
