/*
 * Binds account rows that show a name, a phone number and a round avatar loaded by Glide.
 */
package cn.eltevel.lianpin.adapter

import android.text.TextUtils
import android.widget.ImageView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.widget.CircleTransform

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TopContactListAdapter(layoutId: Int, data: List<Account>) :
        BaseQuickAdapter<Account, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: Account?) {
        helper.setText(R.id.tv_user_name, item?.name)
        helper.setText(R.id.tv_user_phone, item?.phone)
        // A null or empty avatar loads the default image resource directly. A non-empty avatar
        // that fails to load also ends on that image through error(). CircleTransform crops
        // whichever image is shown into a circle.
        Glide.with(mContext)
                .load(if(TextUtils.isEmpty(item?.avatar)) R.drawable.ic_default_user_avatar else item?.avatar)
                .crossFade()
                .transform(CircleTransform(mContext))
                .error(R.drawable.ic_default_user_avatar)
                .into(helper.getView<ImageView>(R.id.iv_user_avatar))
    }
}
