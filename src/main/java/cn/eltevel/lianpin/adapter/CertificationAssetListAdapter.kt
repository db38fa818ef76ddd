/*
 * Feeds a paged list of certification assets into CertificationAssetViewHolder rows. DiffUtil
 * treats rows as the same item by assetId and as unchanged by equals. Every bind passes the stored
 * public key along, so the holder can tell which certificates are addressed to the current
 * account.
 */
package cn.eltevel.lianpin.adapter

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import android.view.ViewGroup

import cn.eltevel.lianpin.data.model.CertificationAsset

class CertificationAssetListAdapter
    : PagedListAdapter<CertificationAsset, CertificationAssetViewHolder>(diffCallback) {


    // Null until setCurrentPubKey is called. Changing it later does not rebind rows that are
    // already shown.
    private var mCurrentPubKey: String? = null

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<CertificationAsset>() {

            override fun areItemsTheSame(
                    oldCertificationAsset: CertificationAsset,
                    newCertificationAsset: CertificationAsset) =
                    oldCertificationAsset.header.assetId == newCertificationAsset.header.assetId

            override fun areContentsTheSame(
                    oldCertificationAsset: CertificationAsset,
                    newCertificationAsset: CertificationAsset) =
                    oldCertificationAsset == newCertificationAsset
        }
    }

    fun setCurrentPubKey(currentPubKey: String) {
        this.mCurrentPubKey = currentPubKey
    }

    override fun onBindViewHolder(holder: CertificationAssetViewHolder, position: Int) {
        // The item may be null while its page is not loaded yet; bindTo accepts null.
        val certificationAsset = getItem(position)

        holder.bindTo(certificationAsset, mCurrentPubKey)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificationAssetViewHolder {
        return CertificationAssetViewHolder(parent)
    }
}
