/*
 * Follows a signing work request for an on-chain payment and, once a signature is produced,
 * submits the order with the payment type, the account's address, the asset id and the content;
 * failure hides the loading view and shows a signing error.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.toast

class PayOnChainOrderObserver(private val asset: CertificationAsset, private val onChainAssetContent: String, private val account: Account, private val activity: CertificationDetailActivity, private val paymentType: String) : Observer<WorkInfo?> {
    override fun onChanged(workInfo: WorkInfo?) {
        if (workInfo?.state == WorkInfo.State.SUCCEEDED) {
            val signature = workInfo.outputData.getString("signature")
            if (signature != null) {
                // The content's MD5 is sent upper-cased, together with the content itself and the
                // signature.
                activity.onChain(paymentType, account.ethAddress, asset.header.assetId, onChainAssetContent, MD5(onChainAssetContent).toUpperCase(), signature)
            }
        } else if (workInfo?.state == WorkInfo.State.FAILED) {
            activity.hideLoadingView()
            activity.toast("签名出错了！")
        } else if (workInfo?.state == WorkInfo.State.RUNNING) {
            activity.showLoadingView()
        }
    }

}
