package cn.eltevel.lianpin.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that swiping does not move: pages change only through setCurrentItem. Its pages
 * still get their touches.
 */
class NoScrollViewpager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Ignores touches that reach the pager itself, so dragging never scrolls it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Never intercepts, so touches go on to the page's children instead of starting a drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false
}
