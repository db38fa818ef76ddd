/*
 * Binds a sectioned contact list. Entries flagged as headers use item_contact_header and are
 * filled by convertHead with their label. All other entries use item_contact and are filled by
 * convert from the contact held in t. getPositionForSection maps a section label back to the
 * position of its header row.
 */
package cn.eltevel.lianpin.adapter

import android.text.TextUtils
import android.widget.ImageView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.ContactSectionEntity
import cn.eltevel.lianpin.widget.CircleTransform

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ContactListAdapter(data: List<ContactSectionEntity>) :
        BaseSectionQuickAdapter<ContactSectionEntity, BaseViewHolder>(R.layout.item_contact,
                R.layout.item_contact_header, data) {

    override fun convert(helper: BaseViewHolder?, item: ContactSectionEntity?) {
        helper?.setText(R.id.tv_contact_name, item?.t?.name)
        helper?.getView<ImageView>(R.id.iv_contact_image)?.let {
            // A null or empty headImage loads the default avatar resource directly. A non-empty
            // one that fails to load falls back to the same image through error(). In both cases
            // CircleTransform crops the image round.
            Glide.with(mContext)
                    .load(if (TextUtils.isEmpty(item?.t?.headImage)) R.drawable.ic_default_user_avatar else item?.t?.headImage)
                    .crossFade()
                    .transform(CircleTransform(mContext))
                    .error(R.drawable.ic_default_user_avatar)
                    .into(it)
        }

        // Show the first non-empty of phone, ID number, e-mail and ETH address
        if(!TextUtils.isEmpty(item?.t?.phone)){
            // Only one field is shown. If all four are empty the text is cleared, so a recycled
            // row does not keep its old value.
            helper?.setText(R.id.tv_contact_extra_info, item?.t?.phone)
        }else if(!TextUtils.isEmpty(item?.t?.idNum)){
            helper?.setText(R.id.tv_contact_extra_info, item?.t?.idNum)
        }else if(!TextUtils.isEmpty(item?.t?.email)){
            helper?.setText(R.id.tv_contact_extra_info, item?.t?.email)
        }else if(!TextUtils.isEmpty(item?.t?.ethAddress)){
            helper?.setText(R.id.tv_contact_extra_info, item?.t?.ethAddress)
        }else{
            helper?.setText(R.id.tv_contact_extra_info, null)
        }
    }

    override fun convertHead(helper: BaseViewHolder?, item: ContactSectionEntity?) {
        helper?.setText(R.id.tv_contact_header, item?.header)
    }

    /**
     * Scans positions from 0 and returns the first header whose label equals section, or -1 if
     * none does. TextUtils.equals also treats two null labels as equal. With entries [header A,
     * Alice, header B, Bob], section B gives 2.
     */
    fun getPositionForSection(section: String): Int {
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item?.isHeader == true && TextUtils.equals(item.header, section)) {
                return i
            }
        }
        return -1
    }
}
