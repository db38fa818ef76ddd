package cn.eltevel.lianpin.widget.guideview

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

import cn.eltevel.lianpin.R

/**
 * A hint laid over a screen: the activity is dimmed except for a clear frame around [target], and
 * [hint] sits next to the target (below it when the target is in the upper half, else above; on
 * the side of the screen where the target is). A tap anywhere dismisses it and calls
 * [onDismissListener].
 */
class Guide(private val target: View, private val hint: View) {

    var onDismissListener: (() -> Unit)? = null
    private var overlay: ViewGroup? = null

    fun show(activity: Activity) {
        // Calling show while the guide is already shown does nothing.
        if (overlay != null) return
        val decor = activity.window.decorView as ViewGroup
        val frame = Rect()
        // Measured against the window's root view, which is the same space as the overlay added to
        // the decor below.
        target.getGlobalVisibleRect(frame)
        val layout = FrameLayout(activity)
        layout.addView(MaskView(activity, RectF(frame)))
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // On a decor 2000 px tall, a target centred at y 600 is in the upper half, so the hint
        // goes below it.
        val below = frame.centerY() < decor.height / 2
        val start = frame.centerX() < decor.width / 2
        params.gravity = (if (below) Gravity.TOP else Gravity.BOTTOM) or (if (start) Gravity.START else Gravity.END)
        // The margins pin the hint's edge to the target's edge: when below, its top meets the
        // target's bottom; when above, its bottom meets the target's top.
        if (below) params.topMargin = frame.bottom else params.bottomMargin = decor.height - frame.top
        if (start) params.leftMargin = frame.left else params.rightMargin = decor.width - frame.right
        layout.addView(hint, params)
        // The overlay is clickable, so a tap anywhere dismisses it and never reaches the screen
        // underneath.
        layout.setOnClickListener { dismiss() }
        decor.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay = layout
    }

    fun dismiss() {
        val layout = overlay ?: return
        // The hint is detached first so it has no parent on a later show, because addView throws
        // for a view that already has one.
        layout.removeView(hint)
        (layout.parent as? ViewGroup)?.removeView(layout)
        overlay = null
        onDismissListener?.invoke()
    }

    private class MaskView(context: Context, private val frame: RectF) : View(context) {
        private val maskColor = ContextCompat.getColor(context, R.color.guideMask)
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            // The CLEAR paint needs this offscreen layer to cut a hole through the mask rather
            // than paint it black.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(maskColor)
            val corner = resources.getDimension(R.dimen._6sdp)
            canvas.drawRoundRect(frame, corner, corner, clear)
        }
    }
}
