/*
 * Lists groups with their name and member count. Each row gets a label icon tinted by its position
 * from a fixed palette, and the final row gets a dark tint.
 */
package cn.eltevel.lianpin.adapter

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.widget.ImageView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.Group

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GroupListAdapter(layoutId: Int, data: List<Group>) :
        BaseQuickAdapter<Group, BaseViewHolder>(layoutId, data) {

    /**
     * The palette has ten entries, which matches the modulus used in convert. For example,
     * position 13 gives 13 % 10 = 3, so the row gets the fourth color.
     */
    val colorArray = arrayListOf(Color.parseColor("#53C0CC"),
            Color.parseColor("#7E9E1A"),
            Color.parseColor("#F4697A"),
            Color.parseColor("#A67E2A"),
            Color.parseColor("#8436F7"),
            Color.parseColor("#8DA4C7"),
            Color.parseColor("#F8C910"),
            Color.parseColor("#253C9A"),
            Color.parseColor("#FE424D"),
            Color.parseColor("#19A5B7"))

    override fun convert(helper: BaseViewHolder, item: Group?) {
        helper.setText(R.id.tv_group_name, item?.name)
        helper.setText(R.id.tv_person_count, item?.personCount.toString())
        val ivGroupLabel = helper.getView<ImageView>(R.id.iv_group_label)
        // mutate() gives this row its own drawable state. Without it, tinting this icon would also
        // change the icon in other rows that load the same resource.
        val drawable = ContextCompat.getDrawable(mContext,
                        R.drawable.ic_group_label)?.mutate()
        drawable?.let {
            val wrapped = DrawableCompat.wrap(it)
            // The last item is tinted dark, the others cycle through the color list
            DrawableCompat.setTint(wrapped, if (itemCount != helper.adapterPosition + 1) colorArray[helper.adapterPosition % 10] else Color.parseColor("#262628"))
            ivGroupLabel.setImageDrawable(wrapped)
        }
    }
}
