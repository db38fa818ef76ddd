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
import android.widget.ImageView
import android.widget.TextView

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.data.model.CertificationAsset

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import java.text.SimpleDateFormat

/**
 * Inflates item_certification_list and fills it from one CertificationAsset: title, preview image,
 * a background fetched per template, a to-sign icon and recipient and date lines. The background
 * load finishes asynchronously. Its callbacks compare the item they were started for with
 * certificationAsset by identity, so a late result never lands on a holder that has since been
 * rebound.
 */
class CertificationAssetViewHolder(val parent: ViewGroup)
    : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_certification_list, parent, false)
){

    private val containerView: ConstraintLayout = itemView.findViewById(R.id.cl_container)
    private val titleView: TextView = itemView.findViewById(R.id.tv_certification_title)
    private val typeView: ImageView = itemView.findViewById(R.id.iv_certification_type)
    private val content1View: TextView = itemView.findViewById(R.id.tv_certification_content1)
    private val content2View: TextView = itemView.findViewById(R.id.tv_certification_content2)
    private val imageContentView: ImageView = itemView.findViewById(R.id.iv_certification_content)
    private val stateView: ImageView = itemView.findViewById(R.id.iv_certification_state)

    /**
     * Holds the item bound last; the Glide callbacks check it by reference.
     */
    var certificationAsset: CertificationAsset? = null

    fun bindTo(certificationAsset: CertificationAsset?, currentAccountAddress: String?) {
        // Set before the background load starts, so callbacks from an earlier bind already see a
        // different item and return early.
        this.certificationAsset = certificationAsset
        val header = certificationAsset?.header
        // A null item or header binds nothing, so the views keep the previous item's content.
        if (header != null) {
            if (TextUtils.isEmpty(header.subject)) titleView.text = header.templateName
            else titleView.text = header.subject

            if (TextUtils.isEmpty(header.previewUrl)) {
                imageContentView.visibility = View.GONE
            } else {
                imageContentView.visibility = View.VISIBLE

                // The preview loads straight into the view. A recycled row's pending load is bound
                // to the same ImageView target, so Glide replaces it.
                Glide.with(parent.context).load(header.previewUrl).crossFade().into(imageContentView)
            }

            // 加载背景图
            Glide.with(parent.context)
                    .load(serverUrl("https://api.appserver.example/nodecerts/list-background/" + certificationAsset.header.templateId + ".png"))
                    .asBitmap()
                    .error(R.drawable.bg_container_white)
                    .into(object : SimpleTarget<Bitmap>(){
                        // The bitmap becomes the whole row background; a null bitmap still
                        // replaces the previous background. A late load for an item this
                        // recycled holder no longer shows is dropped.
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            // This compares the captured parameter with the field set in this
                            // bind.
                            if (this@CertificationAssetViewHolder.certificationAsset !== certificationAsset) return
                            // The resources come from the parent's context; a null bitmap still
                            // produces a drawable that replaces the old background.
                            containerView.background = BitmapDrawable(parent.context?.resources, resource)
                        }

                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            // The same identity check stops a failure for an older item from
                            // clearing the current row's background.
                            if (this@CertificationAssetViewHolder.certificationAsset !== certificationAsset) return
                            containerView.setBackgroundResource(R.drawable.bg_container_white)
                        }
                    })

            // only a certificate addressed to me shows the "to sign" icon, also in a recycled row
            typeView.setImageDrawable(null)
            // There are three cases. Type 1, or no recipient, shows only the date. If the part of
            // "to" after the first '@' equals currentAccountAddress, the to-sign icon and the
            // sender's name are shown. Otherwise the recipient's name, or the unregistered-user
            // label, is shown. For example, to "bob@K1" with currentAccountAddress "K1" shows the
            // icon and the name before '@' in "from".
            if (header.type == 1 || header.to == null) {
                content1View.text = SimpleDateFormat("yyyy年MM月dd日").format(header.date)
                content2View.visibility = View.GONE
            } else if (TextUtils.equals(header.to!!.split("@")[1], currentAccountAddress)) {
                typeView.setImageResource(R.drawable.ic_certification_type_to_sign)
                content1View.text = header.from.split("@")[0]
                content2View.visibility = View.VISIBLE
                content2View.text = SimpleDateFormat("yyyy年MM月dd日").format(header.date)
            } else {
                // A recipient starting with the placeholder "_NAME_@_PUBLICKEY_" shows the
                // unregistered-user label instead of a name.
                content1View.text = if (header.to!!.startsWith("_NAME_@_PUBLICKEY_")) "未注册用户" else header.to!!.split("@")[0]
                content2View.visibility = View.VISIBLE
                content2View.text = SimpleDateFormat("yyyy年MM月dd日").format(header.date)
            }
        }
    }

}
