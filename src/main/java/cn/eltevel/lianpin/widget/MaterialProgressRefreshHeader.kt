package cn.eltevel.lianpin.widget

import android.content.Context
import androidx.core.content.ContextCompat

import cn.eltevel.lianpin.R

import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * The material progress circle as a pull-to-refresh header, in the app's colours.
 */
class MaterialProgressRefreshHeader(context: Context) : RefreshHeader {

    /**
     * Resolved once from the construction context, and the same array is returned on every call.
     */
    private val colors = intArrayOf(
        ContextCompat.getColor(context, R.color.colorPrimary),
        ContextCompat.getColor(context, R.color.colorAccent)
    )

    override fun getColorSchemeColors(): IntArray = colors
}
