/*
 * Shows each ResolveInfo as a row with its label and icon. Both are loaded through the context's
 * PackageManager every time a row is bound.
 */
package cn.eltevel.lianpin.adapter

import android.content.pm.ResolveInfo

import cn.eltevel.lianpin.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShareAppListAdapter(layoutId: Int, data: List<ResolveInfo>)
    : BaseQuickAdapter<ResolveInfo, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: ResolveInfo) {
        helper?.setText(R.id.tv_app_name, item.loadLabel(mContext.packageManager).toString())
        helper?.setImageDrawable(R.id.iv_app_icon, item.loadIcon(mContext.packageManager))
    }

}
