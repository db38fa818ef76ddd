/*
 * Shows a full-height bottom sheet that signs the certification asset currently selected in the
 * activity-scoped CertificationDetailViewModel, then saves it as a new version. onActivityCreated
 * subscribes to the view model, which fills mAccountInfo and mSelectedCertificationAsset; the
 * positive button then opens a fingerprint dialog or a password dialog, and both paths end in
 * onInputConfirm. That method derives a key and IV from the password and checks them by decrypting
 * the account's mnemonic. It then appends a provisional Signature and passes the serialized body
 * and signatures to GenerateSignatureWorker through WorkManager. The worker's result either fills
 * in that signature and leads to saveCertificationAsset, or removes it again.
 */
package cn.eltevel.lianpin.feature.certification

import android.app.Dialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.History
import cn.eltevel.lianpin.data.model.Signature
import cn.eltevel.lianpin.feature.LoadingFragment
import cn.eltevel.lianpin.feature.fingerprint.FingerprintDialogFragment
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.isSupportFingerprint
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.worker.GenerateSignatureWorker

import com.fasterxml.jackson.databind.ObjectMapper

import kotlinx.android.synthetic.main.sign_certification_fragment.view.*

import java.util.UUID

import javax.crypto.Cipher

/**
 * Acts as its own click listener, password listener and fingerprint callback, so the child dialogs
 * report straight back into this fragment.
 */
class SignCertificationFragment : BottomSheetDialogFragment(), View.OnClickListener,
        PasswordInputFragment.OnPasswordInputListener, FingerprintDialogFragment.Callback {

    /**
     * Obtained through ViewModelProviders.of(activity), so the account and the selected asset come
     * from the screen that opened this sheet.
     */
    private lateinit var viewModel: CertificationDetailViewModel

    private lateinit var contentView: View
    /**
     * Stays null until the LiveData emits; while it is null, onInputConfirm accepts a correct
     * password but starts no signing.
     */
    private var mSelectedCertificationAsset: CertificationAsset? = null
    private lateinit var signExtraEt: EditText

    /**
     * Both preferences must be non-empty before fingerprint unlock is offered; onAuthenticated
     * reads encryptedPwd as URL-safe Base64 ciphertext.
     */
    val encryptedPwd by PreferenceHelper("encryptedPwd", "")
    var encryptionIv by PreferenceHelper("encryptionIv", "")

    /**
     * Instance method rather than a companion factory, so the caller needs an instance already; it
     * returns a fresh one with no arguments.
     */
    fun newInstance(): SignCertificationFragment = SignCertificationFragment()

    private var loadingFragment: LoadingFragment? = null

    /**
     * Set only when the account resource arrives with Status.SUCCESS; while it is null,
     * onInputConfirm and saveCertificationAsset return without any feedback.
     */
    private var mAccountInfo: Account? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Applied after onCreateDialog has built the dialog, so the sheet sits on an opaque light
        // grey with no dimmed scrim.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F6F7FB")))

        dialog?.window?.setDimAmount(0.0f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The layout is placed on the BottomSheetDialog here, and onCreateView only returns what
        // the superclass gives.
        contentView = View.inflate(context, R.layout.sign_certification_fragment, null)
        contentView.tv_certification_detail_negative.setOnClickListener(this)
        contentView.tv_certification_detail_positive.setOnClickListener(this)

        signExtraEt = contentView.findViewById(R.id.et_certification_sign_extra)

        //获屏幕宽高
        val metrics = DisplayMetrics()
        // The screen height in pixels becomes the content height, so the sheet is as tall as the
        // display.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        //内容view
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.heightPixels)
        dialog.setContentView(contentView)

        // The parent only exists once setContentView has wrapped the view in the sheet container,
        // so this has to come after it.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)

        //完整显示所有内容
        contentView.post {
            // Deferred with post until layout has measured the view; read earlier, height would
            // still be 0.
            mBehavior?.peekHeight = contentView.height
        }

        mBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // While dragging, the background turns fully transparent (alpha 00, same RGB).
                    // It returns to opaque once the sheet settles, and a swipe to hidden dismisses
                    // the fragment.
                    BottomSheetBehavior.STATE_DRAGGING ->
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00F6F7FB")))
                    BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED ->
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F6F7FB")))
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                }
            }

        })
        return dialog
    }


    /**
     * Assigned in onCreateDialog; being nullable lets the post callback and the state listener
     * tolerate a missing behavior.
     */
    private var mBehavior: BottomSheetBehavior<*>? = null

    override fun onStart() {
        super.onStart()
        // 设置窗口全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LIGHT_STATUS_BAR
            // switches its icons to dark; that flag needs API 23, which the version check guards.
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    @RequiresApi(23)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_certification_detail_positive -> {
                val fpIsOpen = context!!.isSupportFingerprint
                // Fingerprint is offered only when the device supports it and both stored values
                // exist; otherwise the user types the password.
                if (fpIsOpen && !TextUtils.isEmpty(encryptedPwd) && !TextUtils.isEmpty(encryptionIv)) {
                    //调起指纹
                    val fingerprintDialogFragment: FingerprintDialogFragment = FingerprintDialogFragment().newInstance()
                    fingerprintDialogFragment.setPurpose(2)
                    fingerprintDialogFragment.setCallback(this)
                    fingerprintDialogFragment.show(childFragmentManager, "FingerprintDialogFragment")
                } else {
                    val passwordInputFragment: PasswordInputFragment = PasswordInputFragment().newInstance()
                    passwordInputFragment.setOnPasswordInputListener(this)
                    passwordInputFragment.show(childFragmentManager, "PasswordInputFragment")
                }
            }
            R.id.tv_certification_detail_negative -> {
                dismiss()
            }
        }
    }

    override fun onAuthenticated(cipher: Cipher) {
        //获取原始的密码
        val data = String(cipher.doFinal(Base64.decode(encryptedPwd, Base64.URL_SAFE)))
        onInputConfirm(data)
    }

    /**
     * Nothing happens on failure, and the sheet stays open.
     */
    override fun onAuthenticateFailed() {

    }

    /**
     * Manual entry reached from the fingerprint dialog, identical to the non-fingerprint branch of
     * onClick.
     */
    override fun onUsePassword() {
        //调起输入密码对话框
        val passwordInputFragment: PasswordInputFragment = PasswordInputFragment().newInstance()
        passwordInputFragment.setOnPasswordInputListener(this)
        passwordInputFragment.show(childFragmentManager, "PasswordInputFragment")
    }

    override fun onInputCancel() {
    }

    /**
     * Checks the password and signs in one step. A wrong password shows up as a null decrypt
     * result or as an exception, and both give the same wrong-password toast.
     */
    override fun onInputConfirm(inputPassword: String) {
        try {
            val salt = "iclass0711"
            // The uppercased digest of password plus fixed salt is the whole key, and its tail
            // from index 16 is the IV, so both depend on the password.
            val encryptPwd = MD5(inputPassword + salt).toUpperCase()

            val key = encryptPwd
            val iv = encryptPwd.substring(16)

            //进行解密
            mAccountInfo?.let {
                // Decryption serves only as the password check; the mnemonic bytes are not used
                // afterwards.
                val mnemonicBytes = AESCrypto.decrypt(key, iv, HexUtil.hex2byte(it.encryptMnemonic))

                //sign
                val encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
                if (mnemonicBytes != null && !TextUtils.isEmpty(encryptedPrivateKey)) {

                    mSelectedCertificationAsset?.let { asset ->
                        val mapper = ObjectMapper()

                        // Unauthenticated accounts get a null flag rather than "0".
                        val authenticatedString = if (it.authenticated) "1" else null

                        // The signer is identified as name@publickey, and the signature field
                        // starts empty until the worker's output fills it.
                        val signature = Signature(
                                authenticatedString,
                                it.electronSeal,
                                it.name + "@" + it.publickey,
                                System.currentTimeMillis(),
                                "",
                                signExtraEt.text.toString().trim()
                        )
                        // Appended before serialization, so the worker signs the body together
                        // with the full list including this entry; if signatures is null, nothing
                        // is added.
                        asset.signatures?.add(signature)

                        // Worker input is the key preference plus the body JSON and signature-list
                        // JSON joined with no separator, shaped like {...}[...].
                        val workRequest = OneTimeWorkRequest.Builder(GenerateSignatureWorker::class.java)
                                .setInputData(
                                        Data.Builder()
                                                .putString("encryptedPrivateKey", encryptedPrivateKey)
                                                .putString("content", mapper.writeValueAsString(asset.body) + mapper.writeValueAsString(asset.signatures))
                                                .build()
                                )
                                .build()

                        // Bound to this fragment's lifecycle, so updates are no longer delivered
                        // once the fragment is destroyed.
                        WorkManager.getInstance().getWorkInfoByIdLiveData(workRequest.id).observe(this,
                                object : Observer<WorkInfo?> {
                                    override fun onChanged(workInfo: WorkInfo?) {
                                        if (workInfo?.state == WorkInfo.State.FAILED) {
                                            hideLoadingView()
                                            // On failure this exact signature object is removed;
                                            // on success with no output, the last element is
                                            // removed instead.
                                            asset.signatures?.remove(signature)
                                            activity?.toast("签名出错了！")
                                        } else if (workInfo?.state == WorkInfo.State.SUCCEEDED) {
                                            hideLoadingView()
                                            val signatureStr = workInfo.outputData.getString("signature")
                                            if (signatureStr != null) {
                                                // The last element is the one appended above, so the
                                                // worker's output fills that slot before the asset
                                                // is saved.
                                                asset.signatures?.let { signatures ->
                                                    signatures[signatures.size - 1].signature = signatureStr
                                                }
                                                saveCertificationAsset(asset)
                                            } else {
                                                asset.signatures?.let { it.removeAt(it.size - 1) }
                                                activity?.toast("签名出错了！")
                                            }
                                        } else if (workInfo?.state == WorkInfo.State.RUNNING) {
                                            // Only RUNNING shows the loader; ENQUEUED and BLOCKED
                                            // leave the UI as it is.
                                            showLoadingView()
                                        }
                                    }
                                })
                        // A unique name with REPLACE means a second confirm cancels any pending or
                        // running request under that name and runs the new one.
                        WorkManager.getInstance().beginUniqueWork("generateSignatureWorker", ExistingWorkPolicy.REPLACE, workRequest)
                                .enqueue()
                    }
                } else {
                    activity?.toast("您输入的密码错误！")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            activity?.toast("您输入的密码错误！")
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs an attached activity; the !! throws otherwise.
        viewModel = ViewModelProviders.of(activity!!).get(CertificationDetailViewModel::class.java)
        viewModel.mAccount.observe(this, object : Observer<Resource<Account>?> {
            override fun onChanged(account: Resource<Account>?) {
                if (account != null) {
                    when (account.status) {
                        Status.SUCCESS -> {
                            // Other statuses keep the previous account, so a later error does not
                            // clear it.
                            mAccountInfo = account.data
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        viewModel.mSelectedCertificationAsset.observe(this, object : Observer<CertificationAsset?> {
            override fun onChanged(certificationAsset: CertificationAsset?) {
                mSelectedCertificationAsset = certificationAsset
            }
        })
    }

    /**
     * Turns the signed asset into a new version: the old id becomes the parent, a fresh id is
     * generated, and a "sign" history entry is appended.
     */
    fun saveCertificationAsset(certificationAsset: CertificationAsset) {
        mAccountInfo?.let {
            try {
                //保存操作
                certificationAsset.body.parentId = certificationAsset.header.assetId //上一个版本的资产id
                // A random UUID string has 36 characters with four dashes, so the prefix is
                // followed by 32 hex characters.
                certificationAsset.header.assetId = "LianPin_" + UUID.randomUUID().toString().replace("-", "")
                // Cleared before the History entry is built, so that entry always records a null
                // recipient.
                certificationAsset.header.to = null
                certificationAsset.header.type = 1
                certificationAsset.header.from = it.name + "@" + it.publickey
                certificationAsset.header.date = System.currentTimeMillis()
                certificationAsset.createdDate = System.currentTimeMillis()
                certificationAsset.history?.add(History("sign", System.currentTimeMillis(), certificationAsset.header.from, certificationAsset.header.to))

                // Dismissed before saving; the view model then stores the asset and selects it by
                // its new id.
                dismiss()
                viewModel.saveCertificationAsset(certificationAsset)
                viewModel.setCertificationId(certificationAsset.header.assetId)
                activity?.imageToast("签字成功", R.drawable.ic_action_success)
            } catch (e: Exception) {
                // An exception while setting fields skips dismiss, so the sheet stays open behind
                // the failure toast.
                activity?.imageToast("参数错误，签字失败！", R.drawable.ic_action_alert)
            }
        }
    }

    /**
     * Reuses one non-cancelable LoadingFragment and shows it only when it is not already added, so
     * repeated RUNNING updates do not stack dialogs.
     */
    fun showLoadingView() {
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment()
        }
        loadingFragment?.setCancelable(false)
        if (loadingFragment?.isAdded != true) {
            loadingFragment?.show(childFragmentManager, "LoadingFragment")
        }
    }

    /**
     * Does nothing if showLoadingView never created a loader.
     */
    fun hideLoadingView() {
        loadingFragment?.dismiss()
    }
}
