/*
 * Binds certification assets into rows with a title, an optional preview image, a recipient line,
 * a date and a checkbox. The adapter keeps the assetIds of checked rows itself, so a recycled row
 * shows the state of the item it now holds. Each checkbox change updates that set and is then
 * passed to the one listener registered through setOnCheckedChangeListener. When no listener is
 * set, changes are only recorded.
 */
package cn.eltevel.lianpin.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.model.CertificationAsset

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat

class AccountCertificationListAdapter(layoutResId: Int, data: MutableList<CertificationAsset>)
    : BaseQuickAdapter<CertificationAsset, BaseViewHolder>(layoutResId, data) {


    /**
     * Optional; when it is null, check changes still update checkedAssetIds.
     */
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null

    // assetIds of the checked rows, so that a recycled checkbox shows its own item's state
    private val checkedAssetIds = mutableSetOf<String>()


    interface OnCheckedChangeListener{
        fun onCheckedChanged(item: CertificationAsset, isChecked: Boolean)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.mOnCheckedChangeListener = listener
    }

    /**
     * When the item or its header is null, nothing is bound, so a recycled row keeps whatever it
     * showed before.
     */
    override fun convert(helper: BaseViewHolder, item: CertificationAsset?) {
        if (item != null && item.header != null) {

            // An empty subject falls back to the template name.
            helper.setText(R.id.tv_certification_title,
                    if (TextUtils.isEmpty(item.header.subject)) item.header.templateName else item.header.subject)
            val content1View = helper.getView<TextView>(R.id.tv_certification_content1)
            val content2View = helper.getView<TextView>(R.id.tv_certification_content2)
            val imageContentView = helper.getView<ImageView>(R.id.iv_certification_content)

            // With no preview URL the image view is hidden, so the previous item's image cannot
            // show through.
            if (TextUtils.isEmpty(item.header.previewUrl)){
                imageContentView!!.visibility = View.GONE
            } else {
                imageContentView!!.visibility = View.VISIBLE
                Glide.with(mContext)
                        .load(item.header.previewUrl)
                        .crossFade()
                        .into(imageContentView)
            }

            // Type 1, or a header with no recipient, shows only the date in the first line and
            // hides the second line.
            if (item.header.type == 1 || item.header.to == null) {
                content1View!!.text = SimpleDateFormat("yyyy年MM月dd日").format(item.header.date)
                content2View!!.visibility = View.GONE
            } else {
                // The part of "to" after the first '@' picks the label. If it is empty, the
                // sender's name before '@' is shown. For example, to "bob@" with from "alice@k1"
                // shows "alice".
                val toAddress = if (TextUtils.equals(item.header.to!!.split("@")[1], "")) {
                    item.header.from.split("@")[0]
                } else {
                    // A recipient that starts with the placeholder "_NAME_@_PUBLICKEY_" shows the
                    // unregistered-user label. Otherwise the name before '@' is shown, so "bob@k2"
                    // becomes "bob".
                    if (item.header.to!!.startsWith("_NAME_@_PUBLICKEY_")) "未注册用户" else item.header.to!!.split("@")[0]
                }

                content1View!!.text = toAddress
                content2View!!.visibility = View.VISIBLE
                content2View.text = SimpleDateFormat("yyyy年MM月dd日").format(item.header.date)
            }

            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows. The checked state is restored first, unheard by the previous item's listener.
            helper.setOnCheckedChangeListener(R.id.cb_certification_state, null)
            helper.getView<CompoundButton>(R.id.cb_certification_state).isChecked = checkedAssetIds.contains(item.header.assetId)
            helper.setOnCheckedChangeListener(R.id.cb_certification_state,
                    object : CompoundButton.OnCheckedChangeListener{
                        override fun onCheckedChanged(button: CompoundButton?,
                                                      checked: Boolean) {
                            // The set is updated before the outside listener runs, so that
                            // listener already sees the new state.
                            if (checked) checkedAssetIds.add(item.header.assetId) else checkedAssetIds.remove(item.header.assetId)

                            mOnCheckedChangeListener?.apply {
                                this.onCheckedChanged(item, checked)
                            }
                        }
            })

        }
    }
}
