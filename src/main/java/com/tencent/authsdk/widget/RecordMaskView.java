package com.tencent.authsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The oval face frame over the camera preview. Its colour tells the state: mode 0 idle (white),
 * 1 error (red), 2 unstable (orange), 3 face in place (blue).
 */
public class RecordMaskView extends View {
    private static final int[] COLORS = {Color.WHITE, Color.RED, 0xFFFF9800, 0xFF1E6FD9};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int mode;

    public RecordMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The oval is 0.7 of the width wide and 0.85 of the width tall. On a 1000x1600 view it
        // spans 150 to 850 across and 240 to 1090 down.
        oval.set(w * 0.15f, h * 0.15f, w * 0.85f, h * 0.15f + w * 0.85f);
        // mode must be 0 to 3; any other value fails on this lookup.
        paint.setColor(COLORS[mode]);
        canvas.drawOval(oval, paint);
    }
}
