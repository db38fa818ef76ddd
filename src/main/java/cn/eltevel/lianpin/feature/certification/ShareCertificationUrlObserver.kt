/*
 * Turns a successful share request into a share dialog: the returned id is placed in a
 * certificate-details link that the dialog shows with the certificate's title.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.Observer
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.toast

class ShareCertificationUrlObserver internal constructor(private val asset: CertificationAsset, private val activity: CertificationDetailActivity) : Observer<Resource<String>?> {
    override fun onChanged(resource: Resource<String>?) {
        when (resource?.status) {
            Status.SUCCESS -> {
                activity.hideLoadingView()
                // The id from the response becomes the link's id value before the link is passed
                // through serverUrl.
                val url = serverUrl("https://share.certs.example/#/certificateDetails?id=${resource.data}")
                if (resource.data != null) {
                    // The dialog title is the subject, falling back to the template name when
                    // subject is null.
                    ShareCertificationUrlDialog().newInstance(url, asset.header.subject ?: asset.header.templateName).show(activity.supportFragmentManager, "ShareCertificationUrlDialog")
                }
            }
            Status.LOADING -> {
                activity.showLoadingView()
            }
            Status.ERROR -> {
                activity.hideLoadingView()
                activity.toast(resource.message)
            }
            else -> {}
        }
    }

}
