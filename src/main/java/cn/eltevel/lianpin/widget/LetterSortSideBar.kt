package cn.eltevel.lianpin.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat

import cn.eltevel.lianpin.R

/**
 * A vertical index bar of "↑", "A"-"Z" and "#"; touching or sliding over it reports the letter
 * under the finger, once per letter.
 */
class LetterSortSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(letter: String)
    }

    /**
     * There are 28 rows, and both the row height and the touch index divide by this size.
     */
    private val letters = listOf("↑") + ('A'..'Z').map { it.toString() } + "#"
    private var listener: OnTouchingLetterChangedListener? = null
    /**
     * Index of the row under the finger, or -1 while the bar is not touched.
     */
    private var chosen = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen._9ssp)
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = ContextCompat.getColor(
                context, if (i == chosen) R.color.colorPrimary else R.color.textColorSecondary
            )
            // The baseline sits half a text size below the row's middle, which roughly centres the
            // glyph in its row.
            canvas.drawText(letter, width / 2f, rowHeight * i + (rowHeight + paint.textSize) / 2, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Clamped because a slide can leave the view: a y of -5 gives row 0, and a y past the
        // bottom gives "#".
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            // Lifting or cancelling only clears the highlight and reports nothing.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> chosen = -1
            else -> if (index != chosen) {
                chosen = index
                listener?.onTouchingLetterChanged(letters[index])
            }
        }
        invalidate()
        // Takes every touch so the bar keeps getting the rest of the gesture.
        return true
    }
}
