/*
 * Binds a sectioned list of template entities through the quick-adapter library: header rows show
 * the entity's header text, and ordinary rows show the icon and name reached through the entity's
 * t.
 */
package cn.eltevel.lianpin.adapter

import android.widget.ImageView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.TemplateSectionEntity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The first layout is used for ordinary rows and the second for section headers, which matches the
 * split between convert and convertHead.
 */
class CertificationTemplateSectionTypeAdapter(data: List<TemplateSectionEntity>) :
        BaseSectionQuickAdapter<TemplateSectionEntity, BaseViewHolder>(
                R.layout.item_certification_template_sub_type,
                R.layout.item_certification_template_type,
                data) {

  override fun convert(helper: BaseViewHolder?, item: TemplateSectionEntity?) {
    if (helper != null) {
      var imageView: ImageView? = helper.getView(R.id.iv_certification_template_sub_type)

      // The Glide load runs only when the lookup yields a non-null ImageView, so a layout without
      // that view still gets its name text.
      imageView?.let {
        Glide.with(mContext).load(item?.t?.icon).crossFade().into(imageView)
      }
      helper.setText(R.id.tv_certification_template_sub_type_name, item?.t?.name)
    }
  }

  /**
   * Header rows read only header, and a null item leaves the title text null.
   */
  override fun convertHead(helper: BaseViewHolder?, item: TemplateSectionEntity?) {
    if (helper != null) {
      helper.setText(R.id.tv_certification_template_type_name, item?.header)
    }
  }

}
