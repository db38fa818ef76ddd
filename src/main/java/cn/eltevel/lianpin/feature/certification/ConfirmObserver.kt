/*
 * Drives the loading view through a confirm request and, on success, deletes the local copy of the
 * asset and closes the detail screen.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.Observer
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.toast

class ConfirmObserver internal constructor(private val asset: CertificationAsset, private val activity: CertificationDetailActivity) : Observer<Resource<String>?> {
    override fun onChanged(resource: Resource<String>?) {
        when (resource?.status) {
            Status.SUCCESS -> {
                activity.hideLoadingView()
                // The local copy is deleted before finish() closes the screen; on error both the
                // asset and the screen are kept and an alert toast is shown.
                activity.viewModel.deleteCertificationAsset(asset)
                activity.finish()
            }
            Status.LOADING -> {
                activity.showLoadingView()
            }
            Status.ERROR -> {
                activity.hideLoadingView()
                activity.toast(resource.message, R.drawable.ic_action_alert)
            }
            else -> {}
        }
    }

}
