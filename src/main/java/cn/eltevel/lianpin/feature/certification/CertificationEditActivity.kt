package cn.eltevel.lianpin.feature.certification

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationContent
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.model.History
import cn.eltevel.lianpin.feature.AlertDialogFragment
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.listener.InputDialogButtonOnClickListener
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.ECISCrypto
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.util.PreferenceHelper

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson

import java.util.UUID

import kotlinx.android.synthetic.main.certification_edit_activity.*

import wendu.dsbridge.OnReturnValue

/**
 * Edits a draft in its template's create page (extras certificationId and templateId). Started with
 * templateId and templateName only (from ChooseCertificationTypeActivity), it first makes the new
 * draft, as the detail screen makes a copy. Offers save, delete and send to a phone.
 */
class CertificationEditActivity : BaseActivity(), View.OnClickListener,
    AlertDialogFragment.AlertDialogButtonClickListener {
    private lateinit var viewModel: CertificationEditViewModel
    private var mAccountInfo: Account? = null
    private var mCertificationAsset: CertificationAsset? = null
    private var certificationId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.certification_edit_activity)
        webView.settings.userAgentString = "chainpin"
        webView.settings.allowFileAccess = true
        val templateId = intent?.extras?.getString("templateId")
        webView.loadUrl("file://" + getAppCacheDir("template/$templateId/create").absolutePath + "/create.html")
        btn_back.setOnClickListener { finish() }
        btn_save.setOnClickListener(this)
        btn_delete.setOnClickListener(this)
        btn_send.setOnClickListener(this)

        // A saved id comes first, so a draft created before the activity was recreated is reloaded
        // instead of being created a second time.
        certificationId = savedInstanceState?.getString("certificationId")
            ?: intent?.extras?.getString("certificationId")
        viewModel = ViewModelProviders.of(this).get(CertificationEditViewModel::class.java)
        viewModel.mAccount.observe(this, Observer { accountResource ->
            if (accountResource?.status == Status.SUCCESS) {
                mAccountInfo = accountResource.data
                // A new draft is made only when no id came in. createCertification sets the id, so
                // later account updates do not make another.
                if (certificationId == null) {
                    accountResource.data?.let { createCertification(it, templateId) }
                }
            }
        })
        viewModel.mCertificationAsset.observe(this, Observer { certificationAsset ->
            if (certificationAsset?.status == Status.SUCCESS) {
                certificationAsset.data?.let {
                    mCertificationAsset = it
                    // The page's "render" handler gets the draft as Jackson JSON. Its return value
                    // is ignored.
                    webView.callHandler("render", arrayOf(ObjectMapper().writeValueAsString(it)), OnReturnValue<String> { })
                }
            }
        })
        // Read from the preferences. It is "" when no account is stored.
        val currentAccountId: String by PreferenceHelper("accountId", "")
        viewModel.setAccountId(currentAccountId)
        certificationId?.let { viewModel.setCertificationId(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("certificationId", certificationId)
    }

    private fun createCertification(account: Account, templateId: String?) {
        // For example, name "li" and key "k1" give "li@k1". A successful send also records this as
        // the sender in history.
        val from = "${account.name}@${account.publickey}"
        val certification = CertificationAsset(
            header = CertificationHeader(
                assetId = "LianPin_${UUID.randomUUID().toString().replace("-", "")}",
                from = from,
                date = System.currentTimeMillis(),
                templateId = templateId,
                templateName = intent?.extras?.getString("templateName"),
                type = 1
            ),
            body = CertificationBody(content = mutableListOf()),
            history = mutableListOf(History("create", System.currentTimeMillis(), from))
        )
        // Stored first and then selected by id, so the asset observer receives the new draft and
        // renders it.
        viewModel.saveCertificationAsset(certification)
        certificationId = certification.header.assetId
        viewModel.setCertificationId(certificationId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_save -> saveCertification { imageToast("保存成功", R.drawable.ic_action_success) }
            // Send first saves the page's current content, then asks for the receiver's phone.
            R.id.btn_send -> saveCertification { showSendCertificationDialog(it) }
            R.id.btn_delete -> {
                val deleteTips = AlertDialogFragment()
                val bundle = Bundle()
                bundle.putString("body", "确定要删除吗？")
                bundle.putString("cancelText", "取消")
                bundle.putString("confirmText", "立即删除")
                deleteTips.arguments = bundle
                deleteTips.setConfirmButtonClickListener(this)
                deleteTips.show(supportFragmentManager, "AlertDialogFragment")
            }
        }
    }

    /** Takes the page's form content [{type, content, tag}] into the draft and stores it. */
    private fun saveCertification(then: (CertificationAsset) -> Unit) {
        // Until the draft has loaded, neither save nor send does anything.
        val certification = mCertificationAsset ?: return
        webView.callHandler("getContent", arrayOf(), OnReturnValue<String> { content ->
            val contentList = Gson().fromJson(content, Array<CertificationContent>::class.java)
                ?: return@OnReturnValue
            certification.body.content = contentList.toMutableList()
            viewModel.saveCertificationAsset(certification)
            then(certification)
        })
    }

    override fun confirm(type: Int) {
        // With no draft loaded, confirming leaves the screen open and deletes nothing.
        mCertificationAsset?.let {
            viewModel.deleteCertificationAsset(it)
            finish()
        }
    }

    override fun cancel(type: Int) {}

    private fun showSendCertificationDialog(certificationAsset: CertificationAsset) {
        val sendCertificationFragment = SendCertificationFragment()
        sendCertificationFragment.setInputDialogButtonClickListener(object : InputDialogButtonOnClickListener {
            override fun onInputCancel() {
                sendCertificationFragment.dismiss()
            }

            override fun onInputConfirm(input: String) {
                sendCertification(certificationAsset, input)
            }
        })
        sendCertificationFragment.show(supportFragmentManager, "SendCertificationFragment")
    }

    /** As the detail screen: encrypted for a receiver with a key, else in the clear to the phone. */
    private fun sendCertification(certificationAsset: CertificationAsset, receiverPhone: String) {
        // Each confirm in the phone dialog adds another observer for that lookup.
        viewModel.getAccountInfoByPhone(receiverPhone).observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    val publickey = it.data?.activeCredential?.publickey
                    // A receiver with a public key gets "name@key" as the receiver and the asset
                    // encrypted (sendType 0). Otherwise the receiver is a placeholder and the
                    // plain JSON goes to the phone (sendType 1).
                    if (!TextUtils.isEmpty(publickey)) {
                        certificationAsset.header.to = "${it.data?.name}@$publickey"
                        sendCertification(certificationAsset, publickey!!, 0)
                    } else {
                        certificationAsset.header.to = "_NAME_@_PUBLICKEY_"
                        sendCertification(certificationAsset, receiverPhone, 1)
                    }
                }
                Status.ERROR -> {
                    hideLoadingView()
                    toast(it.message)
                }
                else -> showLoadingView()
            }
        })
    }

    private fun sendCertification(certificationAsset: CertificationAsset, receiverInfo: String, sendType: Int) {
        // Sending needs the sender's account to be loaded and to have a public key.
        val account = mAccountInfo ?: return
        if (TextUtils.isEmpty(account.publickey)) {
            hideLoadingView()
            imageToast("缺少必须的参数，无法发送！", R.drawable.ic_action_alert)
            return
        }
        try {
            // The send entry is added before the JSON is written, so the receiver gets it in
            // history.
            certificationAsset.history?.add(
                History("send", System.currentTimeMillis(), certificationAsset.header.from, certificationAsset.header.to)
            )
            val json = ObjectMapper().writeValueAsString(certificationAsset)
            val strCertification = if (sendType == 0) {
                val encryptedPrivateKey: String by PreferenceHelper("encryptedPrivateKey", "")
                // The sender's stored private key is unwrapped through KeyStoreManager. It
                // encrypts the JSON together with the receiver's public key.
                ECISCrypto.encrypt(KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey), receiverInfo, json)
            } else {
                json
            }
            viewModel.sendCertificationAsset(
                certificationAsset.header.assetId, strCertification, account.id, account.publickey, receiverInfo, sendType
            ).observe(this, Observer { status ->
                when (status?.status) {
                    Status.SUCCESS -> {
                        hideLoadingView()
                        (supportFragmentManager.findFragmentByTag("SendCertificationFragment") as? DialogFragment)?.dismiss()
                        imageToast("发送成功", R.drawable.ic_action_success)
                        certificationAsset.header.type = 0
                        viewModel.saveCertificationAsset(certificationAsset)
                    }
                    Status.ERROR -> {
                        hideLoadingView()
                        toast(status.message)
                    }
                    else -> {
                    }
                }
            })
        } catch (e: Exception) {
            // Any exception while writing or encrypting ends here, before anything is sent.
            hideLoadingView()
            imageToast("参数错误，无法发送！", R.drawable.ic_action_alert)
        }
    }
}
