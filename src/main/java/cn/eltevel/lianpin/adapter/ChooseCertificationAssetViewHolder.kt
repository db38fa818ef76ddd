/*
 * Holds one row of the choose list and fills it from a certification asset's header. The
 * constructor inflates the row layout and init caches its child views once. bindTo sets the title,
 * the optional preview image, a background fetched by template id, and one or two text lines
 * chosen by certificate type and by whether the current account is the recipient. The checkbox is
 * reset here, and the owning adapter sets it after bindTo returns. The bound item is kept so that
 * asynchronous background loads can tell whether the holder still shows the item they were started
 * for.
 */
package cn.eltevel.lianpin.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.data.model.CertificationAsset

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import java.text.SimpleDateFormat

class ChooseCertificationAssetViewHolder(val parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_choose_certification_list, parent, false)
) {
  /**
   * Compared by reference in the Glide callbacks, so an equal but distinct item still counts as a
   * different one.
   */
  var certificationAsset: CertificationAsset? = null

  private val containerView: ConstraintLayout
  /**
   * It is public so the adapter can check and uncheck it.
   */
  val stateCheckBox: CheckBox
  private val titleView: TextView
  private val typeView: ImageView
  private val content1View: TextView
  private val content2View: TextView
  private val imageContentView: ImageView
  private val stateView: ImageView

  init {
    containerView = itemView.findViewById(R.id.cl_container)
    stateCheckBox = itemView.findViewById(R.id.checkbox_state)
    titleView = itemView.findViewById(R.id.tv_certification_title)
    typeView = itemView.findViewById(R.id.iv_certification_type)
    content1View = itemView.findViewById(R.id.tv_certification_content1)
    content2View = itemView.findViewById(R.id.tv_certification_content2)
    imageContentView = itemView.findViewById(R.id.iv_certification_content)
    stateView = itemView.findViewById(R.id.iv_certification_state)
  }

  /**
   * currentAccountAddress is matched against the second '@' segment of the recipient, and a null
   * asset or header leaves the previous row content on screen.
   */
  fun bindTo(certificationAsset: CertificationAsset?, currentAccountAddress: String?) {
    this.certificationAsset = certificationAsset
    certificationAsset?.header?.let {
      // header
      if (TextUtils.isEmpty(it.subject)) {
        titleView.text = it.templateName
      } else {
        titleView.text = it.subject
      }
      // container
      if (TextUtils.isEmpty(it.previewUrl)) {
        // The view is hidden rather than cleared, so a recycled row that had a preview shows none.
        imageContentView.visibility = View.GONE
      } else {
        imageContentView.visibility = View.VISIBLE
        Glide.with(parent.context).load(it.previewUrl).crossFade().into(imageContentView)
      }
      // The background is picked per template id, and the error drawable is used when the fetch
      // fails.
      Glide.with(parent.context).load(serverUrl("https://api.certs-node.example/nodecerts/list-background/${it.templateId}.png")).asBitmap().error(R.drawable.bg_container_white).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
          // A recycled holder can get this callback for an earlier row, because a custom target is
          // not tied to the view: it is dropped unless the holder still shows this item.
          if (this@ChooseCertificationAssetViewHolder.certificationAsset !== certificationAsset) return
          containerView.background = BitmapDrawable(parent.context?.resources, resource)
        }

        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
          super.onLoadFailed(e, errorDrawable)
          if (this@ChooseCertificationAssetViewHolder.certificationAsset !== certificationAsset) return
          containerView.setBackgroundResource(R.drawable.bg_container_white)
        }
      })

      // Check box state: unchecked here; the adapter checks the row of the chosen item
      stateCheckBox.isChecked = false


      //content
      typeView.setImageDrawable(null)
      // Type 1 or a null recipient takes the original-certificate branch, which shows only a date.
      // In the other cases, a recipient like "x@k" with account "k" counts as signed by this
      // account, and the row shows the sender's first '@' segment.
      if (it.type != 1 && it.to != null) {
        //发送证书/签名证书
        if (TextUtils.equals(it.to!!.split("@")[1], currentAccountAddress)) {
          //自己签名的
          typeView.setImageResource(R.drawable.ic_certification_type_to_sign)
          content1View.text = it.from.split("@")[0]
          content2View.visibility = View.VISIBLE
          // The pattern gives a four-digit year, then two-digit month and day, each followed by
          // its Chinese unit character.
          val formatter = SimpleDateFormat("yyyy年MM月dd日")
          content2View.text = formatter.format(it.date) //时间
        } else {
          // a placeholder recipient means the recipient is not registered
          val user = if (it.to!!.startsWith("_NAME_@_PUBLICKEY_")) {
            "未注册用户"
          } else {
            // The part before the first '@' serves as the recipient's display name, and this
            // branch leaves the type icon cleared.
            it.to!!.split("@")[0]
          }
          content1View.text = user
          content2View.visibility = View.VISIBLE
          val formatter = SimpleDateFormat("yyyy年MM月dd日")
          content2View.text = formatter.format(it.date) //时间
        }
      } else {
        //原始证书
        content1View.text = SimpleDateFormat("yyyy年MM月dd日").format(it.date) //时间
        // Original certificates show only the date line, so the second line is hidden.
        content2View.visibility = View.GONE
      }
    }
  }
}
