/*
 * Lists certification templates as checkboxes and records the checked ones in a SparseArray keyed
 * by adapter position. Three fixed templates are appended to the given data, and the first two
 * start selected. Each bind sets the checkbox from that array, and toggling it adds or removes the
 * row's entry.
 */
package cn.eltevel.lianpin.adapter

import android.util.SparseArray
import android.widget.CheckBox

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.model.Template

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CertificationTemplateListAdapter(data: MutableList<Template>): BaseQuickAdapter<Template, BaseViewHolder>(R.layout.item_certification_template, data) {


    /**
     * Key is the adapter position at toggle time, value the selected template.
     */
    val selectedItems = SparseArray<Template>()

    /**
     * The preselected keys 0 and 1 match the rows of template1 and template2 only when the given
     * data starts empty, because addData appends after it.
     */
    init {
        val template1 = Template("0", "身份证")
        val template2 = Template("1", "手机号码")
        val template3 = Template("2", "邮箱")

        selectedItems.put(0, template1)
        selectedItems.put(1, template2)

        this.addData(template1)
        this.addData(template2)
        this.addData(template3)

    }

    override fun convert(helper: BaseViewHolder, item: Template?) {
        val checkbox = helper.getView<CheckBox>(R.id.cb_group_label)
        checkbox?.text = item?.name
        // indexOfValue compares by reference, so only the same Template instances stored here show
        // as checked.
        // the listener of the row's previous item must not hear this
        checkbox?.setOnCheckedChangeListener(null)
        checkbox?.isChecked = selectedItems.indexOfValue(item) != -1
        // adapterPosition is read when the box is toggled, not at bind time.
        checkbox?.setOnCheckedChangeListener { _, checked ->
            if(checked) selectedItems.put(helper.adapterPosition, item)
            else selectedItems.remove(helper.adapterPosition)
        }
    }

}
