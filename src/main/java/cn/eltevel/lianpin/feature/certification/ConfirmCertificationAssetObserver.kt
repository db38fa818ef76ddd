/*
 * Reacts to the result of confirming a certification asset by storing it locally and making it the
 * current certification, or by hiding the loading view and showing the error message.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.Observer
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.toast

class ConfirmCertificationAssetObserver(private val encryptedAsset: String, private val account: Account, private val activity: CertificationDetailActivity, private val certificationAsset: CertificationAsset, private val receiverPublicKey: String) : Observer<Resource<String>?> {

    override fun onChanged(resource: Resource<String>?) {
        // LOADING and a null resource reach the empty branch, so the loading view stays as the
        // caller left it.
        when (resource?.status) {
            Status.SUCCESS -> {
                // The asset is saved before its id becomes the current certification id, so the id
                // names an asset already passed to the view model.
                activity.viewModel.saveCertificationAsset(certificationAsset)
                activity.viewModel.setCertificationId(certificationAsset.header.assetId)
                activity.hideLoadingView()
            }
            Status.ERROR -> {
                activity.hideLoadingView()
                activity.toast(resource.message)

            }
            else -> {}
        }
    }

}
