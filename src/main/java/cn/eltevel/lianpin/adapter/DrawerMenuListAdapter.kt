/*
 * Fills each drawer menu row with its MenuItem's title and icon resource. The row layout is passed
 * in by the caller and must contain tv_menu_title and iv_menu_icon.
 */
package cn.eltevel.lianpin.adapter

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.MenuItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DrawerMenuListAdapter(layoutId: Int, data: List<MenuItem>)
    : BaseQuickAdapter<MenuItem, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: MenuItem) {
        helper?.setText(R.id.tv_menu_title, item.title)
        helper?.setImageResource(R.id.iv_menu_icon, item.iconRes)
    }

}
