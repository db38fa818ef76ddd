/*
 * Shows one certification asset by loading a cached HTML template into a WebView and handing it
 * the asset as JSON, then runs every action offered on that asset: copying it into the edit page,
 * exporting, sharing as a link or code, deleting, sending to another account, confirming it with a
 * signature, and paying to publish or revoke it on chain. Data comes from
 * CertificationDetailViewModel through LiveData. mAccountInfo and mCertificationAsset are filled
 * by observers, and several actions do nothing until they are set. Slow steps run as WorkManager
 * one-time jobs whose WorkInfo is observed here, and each success chains into the next view-model
 * call. Payment runs in this order: signature worker, contract address, onChain request, price
 * dialog, confirm(1), then the Alipay or WeChat SDK, with the Alipay result coming back through
 * mHandler.
 */
package cn.eltevel.lianpin.feature.certification

import android.Manifest
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.annotation.RequiresApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.fragment.app.DialogFragment
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.model.History
import cn.eltevel.lianpin.data.model.Signature
import cn.eltevel.lianpin.data.vo.OnChainResult
import cn.eltevel.lianpin.dip2px
import cn.eltevel.lianpin.feature.AlertDialogFragment
import cn.eltevel.lianpin.feature.PayResult
import cn.eltevel.lianpin.feature.fingerprint.FingerprintDialogFragment
import cn.eltevel.lianpin.feature.web.WebViewActivity
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.getScreenW
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.isSupportFingerprint
import cn.eltevel.lianpin.listener.InputDialogButtonOnClickListener
import cn.eltevel.lianpin.permission.PermissionsManager
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.ECISCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.InfoTextLayout
import cn.eltevel.lianpin.widget.popupmenu.MenuItem
import cn.eltevel.lianpin.widget.popupmenu.PopupMenu
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker
import cn.eltevel.lianpin.worker.GenerateSignatureWorker

import com.alipay.sdk.app.PayTask
import com.fasterxml.jackson.databind.ObjectMapper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.SimpleDateFormat
import java.util.UUID

import javax.crypto.Cipher

import kotlinx.android.synthetic.main.certification_detail_fragment1.*

import org.json.JSONObject

import wendu.dsbridge.OnReturnValue

/**
 * Implements the callback interfaces of the alert dialog, popup menu, password input and
 * fingerprint dialogs, so each of those components reports back to this activity rather than to
 * separate listener objects.
 */
class CertificationDetailActivity : BaseActivity(), View.OnClickListener,
    AlertDialogFragment.AlertDialogButtonClickListener,
    PopupMenu.OnMenuItemClickListener,
    PasswordInputFragment.OnPasswordInputListener,
    FingerprintDialogFragment.Callback {
    /**
     * Assigned in initPopupMenu, which runs from onCreate, so showTopRightMenu can rely on it
     * being initialised.
     */
    private lateinit var mPopupMenu: PopupMenu
    /**
     * Created on first use by showPaymentOptionDialog and then reused, so the two button fields
     * below keep pointing at the same dialog's views.
     */
    private var paymentOptionDialog: BottomSheetDialog? = null
    private var weChatPayBtn: InfoTextLayout? = null
    private var aliPayBtn: InfoTextLayout? = null
    /**
     * Set by the publish and revoke buttons before payment starts; payOnChainOrder, onChain,
     * showPaymentAlertDialog and mHandler all read it to choose content, request type and
     * messages.
     */
    private var onChainType: Int = 0 // 0公示 1撤销
    /**
     * Filled only when the account LiveData reports SUCCESS; until then copy, send, pay and
     * confirm return without doing anything.
     */
    private var mAccountInfo: Account? = null
    /**
     * Internal rather than private, so other classes in the module can read the asset currently
     * shown.
     */
    internal var mCertificationAsset: CertificationAsset? = null
    /**
     * Read from preferences; a non-empty value together with encryptionIv and fingerprint support
     * selects the fingerprint path for confirming.
     */
    val encryptedPwd: String by PreferenceHelper("encryptedPwd", "")
    var encryptionIv: String by PreferenceHelper("encryptionIv", "")
    /**
     * Holds the order returned by onChain with paymentType added locally; confirm(1) pays it, and
     * cancel(1) and a failed Alipay result cancel it by id.
     */
    private var mOnChainResult: OnChainResult? = null
    internal lateinit var viewModel: CertificationDetailViewModel
    /**
     * Tag on the Message that carries the Alipay result, so handleMessage ignores any other
     * message.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, which is the main
     * thread for an activity field, so the payment result posted from the worker thread in aliPay
     * is handled on the UI thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (SDK_PAY_FLAG == msg?.what) {
                // The message object is the result map returned by PayTask.payV2 in aliPay.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultInfo = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    this@CertificationDetailActivity.imageToast(
                        if (onChainType == 0) "证书公示成功" else "证书已撤销",
                        R.drawable.ic_action_success
                    )
                } else {
                    // Any status other than 9000, including user cancel, cancels the server-side
                    // order so it does not stay pending.
                    mOnChainResult?.id?.let { cancelOrder(it) }
                }
            }
        }
    }
    /**
     * Tracks the WebView's current zoom: seeded in initViews and updated from onScaleChanged
     * whenever the page is zoomed.
     */
    internal var scale = 0.toFloat()

    override fun onCreate(savedInstanceState: Bundle?) {
        // enableSlowWholeDocumentDraw must be called before any WebView is created, so it comes
        // before setContentView inflates the layout that contains webView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.certification_detail_fragment1)
        // initViews comes after setContentView because the synthetic view properties such as
        // webView and iv_close resolve against the inflated layout.
        initViews()
        initViewModel()
    }

    private fun initViews() {
        // Pages loaded here see this fixed user agent instead of the default WebView one.
        webView.settings.userAgentString = "chainpin"
        webView.settings.allowFileAccess = true
        webView.webViewClient = object : WebViewClient() {
            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                scale = newScale
            }
        }
        // Starts from the WebView's scale at setup; later changes arrive through the client above.
        scale = webView.scale
        initPopupMenu()
        iv_close.setOnClickListener {
            finish()
        }
        iv_more.setOnClickListener(this)
        btn_undo.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        tv_on_chain_result.setOnClickListener(this)
        btn_sign.setOnClickListener(this)
        btn_on_chain.setOnClickListener(this)
    }

    private fun initPopupMenu() {
        mPopupMenu = PopupMenu(
            this, R.layout.popup_menu_home,
            R.layout.item_popup_menu_certification, 1, 0
        )
        // The menu is 18/64 of the screen width; on a 1080 px screen that is 1080 * 18 / 64 = 303
        // px after integer division.
        mPopupMenu.setWidth(getScreenW(this) * 18 / 64)
        mPopupMenu.showIcon(true).dimBackground(true).needAnimationStyle(true)
            .setAnimationStyle(R.style.TRM_ANIM_STYLE)
        // The order of these items fixes the positions that onMenuItemClick switches on: 0 edit, 1
        // export, 2 share URL, 3 share code, 4 delete.
        mPopupMenu.addMenuList(
            listOf(
                MenuItem(
                    R.drawable.ic_action_edit_certification_normal,
                    R.drawable.ic_action_edit_certification_pressed,
                    R.string.menu_title_certification_edit
                ),
                MenuItem(
                    R.drawable.ic_action_export_certification_normal,
                    R.drawable.ic_action_export_certification_pressed,
                    R.string.menu_title_certification_export
                ),
                MenuItem(
                    R.drawable.ic_action_share_certification_url_normal,
                    R.drawable.ic_action_share_certification_url_pressed,
                    R.string.menu_title_certification_share_url
                ),
                MenuItem(
                    R.drawable.ic_action_share_certification_code_normal,
                    R.drawable.ic_action_share_certification_code_pressed,
                    R.string.menu_title_certification_share_code
                ),
                MenuItem(
                    R.drawable.ic_action_delete_group_normal,
                    R.drawable.ic_action_delete_group_pressed,
                    R.string.menu_title_certification_delete
                )
            )
        )
        mPopupMenu.setOnMenuItemClickListener(this@CertificationDetailActivity)
    }

    /**
     * Positions the drop-down so its right edge ends 16 dp past the centre of the anchor icon.
     */
    private fun showTopRightMenu(anchorView: View) {
        val menuW = getScreenW(this) * 18 / 64
        // Worked case: menuW 303, dip2px(16f) taken as 48 and an anchor 120 px wide give 303 - 48
        // - 60 = 195. The menu then spans from 195 px left of the anchor's left edge to 108 px
        // right of it, which is 48 px beyond the anchor's centre at 60.
        val offDistance = menuW - dip2px(this, 16f) - anchorView.width / 2
        mPopupMenu.showAsDropDown(anchorView, -offDistance, dip2px(this, 4f))
    }

    private fun initViewModel() {
        // Scoping the view model to this activity lets fragments shown here, such as
        // SignCertificationFragment, share it.
        viewModel =
            ViewModelProviders.of(this).get(CertificationDetailViewModel::class.java)
        viewModel.mAccount.observe(this, Observer { accountResource ->
            if (accountResource?.status == Status.SUCCESS) {
                mAccountInfo = accountResource.data
            }
        })
        // Runs on every SUCCESS emission, so the WebView is reloaded and both chain statuses are
        // queried again each time the asset changes.
        viewModel.mCertificationAsset.observe(this, Observer { certificationAsset ->
            if (certificationAsset?.status == Status.SUCCESS) {
                mCertificationAsset = certificationAsset.data
                certificationAsset.data?.let {
                    // The confirm button only appears for assets whose header asks for
                    // confirmation.
                    btn_confirm.visibility = if (it.header.needConfirm) View.VISIBLE else View.GONE
                    tv_certification_time.text =
                        SimpleDateFormat("yyyy年MM月dd日").format(it.header.date)
                    // Without a templateId extra no page is loaded; otherwise the page comes from
                    // template/<templateId>/detail/detail.html in the app cache.
                    intent?.extras?.getString("templateId")?.let { templateId ->
                        val cacheDir = getAppCacheDir("template/$templateId/detail")
                        webView.loadUrl("file://" + cacheDir.absolutePath + "/detail.html")
                    }
                    // The whole asset is serialized with Jackson and passed as the single argument
                    // to the page's JavaScript "render" handler; the return value is ignored.
                    val strCertification = ObjectMapper().writeValueAsString(it)
                    webView.callHandler(
                        "render",
                        arrayOf(
                            strCertification.replace("_NAME_@_PUBLICKEY_", "未注册用户")
                        ),
                        OnReturnValue<String> { }
                    )
                    // Both status checks run with the freshly received asset, so history entries
                    // they add go onto that instance.
                    updateOnChainTaskResult(it)
                    updateRevokeChainTaskResult(it)
                }
            }
        })
        // Local delegated property, so the account id is read from preferences at this point, with
        // an empty string when none is stored.
        val currentAccountId: String by PreferenceHelper("accountId", "")
        viewModel.setAccountId(currentAccountId)
        // A missing extra passes null straight to the view model.
        viewModel.setCertificationId(intent?.extras?.getString("certificationId"))
    }

    override fun onStart() {
        super.onStart()
        // The light status bar flag needs API 23, hence the version guard; the fullscreen layout
        // flag lets content draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.apply {
                decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Dispatches on the item's position in the list built by initPopupMenu; itemId is not used.
     */
    override fun onMenuItemClick(position: Int, itemId: Int) {
        when (position) {
            0 -> {
                copyCertification()
            }
            1 -> {
                exportCertification()
            }
            2 -> {
                shareCertificationUrl()
            }
            3 -> {
                shareCertificationCode()
            }
            4 -> {
                deleteCertification()
            }
        }
    }

    /**
     * Copying builds a new asset: a fresh id of "LianPin_" plus the 32 hex digits of a UUID with
     * dashes removed, the current account as sender, the current time, and the original subject,
     * template, confirmation flag, preview and body. The history starts over with a single
     * "create" entry.
     */
    private fun copyCertification() {
        // Both the account and the asset must already be loaded; otherwise the menu item does
        // nothing.
        mAccountInfo?.let { account ->
            mCertificationAsset?.let { certificationAsset ->
                var certification = CertificationAsset(
                    header = CertificationHeader(
                        assetId = "LianPin_${UUID.randomUUID().toString().replace("-", "")}",
                        from = "${account.name}@${account.publickey}",
                        date = System.currentTimeMillis(),
                        subject = certificationAsset.header.subject,
                        templateId = certificationAsset.header.templateId,
                        templateName = certificationAsset.header.templateName,
                        needConfirm = certificationAsset.header.needConfirm,
                        previewUrl = certificationAsset.header.previewUrl
                    ),
                    body = certificationAsset.body,
                    history = mutableListOf(
                        History(
                            "create",
                            System.currentTimeMillis(),
                            "${account.name}@${account.publickey}"
                        )
                    )
                )
                openCertificationEditPage(certification)
            }
        }

    }

    private fun openCertificationEditPage(certification: CertificationAsset) {
        // Assets without a templateId cannot be edited, so nothing opens; otherwise the local
        // template lookup result decides between opening directly and downloading first.
        certification.header.templateId?.let { templateId ->
            viewModel.getLocalCertificationTemplate(templateId)
                .observe(this, OpenCertificationEditPageObserver(templateId, this, certification))
        }
    }

    /**
     * Returns true only when the md5 is non-empty, template/<templateId>/create is an existing
     * directory, and it holds both create.html and a hidden marker file named after the md5. For
     * example, md5 "AB12" requires a file called ".AB12".
     */
    internal fun checkTemplate(templateId: String, templateMd5: String?): Boolean {
        val cacheDir = getAppCacheDir("template/$templateId/create")
        return if (!TextUtils.isEmpty(templateMd5)) {
            when {
                cacheDir.exists() && cacheDir.isDirectory -> {
                    val md5File =
                        cacheDir.listFiles().firstOrNull { it.isHidden && TextUtils.equals(it.name, ".$templateMd5") }
                    val htmlFile = cacheDir.listFiles().firstOrNull {
                        TextUtils.equals(it.name, "create.html")
                    }
                    (md5File?.exists() ?: false) && (htmlFile?.exists() ?: false)
                }
                else -> false
            }
        } else {
            false
        }
    }

    /**
     * Fetches the remote template description and, when it has a create zip URL, downloads and
     * unpacks it before opening the editor.
     */
    internal fun downloadAndOpenTemplate(certification: CertificationAsset, templateId:String) {
        viewModel.getRemoteCertificationTemplateDetail(templateId)
            .observe(this, Observer { result ->
                when (result?.status) {
                    Status.SUCCESS -> {
                        hideLoadingView()
                        // With no create section or an empty zipUrl the editor cannot be opened,
                        // so the passed certification is deleted through the view model instead of
                        // being left behind.
                        if (result.data?.create != null && !TextUtils.isEmpty(result.data.create?.zipUrl)) {
                            result.data.create?.let {
                                downloadTemplateFiles(
                                    certification,
                                    templateId,
                                    it.zipUrl,
                                    it.zipMd5
                                )
                            }
                        }else{
                            viewModel.deleteCertificationAsset(certification)
                            toast("无法获取编辑模板")
                        }
                    }
                    // A failed lookup also deletes the passed certification before reporting the
                    // server message.
                    Status.ERROR -> {
                        viewModel.deleteCertificationAsset(certification)
                        hideLoadingView()
                        toast(result.message)
                    }
                    // The loading view shown here is hidden on SUCCESS, and the download observer
                    // shows it again while the worker is running.
                    Status.LOADING -> showLoadingView()
                    else -> {
                    }
                }
            })
    }

    private fun downloadTemplateFiles(
        certification: CertificationAsset,
        templateId: String,
        zipUrl: String,
        zipMd5: String
    ) {
        // These input keys are what DownloadAndUnZipFileWorker receives; dirName is the same
        // create directory that checkTemplate inspects.
        val dataBuilder = Data.Builder()
            .putString("fileUrl", zipUrl)
            .putString("fileMD5", zipMd5)
            .putString("dirName", "template/$templateId/create")
        val zipFileWork = OneTimeWorkRequestBuilder<DownloadAndUnZipFileWorker>()
            .setInputData(dataBuilder.build()).build()
        // The observer is registered by work id before enqueueing. Any finished state hides the
        // loading view, but only SUCCEEDED opens the editor; FAILED or CANCELLED end silently.
        WorkManager.getInstance().getWorkInfoByIdLiveData(zipFileWork.id)
            .observe(this@CertificationDetailActivity, Observer { status ->
                if (status != null && status.state.isFinished) {
                    hideLoadingView()
                    if (status.state == WorkInfo.State.SUCCEEDED) {
                        goToCertificationEditActivity(certification, templateId)
                    }
                } else if (status?.state == WorkInfo.State.RUNNING) {
                    showLoadingView()
                }
            })
        //开始调度
        WorkManager.getInstance().beginUniqueWork(
            "DownloadAndUnZipFileWorker",
            ExistingWorkPolicy.REPLACE,
            zipFileWork
        ).enqueue()
    }

    /**
     * Saves the asset locally before starting the edit activity, passing its id and template id.
     * The activity then finishes, so back navigation does not return to this detail page.
     */
    internal fun goToCertificationEditActivity(certification: CertificationAsset, templateId: String) {
        viewModel.saveCertificationAsset(certification)
        val intent = Intent(this, CertificationEditActivity::class.java)
        val bundle = Bundle()
        bundle.putString("certificationId", certification.header.assetId)
        bundle.putString("templateId", templateId)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Asks for confirmation first. This dialog sets no "type" in its arguments, while the payment
     * dialog sets type 1, and confirm and cancel branch on that type.
     */
    private fun deleteCertification() {
        val deleteTips = AlertDialogFragment()
        val bundle = Bundle()
        bundle.putString("body", "确定要删除吗？")
        bundle.putString("cancelText", "取消")
        bundle.putString("confirmText", "立即删除")
        deleteTips.arguments = bundle
        deleteTips.setConfirmButtonClickListener(this)
        deleteTips.show(supportFragmentManager, "AlertDialogFragment")
    }

    /**
     * Export only needs storage write permission; ExportPermissionAction receives the outcome of
     * the request and does the export.
     */
    private fun exportCertification() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            ExportPermissionAction(this)
        )
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(v: View) {
        // Handles both the activity's buttons and the two payment buttons inside the bottom sheet,
        // which showPaymentOptionDialog registers with this same listener.
        when (v.id) {
            R.id.iv_more -> {
                showTopRightMenu(v)
            }
            // show() does not block, so onChainType is already set when the user taps a payment
            // option.
            R.id.btn_on_chain -> {
                showPaymentOptionDialog()
                onChainType = 0
            }
            R.id.btn_undo -> {
                onChainType = 1
                showPaymentOptionDialog()
            }
            R.id.btn_send -> {
                mCertificationAsset?.let {
                    showSendCertificationDialog(it)
                }
            }
            // The asset goes to the fragment through the shared view model rather than through
            // fragment arguments.
            R.id.btn_sign -> {
                viewModel.setSelectedCertificationAsset(mCertificationAsset)
                val signCertificationDialog = SignCertificationFragment()
                signCertificationDialog.show(supportFragmentManager, "SignCertificationFragment")
            }
            R.id.btn_confirm -> {
                // The fingerprint path needs device support plus both the stored encrypted
                // password and its IV; otherwise the user types the password.
                if (isSupportFingerprint() && !TextUtils.isEmpty(encryptedPwd)
                    && !TextUtils.isEmpty(encryptionIv)
                ) {
                    val fingerprintDialogFragment = FingerprintDialogFragment().newInstance()
                    // DECRYPT_MODE asks the fingerprint dialog for a cipher that can decrypt the
                    // stored password, which onAuthenticated then uses.
                    fingerprintDialogFragment.purpose = Cipher.DECRYPT_MODE
                    fingerprintDialogFragment.callback = this
                    fingerprintDialogFragment.show(
                        supportFragmentManager,
                        "FingerprintDialogFragment"
                    )
                } else {
                    val pwdInputFragment = PasswordInputFragment().newInstance()
                    pwdInputFragment.setOnPasswordInputListener(this)
                    pwdInputFragment.show(supportFragmentManager, "PasswordInputFragment")
                }
            }
            // Only one option shows the selected icon. The dialog is closed before the paid flow
            // starts, and the string passed on is compared in confirm(1): "alipay" selects Alipay,
            // and any other value selects WeChat.
            R.id.btn_pay_wechat -> {
                weChatPayBtn?.setImageValue(R.drawable.ic_selected)
                aliPayBtn?.setImageValue(0)
                paymentOptionDialog?.dismiss()
                payOnChainOrder("wechatpay")
            }
            R.id.btn_pay_ali -> {
                aliPayBtn?.setImageValue(R.drawable.ic_selected)
                weChatPayBtn?.setImageValue(0)
                paymentOptionDialog?.dismiss()
                payOnChainOrder("alipay")
            }
            // The tag holds the ethScan URL that updateOnChainTaskResult stored when the on-chain
            // task was done; the view is only visible in that case.
            R.id.tv_on_chain_result -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("type", 3)
                bundle.putString("sourceUrl", v.tag as String)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Sends the full serialized asset with its id and shows the returned code in a dialog; a
     * SUCCESS without data only hides the loading view.
     */
    private fun shareCertificationCode() {
        mCertificationAsset?.let { certificationAsset ->
            val strCertification = ObjectMapper().writeValueAsString(certificationAsset)
            viewModel.getCertificationShareCode(certificationAsset.header.assetId, strCertification)
                .observe(this, Observer {
                    when (it?.status) {
                        Status.SUCCESS -> {
                            hideLoadingView()
                            it.data?.let { shareCode ->
                                ShareCertificationCodeDialog().newInstance(shareCode)
                                    .show(supportFragmentManager, "ShareCertificationCodeDialog")
                            }

                        }
                        Status.ERROR -> {
                            hideLoadingView()
                            toast(it.message)
                        }
                        Status.LOADING -> showLoadingView()
                        else -> {}
                    }
                })
        }
    }

    /**
     * The link result is handled by ShareCertificationUrlObserver, which receives the asset and
     * this activity.
     */
    private fun shareCertificationUrl() {
        mCertificationAsset?.let { certificationAsset ->
            val strCertification = ObjectMapper().writeValueAsString(certificationAsset)
            viewModel.shareCertification(certificationAsset.header.assetId, strCertification)
                .observe(this, ShareCertificationUrlObserver(certificationAsset, this))
        }
    }

    /**
     * The authenticated cipher decrypts the Base64 URL-safe stored password, and the plain text is
     * sent through the same onInputConfirm path as a typed password.
     */
    override fun onAuthenticated(cipher: Cipher) {
        // String(ByteArray) uses the platform default charset, which is UTF-8 on Android, to turn
        // the decrypted bytes back into the password.
        val pwd = cipher.doFinal(Base64.decode(encryptedPwd, Base64.URL_SAFE))
        onInputConfirm(String(pwd))
    }

    /**
     * A failed fingerprint leaves the dialog to the fingerprint fragment; nothing changes here.
     */
    override fun onAuthenticateFailed() {

    }

    override fun onInputCancel() {

    }

    /**
     * Called when the user leaves the fingerprint dialog to type the password instead.
     */
    override fun onUsePassword() {
        val pwdInputFragment = PasswordInputFragment().newInstance()
        pwdInputFragment.setOnPasswordInputListener(this)
        pwdInputFragment.show(supportFragmentManager, "PasswordInputFragment")
    }

    /**
     * The dialog is not closed on confirm; the phone-based send flow closes it by its tag once
     * sending succeeds.
     */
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

    /**
     * Looks up the receiver by phone number. A registered account with a non-empty active public
     * key gets an encrypted copy (type 0) addressed as "name@publickey". Otherwise a plain JSON
     * copy (type 1) goes to the phone number, with the placeholder recipient that onCreate's
     * render step replaces.
     */
    private fun sendCertification(certificationAsset: CertificationAsset, receiverPhone: String) {
        viewModel.getAccountInfoByPhone(receiverPhone)
            .observe(this@CertificationDetailActivity, Observer {
                when (it?.status) {
                    Status.SUCCESS -> {
                        var sendType: Int
                        var receiverInfo: String
                        if (it.data != null && it.data.activeCredential?.publickey != null
                            && !TextUtils.isEmpty(it.data.activeCredential?.publickey)
                        ) {
                            sendType = 0
                            receiverInfo = it.data.activeCredential.publickey
                            certificationAsset.header.to =
                                "${it.data.name}@${it.data.activeCredential.publickey}"
                            sendCertification(certificationAsset, receiverInfo, sendType)
                        } else {
                            sendType = 1
                            receiverInfo = receiverPhone
                            certificationAsset.header.to = "_NAME_@_PUBLICKEY_"
                            sendCertification(certificationAsset, receiverInfo, sendType)
                        }

                    }
                    Status.ERROR -> {
                        hideLoadingView()
                        toast(it.message)
                    }
                    Status.LOADING -> showLoadingView()
                    else -> {}
                }
            })
    }

    /**
     * Sends with the current account as sender; the account must have a non-empty public key. Any
     * exception from key decryption, encryption or serialization is caught and shown as a
     * parameter error.
     */
    private fun sendCertification(
        certificationAsset: CertificationAsset,
        receiverInfo: String,
        sendType: Int
    ) {
        mAccountInfo?.let {
            try {
                if (it.publickey == null || TextUtils.isEmpty(it.publickey)) {
                    hideLoadingView()
                    imageToast(
                        "缺少必须的参数，无法发送！",
                        R.drawable.ic_action_alert
                    )
                    return
                }
                // The "send" entry is added before serialization so the copy that is sent already
                // includes it; it also stays on the in-memory asset if sending fails.
                certificationAsset.history?.add(
                    History(
                        type = "send",
                        date = System.currentTimeMillis(),
                        from = certificationAsset.header.from,
                        to = certificationAsset.header.to
                    )
                )
                var strCertification: String
                if (sendType == 0) {//量身加密
                    // The private key is stored encrypted in preferences and decrypted through
                    // KeyStoreManager, then used with the receiver's public key to encrypt the
                    // serialized asset.
                    val encryptedPrivateKey: String by PreferenceHelper("encryptedPrivateKey", "")
                    encryptedPrivateKey.let {
                        val privateKey =
                            KeyStoreManager.getInstance().decryptRSA(it)

                        val mapper = ObjectMapper()
                        strCertification = ECISCrypto.encrypt(
                            privateKey,
                            receiverInfo,
                            mapper.writeValueAsString(certificationAsset)
                        )
                    }
                } else {//明文
                    val mapper = ObjectMapper()
                    strCertification = mapper.writeValueAsString(certificationAsset)
                }
                // Sends the id, payload, sender id and key, receiver and send type; type 0 means
                // the receiver is a public key, and type 1 means a phone number.
                viewModel.sendCertificationAsset(
                    certificationAsset.header.assetId,
                    strCertification,
                    it.id,
                    it.publickey,
                    receiverInfo,
                    sendType
                ).observe(this, Observer { status ->
                    when (status?.status) {
                        Status.SUCCESS -> {
                            hideLoadingView()
                            (supportFragmentManager.findFragmentByTag("SendCertificationFragment") as DialogFragment).dismiss()
                            imageToast(
                                "发送成功",
                                R.drawable.ic_action_success
                            )
                            // After a successful send the local asset gets header type 0 and is
                            // saved with its new history entry.
                            certificationAsset.header.type = 0
                            viewModel.saveCertificationAsset(certificationAsset)
                        }

                        Status.ERROR -> {
                            hideLoadingView()
                            toast(status.message)
                        }
                        else -> {}
                    }
                })
            } catch (e: Exception) {
                hideLoadingView()
                imageToast("参数错误，无法发送！", R.drawable.ic_action_alert)
            }
        }
    }

    /**
     * Type 0 is the delete prompt and type 1 the payment prompt. For deletion, header type 1 is
     * removed locally only; any other type is deleted on the server first and locally only after
     * that succeeds.
     */
    override fun confirm(type: Int) {
        when (type) {
            0 -> {
                mCertificationAsset?.let {
                    if (it.header.type == 1) {
                        viewModel.deleteCertificationAsset(it)
                        finish()
                    } else {
                        viewModel.deleteRemoteCertificationAsset(it.header.assetId)
                            .observe(this, Observer { result ->

                                when (result?.status) {
                                    Status.LOADING -> showLoadingView()
                                    Status.SUCCESS -> {
                                        viewModel.deleteCertificationAsset(it)
                                        finish()
                                    }
                                    Status.ERROR -> {
                                        hideLoadingView()
                                        toast(result.message)
                                    }
                                    else -> {}
                                }
                            })
                    }

                }
            }
            // Pays the order created by onChain with the provider the user chose; with no stored
            // order nothing happens.
            1 -> {//支付
                mOnChainResult?.let {
                    if (TextUtils.equals("alipay", it.paymentType)) {
                        aliPay(it.alipaystring)
                    } else {
                        weChatPay(it.wxpaystring)
                    }
                }
            }
        }
    }

    /**
     * Closing the payment prompt cancels the order that onChain created, so it does not stay open.
     */
    override fun cancel(type: Int) {
        if (type == 1) mOnChainResult?.let {
            it.id?.let { cancelOrder(it) }
        }
    }

    /**
     * Signs the content to be put on chain, then sends it with its uppercased MD5 and signature to
     * onChain. Both the account and the asset must be loaded.
     */
    private fun payOnChainOrder(paymentType: String) {
        mAccountInfo?.let { account ->
            mCertificationAsset?.let { certificationAsset ->
                try {
                    val encryptedPrivateKey: String by PreferenceHelper("encryptedPrivateKey", "")
                    val generateSignatureWork: OneTimeWorkRequest
                    val signatureContent: String
                    // The publish content is body JSON followed by signatures JSON, built the same
                    // way updateOnChainTaskResult hashes it. The two must stay identical, because
                    // that MD5 is how the task result is looked up later.
                    if (onChainType == 0) {//公示
                        val mapper = ObjectMapper()
                        signatureContent =
                            mapper.writeValueAsString(certificationAsset.body) + mapper.writeValueAsString(
                                certificationAsset.signatures
                            )
                    } else {
                        // Revocation signs a fixed declaration built from the sender and the asset
                        // id instead of the asset contents.
                        signatureContent =
                            "用户${certificationAsset.header.from}已撤销编号为${certificationAsset.header.assetId}的证书,特此声明。"
                    }
                    // GenerateSignatureWorker receives the still-encrypted private key and the
                    // text to sign, and returns the result under "signature".
                    val dataBuilder = Data.Builder()
                        .putString("encryptedPrivateKey", encryptedPrivateKey)
                        .putString("content", signatureContent)
                    generateSignatureWork = OneTimeWorkRequestBuilder<GenerateSignatureWorker>()
                        .setInputData(dataBuilder.build()).build()
                    WorkManager.getInstance().getWorkInfoByIdLiveData(generateSignatureWork.id)
                        .observe(this@CertificationDetailActivity, Observer<WorkInfo> { workStatus ->
                            if (workStatus?.state == WorkInfo.State.FAILED) toast("签名出错了！")
                            if (workStatus != null && workStatus.state == WorkInfo.State.SUCCEEDED) {
                                val signature =
                                    workStatus.outputData.getString("signature")
                                // The contract address comes from view-model LiveData; each
                                // address it emits triggers onChain with the same signed data.
                                viewModel.contractAddress.observe(
                                    this@CertificationDetailActivity,
                                    Observer {
                                        onChain(
                                            paymentType, it,
                                            certificationAsset.header.assetId,
                                            signatureContent,
                                            MD5(signatureContent).toUpperCase(),
                                            signature!!
                                        )
                                    })
                            }
                        })
                    //开始调度
                    WorkManager.getInstance()
                        .beginUniqueWork(
                            "generateSignatureWorker",
                            ExistingWorkPolicy.REPLACE,
                            generateSignatureWork
                        )
                        .enqueue()
                } catch (e: Exception) {
                    toast("签名出错了！")
                }
            }
        }
    }

    /**
     * Creates the paid order for publishing or revoking. A null contract address sends nothing; on
     * success the order is kept with the chosen payment type, and the price prompt is shown.
     */
    internal fun onChain(
        paymentType: String,
        address: String?,
        assertId: String,
        raw: String,
        rawmd5: String,
        sign: String
    ) {
        if (address != null) {
            viewModel.onChain(onChainType, paymentType, address, assertId, raw, rawmd5, sign)
                .observe(this, Observer {
                    when (it?.status) {
                        Status.SUCCESS -> {
                            hideLoadingView()
                            mOnChainResult = it.data
                            mOnChainResult?.paymentType = paymentType
                            it.data?.let {
                                showPaymentAlertDialog(it.payment)
                            }
                        }
                        Status.ERROR -> {
                            hideLoadingView()
                            toast(
                                it.message,
                                R.drawable.ic_action_alert
                            )
                        }
                        else -> {}
                    }
                })
        }
    }

    /**
     * Built once and reused; both buttons route to onClick, which records the choice and starts
     * payment.
     */
    private fun showPaymentOptionDialog() {
        if (paymentOptionDialog == null) {
            paymentOptionDialog = BottomSheetDialog(this)
            val dialogView = layoutInflater.inflate(R.layout.view_payment_option, null)
            weChatPayBtn = dialogView.findViewById(R.id.btn_pay_wechat)
            weChatPayBtn?.setOnClickListener(this)
            aliPayBtn = dialogView.findViewById(R.id.btn_pay_ali)
            aliPayBtn?.setOnClickListener(this)
            paymentOptionDialog?.setContentView(dialogView)
        }
        paymentOptionDialog?.show()
    }

    /**
     * Type 1 routes the dialog's buttons to the payment branches of confirm and cancel. The body
     * names the action from onChainType and appends the price, so 9.9 shows as "¥9.9".
     */
    private fun showPaymentAlertDialog(payment: Float) {
        val payTips = AlertDialogFragment()
        val bundle = Bundle()
        bundle.putInt("type", 1)
        bundle.putString("body", if (onChainType == 0) "申请公示至以太坊公链\n¥" + payment else "申请撤销此证书\n¥" + payment)
        bundle.putString("cancelText", "取消")
        bundle.putString("confirmText", "立即支付")
        payTips.arguments = bundle
        payTips.setConfirmButtonClickListener(this)
        payTips.show(supportFragmentManager, "AlertDialogFragment")
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result
     * map reaches the UI thread through mHandler.
     */
    private fun aliPay(orderInfo: String?) {
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo)) {
            val payRunnable = Runnable {
                val alipay = PayTask(this@CertificationDetailActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }

            val payThread = Thread(payRunnable)
            payThread.start()
        } else {
            toast("订单创建失败！", R.drawable.ic_action_alert)
        }
    }

    /**
     * Expects orderInfo to be JSON from the server. The code treats a false return from openWXApp
     * as no client installed, and a "retcode" key as a failed order.
     */
    private fun weChatPay(orderInfo: String?) {
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo)) {
            val weChatApi: IWXAPI =
                WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            if (weChatApi.openWXApp()) {
                val jsonObj = JSONObject(orderInfo)
                if (!jsonObj.has("retcode")) {
                    // The seven fields are copied one-to-one into a PayReq and sent to the WeChat
                    // API on a background thread.
                    val payRunnable = Runnable {
                        val appId = jsonObj.getString("appid")
                        val nonceStr = jsonObj.getString("noncestr")
                        val packageValue = jsonObj.getString("package")
                        val partnerId = jsonObj.getString("partnerid")
                        val prepayId = jsonObj.getString("prepayid")
                        val timeStamp = jsonObj.getString("timestamp")
                        val sign = jsonObj.getString("sign")
                        val req = PayReq()
                        req.appId = appId
                        req.nonceStr = nonceStr
                        req.packageValue = packageValue
                        req.partnerId = partnerId
                        req.prepayId = prepayId
                        req.timeStamp = timeStamp
                        req.sign = sign
                        weChatApi.sendReq(req)
                    }

                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else {
                    toast("订单创建失败！", R.drawable.ic_action_alert)
                }
            } else {
                toast(
                    "未检测到微信客户端，请安装后重试。",
                    R.drawable.ic_action_alert
                )
            }
        } else {
            toast("订单创建失败！", R.drawable.ic_action_alert)
        }

    }

    /**
     * Hashes body JSON plus signatures JSON in the same way payOnChainOrder builds its publish
     * content, then queries the on-chain task by that uppercased MD5. When the task is done the
     * result link is shown; in every other case it is hidden.
     */
    private fun updateOnChainTaskResult(certificationAsset: CertificationAsset) {
        val mapper = ObjectMapper()
        var md5 =
            mapper.writeValueAsString(certificationAsset.body) + mapper.writeValueAsString(
                certificationAsset.signatures
            )
        md5 = MD5(md5)
        md5 = md5.toUpperCase()
        viewModel.getOnChainTaskResult(md5).observe(this, Observer {
            if (it?.status == Status.SUCCESS && it.data != null && it.data.done) {
                tv_on_chain_result.tag = it.data.ethScan
                tv_on_chain_result.visibility = View.VISIBLE
                val history =
                    certificationAsset.history?.firstOrNull { TextUtils.equals("winding", it.type) }
                if (history == null) {
                    val account = mAccountInfo
                    if (account != null) {
                        val histories = mutableListOf<History>()
                        certificationAsset.history?.let { earlier -> histories.addAll(earlier) }
                        histories.add(
                            History(
                                "winding",
                                System.currentTimeMillis(),
                                "${account.name}@${account.publickey}",
                                null
                            )
                        )
                        certificationAsset.history = histories
                        viewModel.saveCertificationAsset(certificationAsset)
                    }
                }
            } else {
                tv_on_chain_result.visibility = View.GONE
            }
        })
    }

    /**
     * Skips the lookup once the history already has a "cancel" entry. Otherwise it queries the
     * revocation by asset id, and a non-empty ethScan appends a "cancel" entry for the current
     * account and saves the asset.
     */
    private fun updateRevokeChainTaskResult(certificationAsset: CertificationAsset) {
        val history =
            certificationAsset.history?.firstOrNull { TextUtils.equals("cancel", it.type) }
        if (history == null) {
            viewModel.getRevokeChainTaskResult(certificationAsset.header.assetId).observe(
                this,
                Observer {
                    if (it?.status == Status.SUCCESS && it.data != null && it.data.ethScan != null
                        && !TextUtils.isEmpty(it.data.ethScan)
                    ) {
                        val account = mAccountInfo
                        if (account != null) {
                            // Copying into a new list means the entry is added even when history
                            // was null, in which case the list holds only this entry.
                            val histories = mutableListOf<History>()
                            certificationAsset.history?.let { earlier -> histories.addAll(earlier) }
                            histories.add(
                                History(
                                    type = "cancel",
                                    date = System.currentTimeMillis(),
                                    from = "${account.name}@${account.publickey}",
                                    to = null
                                )
                            )
                            certificationAsset.history = histories
                            viewModel.saveCertificationAsset(certificationAsset)
                        }
                    }
                }
            )
        }
    }

    /**
     * Asks the server to cancel the order; the result is observed but not used.
     */
    private fun cancelOrder(orderId: String) {
        viewModel.cancelOrder(orderId).observe(this, object : Observer<Resource<Any>> {
            override fun onChanged(result: Resource<Any>?) {
            }
        })
    }

    /**
     * Verifies the typed password by decrypting the account's mnemonic with a key derived from it.
     * It then adds the user's confirming signature, signs the asset with the worker, and sends the
     * confirmation to the original sender. A wrong password shows as a decrypt exception or a null
     * result.
     */
    override fun onInputConfirm(inputPassword: String) {
        try {
            // The key material is the MD5 of the password with a fixed suffix, uppercased; the
            // whole string is the key and the IV is its second half.
            val saltedPassword = inputPassword + "iclass0711"
            var passwordMd5 = MD5(saltedPassword)
            passwordMd5 = passwordMd5.toUpperCase()
            mAccountInfo?.let {
                val key = passwordMd5
                // For a 32-character MD5 hex string, substring(16) keeps characters 16 to 31, so
                // the IV is the last 16 characters.
                val iv = passwordMd5.substring(16)
                //密码正确才能签名及发送
                val decodeMnemonic =
                    AESCrypto.decrypt(key, iv, HexUtil.hex2byte(it.encryptMnemonic))
                val encryptedPrivateKey: String by PreferenceHelper("encryptedPrivateKey", "")
                // Both a successful mnemonic decryption and a stored encrypted private key are
                // required before anything is signed.
                if (decodeMnemonic != null && !TextUtils.isEmpty(encryptedPrivateKey)) {
                    mCertificationAsset?.let { certificationAsset ->
                        val mapper = ObjectMapper()
                        var signatures = certificationAsset.signatures
                        if (signatures!=null) {
                            // The new entry is appended with an empty signature, so the signed
                            // content includes it; the worker's result is written into it
                            // afterwards. When signatures is null no entry is added, and the
                            // content ends with JSON null.
                            val signature = Signature(
                                level = if (it.authenticated) "1" else null,
                                seal = it.electronSeal,
                                signatory = "${it.name}@${it.publickey}",
                                signDate = System.currentTimeMillis(),
                                signature = "",
                                extra = "确认"
                            )
                            signatures.add(signature)
                        }
                        val generateSignatureWork: OneTimeWorkRequest
                        val dataBuilder = Data.Builder()
                            .putString("encryptedPrivateKey", encryptedPrivateKey)
                            .putString(
                                "content",
                                mapper.writeValueAsString(certificationAsset.body) + mapper.writeValueAsString(
                                    certificationAsset.signatures
                                )
                            )
                        generateSignatureWork = OneTimeWorkRequestBuilder<GenerateSignatureWorker>()
                            .setInputData(dataBuilder.build()).build()
                        WorkManager.getInstance().getWorkInfoByIdLiveData(generateSignatureWork.id)
                            .observe(this@CertificationDetailActivity, Observer { status ->
                                val signature = status?.outputData?.getString("signature")
                                if (status?.state == WorkInfo.State.FAILED) {
                                    // On failure the entry added above is taken off again. This
                                    // relies on it still being the last element of the list.
                                    certificationAsset.signatures?.let { it.removeAt(it.size - 1) }
                                    toast("签名出错了！")
                                }
                                if (status?.state == WorkInfo.State.SUCCEEDED && signature != null) {
                                    certificationAsset.signatures?.lastOrNull()?.signature = signature
                                    confirmCertificationAsset(
                                        certificationAsset = certificationAsset,
                                        receiverPublicKey = certificationAsset.header.from.split("@")[1]
                                    )
                                }
                            })
                        //开始调度
                        WorkManager.getInstance()
                            .beginUniqueWork(
                                "generateSignatureWorker",
                                ExistingWorkPolicy.REPLACE,
                                generateSignatureWork
                            )
                            .enqueue()
                    }
                } else {
                    toast("您输入的密码错误！")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast("您输入的密码错误！")
        }
    }

    /**
     * Turns the received asset into the confirming reply and sends it, encrypted, to
     * receiverPublicKey. Any exception is caught and shown as a parameter error.
     */
    internal fun confirmCertificationAsset(
        certificationAsset: CertificationAsset,
        receiverPublicKey: String
    ) {
        mAccountInfo?.let {
            try {
                // The order of these assignments matters: parentId must take the old assetId
                // before it is replaced, and to must take the old from before from is set to the
                // current user.
                certificationAsset.body.parentId = certificationAsset.header.assetId
                certificationAsset.header.assetId =
                    "LianPin_${UUID.randomUUID().toString().replace("-", "")}"
                certificationAsset.header.to = certificationAsset.header.from
                certificationAsset.header.from =
                    "${it.name}@${it.publickey}"
                // The reply gets header type 2 and fresh header and creation dates.
                certificationAsset.header.type = 2
                certificationAsset.header.date = System.currentTimeMillis()
                certificationAsset.createdDate = System.currentTimeMillis()
                // "sign" and "send" entries are both recorded with the new from and to before
                // encryption, so the receiver sees them.
                certificationAsset.history?.add(
                    History(
                        type = "sign",
                        date = System.currentTimeMillis(),
                        from = certificationAsset.header.from,
                        to = certificationAsset.header.to
                    )
                )
                certificationAsset.history?.add(
                    History(
                        type = "send",
                        date = System.currentTimeMillis(),
                        from = certificationAsset.header.from,
                        to = certificationAsset.header.to
                    )
                )
                val encryptedPrivateKey: String by PreferenceHelper("encryptedPrivateKey", "")
                // As in the phone-based send, the stored private key is decrypted through
                // KeyStoreManager and the whole asset is encrypted for the receiver's public key.
                var strCertification: String = encryptedPrivateKey.let {
                    val privateKey =
                        KeyStoreManager.getInstance().decryptRSA(it)

                    val mapper = ObjectMapper()
                    //量身加密
                    ECISCrypto.encrypt(
                        privateKey,
                        receiverPublicKey,
                        mapper.writeValueAsString(certificationAsset)
                    )
                }
                // Nothing is sent when the current account has no public key.
                it.publickey?.let { senderPublickey ->
                    viewModel.sendCertificationAsset(
                        certificationAsset.header.assetId,
                        strCertification,
                        it.id,
                        senderPublickey,
                        receiverPublicKey,
                        0
                    ).observe(this, Observer { status ->
                        when (status?.status) {
                            Status.SUCCESS -> {
                                // After the send succeeds, other signature copies are removed
                                // through the view model, and the reply is saved before the
                                // message is sent, so it is stored even if the message fails.
                                viewModel.removeOtherSigCertificationAsset(certificationAsset)
                                imageToast(
                                    "签名成功,请等待对方确认。",
                                    R.drawable.ic_action_success
                                )
                                viewModel.saveCertificationAsset(certificationAsset)
                                // The encrypted payload is also sent as a message to the receiver;
                                // only when that succeeds is the asset saved again and this screen
                                // closed.
                                viewModel.sendCertificationMessage(
                                receiverPublicKey,
                                it,
                                strCertification
                                ).observe(this, Observer { message ->
                                    when (message?.status) {
                                        Status.SUCCESS -> {
                                            hideLoadingView()
                                            viewModel.saveCertificationAsset(certificationAsset)
                                            finish()
                                        }

                                        Status.ERROR -> {
                                            hideLoadingView()
                                            toast(message.message)
                                        }
                                        else -> {}
                                    }
                                })
                            }

                            Status.ERROR -> {
                                hideLoadingView()
                                imageToast(
                                    "参数错误，无法发送！",
                                    R.drawable.ic_action_alert
                                )
                            }
                            else -> {}
                        }
                    })
                }
            } catch (e: Exception) {
                hideLoadingView()
                imageToast("参数错误，无法发送！", R.drawable.ic_action_alert)
            }
        }
    }
}
