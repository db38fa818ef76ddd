/*
 * A Toolbar that, once at construction, enlarges its existing padding by fixed sdp amounts and,
 * from KitKat on, by the status bar height, so its content starts below the status bar.
 */
package cn.eltevel.lianpin.widget

import android.content.Context
import android.os.Build
import androidx.appcompat.widget.Toolbar
import android.util.AttributeSet

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.getStatusBarHeight

/**
 * 顶部额外留出状态栏高度的Toolbar
 */
class CompatToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : Toolbar(context, attrs, defStyleAttr) {

    init {
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getStatusBarHeight(context) else 0
        val paddingStart = paddingLeft + context.resources.getDimensionPixelSize(R.dimen._24sdp)
        // The top padding is the existing top padding plus the status bar height plus 12sdp.
        val paddingTop = paddingTop + statusBarHeight + context.resources.getDimensionPixelSize(R.dimen._12sdp)
        val paddingEnd = paddingRight + context.resources.getDimensionPixelSize(R.dimen._20sdp)
        val paddingBottom = paddingBottom + context.resources.getDimensionPixelSize(R.dimen._12sdp)

        // setPadding takes absolute left and right values, so under right-to-left layouts the
        // 24sdp still lands on the left side.
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
    }


}
