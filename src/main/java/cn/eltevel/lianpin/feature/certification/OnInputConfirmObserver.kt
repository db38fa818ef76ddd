/*
 * Follows a signing work request: on success the worker's signature is written into the asset's
 * last signature entry and the asset is sent for confirmation; failure or a missing signature
 * hides the loading view and shows a signing error.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.PreferenceHelper
import kotlin.reflect.KProperty

class OnInputConfirmObserver(private val asset: CertificationAsset, private val account: Account, private val preferenceHelper: PreferenceHelper<String>, private val encryptedPrivateKeyMetadata: KProperty<*>, private val activity: CertificationDetailActivity, private val encryptPassword: String?) : Observer<WorkInfo?> {
    override fun onChanged(workInfo: WorkInfo?) {
        if (workInfo?.state == WorkInfo.State.SUCCEEDED) {
            val signature = workInfo.outputData.getString("signature")
            if (signature != null) {
                // Only the last signature entry is filled; when signatures is null the safe call
                // skips the whole assignment.
                asset.signatures?.get(asset.signatures!!.size - 1)?.signature = signature
                // The second argument is the text after the first '@' of header.from, up to any
                // second '@'; for "user@host" it is "host".
                activity.confirmCertificationAsset(asset, (asset.header.from.split("@"))[1])
            } else {
                activity.hideLoadingView()
                activity.toast("签名出错了！")
            }
        } else if (workInfo?.state == WorkInfo.State.FAILED) {
            activity.hideLoadingView()
            activity.toast("签名出错了！")
        } else if (workInfo?.state == WorkInfo.State.RUNNING) {
            activity.showLoadingView()
        }
    }

}
