/*
 * Fills a contact's certification rows, using whatever layout id the caller passes in. convert
 * reads each item's header to set the title, the optional preview, a background keyed by template
 * id, and either the recipient and date or only the date. Unlike the choose-list holder, it has no
 * checkbox or type icon, and for non-original certificates it always shows the recipient. The
 * container's tag records the template whose background load started last, which the Glide
 * callbacks check before drawing.
 */
package cn.eltevel.lianpin.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.data.model.CertificationAsset

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat

class ContactCertificationListAdapter(layoutId: Int, data: List<CertificationAsset>)
  : BaseQuickAdapter<CertificationAsset, BaseViewHolder>(layoutId, data) {

  /**
   * A null item or header leaves the recycled row's old content in place.
   */
  override fun convert(helper: BaseViewHolder, item: CertificationAsset?) {
    item?.header?.let {
      // header
      helper.setText(R.id.tv_certification_title, if (TextUtils.isEmpty(it.subject)) it.templateName else it.subject)

      // container
      var container: ConstraintLayout? = helper.getView(R.id.cl_container)


      //content
      var content1View: TextView = helper.getView(R.id.tv_certification_content1)
      var content2View: TextView = helper.getView(R.id.tv_certification_content2)
      var imageContentView: ImageView = helper.getView(R.id.iv_certification_content)

      // container
      if (TextUtils.isEmpty(it.previewUrl)) {
        // The preview is hidden so that a recycled row loses any earlier preview.
        imageContentView.visibility = View.GONE
      } else {
        imageContentView.visibility = View.VISIBLE
        Glide.with(mContext).load(it.previewUrl).crossFade().into(imageContentView)
      }

      // the row's template, so that a late load for the row's earlier item is dropped
      container?.tag = it.templateId
      // When an old and a new item share a template id, the tag check passes for the older load
      // too, which draws that same template's background.
      Glide.with(mContext).load(serverUrl("https://api.certs-node.example/nodecerts/list-background/${it.templateId}.png")).asBitmap().error(R.drawable.bg_container_white).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
          // The target is not bound to the view, so a late load for a recycled row is dropped
          // unless the row still shows this template.
          if (container?.tag != it.templateId) return
          container?.background = BitmapDrawable(mContext?.resources, resource)
        }

        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
          super.onLoadFailed(e, errorDrawable)
          if (container?.tag != it.templateId) return
          container?.setBackgroundResource(R.drawable.bg_container_white)
        }
      })

      // For any type other than 1 with a recipient, line one is the recipient, e.g. "Li@key" shows
      // "Li", and a placeholder-prefixed recipient shows the fixed label instead.
      if (it.type != 1 && it.to != null) {
        // a placeholder recipient means the recipient is not registered
        val user = if (it.to!!.startsWith("_NAME_@_PUBLICKEY_")) {
          "未注册用户"
        } else {
          it.to!!.split("@")[0]
        }
        content1View.text = user
        content2View.visibility = View.VISIBLE
        // This is the same year, month and day pattern with Chinese unit characters that the
        // choose list uses.
        val formatter = SimpleDateFormat("yyyy年MM月dd日")
        content2View.text = formatter.format(it.date) //时间
      } else {
        //原始证书
        content1View.text = SimpleDateFormat("yyyy年MM月dd日").format(it.date) //时间
        // With only the date to show, the second line is hidden.
        content2View.visibility = View.GONE
      }
    }
  }

}
