package cn.eltevel.lianpin.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import cn.eltevel.lianpin.R

/**
 * A row of dots, one per page of the ViewPager given to setViewPager, the current page's dot
 * highlighted.
 */
class DotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Stays null until setViewPager is called, and onDraw draws nothing while it is null.
     */
    private var viewPager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = resources.getDimension(R.dimen._3sdp)

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Redraws on every page selection so the highlighted dot follows the pager.
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        // Centres sit four radii apart, which leaves a gap of two radii between neighbouring dots.
        val step = radius * 4
        // Centres the row. With 3 dots, radius 3 and width 100, step is 12 and the first centre is
        // (100 - 24) / 2 = 38. A pager with no adapter counts 0 and gets no dots.
        var x = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.color = ContextCompat.getColor(
                context, if (i == pager.currentItem) R.color.colorPrimary else R.color.dividerColor
            )
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }
}
