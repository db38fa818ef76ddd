/*
 * Supplies tag views for a FlowLayout. Each name in nameList becomes a styled TextView built in
 * code, with no layout file.
 */
package cn.eltevel.lianpin.adapter

import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import cn.eltevel.lianpin.R

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TemplateNameAdapter(var nameList: List<String>):TagAdapter<String>(nameList) {

    /**
     * A new TextView is created on every call. The name is read from nameList by position rather
     * than from t. It is also stored as the view's tag, so it can be read back from the view
     * alone.
     */
    override fun getView(parent: FlowLayout, position: Int, t: String?): View {
        var tv = TextView(parent.context)
        tv.text = nameList[position]
        tv.tag = nameList[position]
        tv.setBackgroundResource(R.drawable.bg_btn_filter)
        tv.setTextColor(ContextCompat.getColorStateList(parent.context, R.color.bg_text_filter))
        // The unit is px because getDimension already returns a pixel value. Using sp here would
        // scale the size a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,parent.context.resources.getDimension(R.dimen._14ssp))
        tv.setPadding(parent.context.resources.getDimensionPixelOffset(R.dimen._12sdp),
                parent.context.resources.getDimensionPixelOffset(R.dimen._6sdp),
                parent.context.resources.getDimensionPixelOffset(R.dimen._12sdp),
                parent.context.resources.getDimensionPixelOffset(R.dimen._6sdp))
        return tv
    }
}
