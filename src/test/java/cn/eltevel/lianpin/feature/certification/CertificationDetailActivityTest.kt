package cn.eltevel.lianpin.feature.certification

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.CertificationAssetListAdapter
import cn.eltevel.lianpin.data.result
import cn.eltevel.lianpin.forgetFileProviderRoots
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.vo.OnChainResult
import cn.eltevel.lianpin.data.vo.SocialShareVO
import cn.eltevel.lianpin.feature.MainActivity
import cn.eltevel.lianpin.feature.publicity.PublicityActivity
import cn.eltevel.lianpin.feature.web.WebViewActivity
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.util.ECISCrypto
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.PasswordInputView
import com.alipay.sdk.app.PayTask
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import wendu.dsbridge.DWebView

@RunWith(RobolectricTestRunner::class)
class CertificationDetailActivityTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own CertWallets.
     */
    private val w = CertWallets()

    private fun FragmentManager.dialog(tag: String): Dialog {
        // The dialog shows only after a later main-looper pass.
        until { (findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    private fun password(fm: FragmentManager, password: String) =
            fm.dialog("PasswordInputFragment").findViewById<PasswordInputView>(R.id.passwordInput).setText(password)

    private fun toast(text: String) {
        until { lastToast() == text }
        // Reset so the next check cannot match an earlier toast.
        ShadowToast.reset()
    }

    /** Picks the item at [position] of the "more" menu. */
    private fun CertificationDetailActivity.menu(position: Int) {
        findViewById<View>(R.id.iv_more).performClick()
        idle()
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.rcv_popup_menu)
        // Robolectric does not lay out popup contents. Without measuring and laying out, the list
        // has no view holders to click.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 400, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun rendersTheAssetAndSignsWithTheRightPasswordOnly() {
        val me = w.wallet("Zhang")
        val asset = w.certificate(me)
        val activity = w.open(asset)
        val webView = activity.findViewById<DWebView>(R.id.webView)
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/template/1001/detail/detail.html"))
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains(asset.header.assetId))

        activity.findViewById<View>(R.id.btn_sign).performClick()
        val sheet = activity.supportFragmentManager.dialog("SignCertificationFragment")
        sheet.findViewById<View>(R.id.tv_certification_detail_positive).performClick()
        val child = activity.supportFragmentManager.findFragmentByTag("SignCertificationFragment")!!.childFragmentManager
        // A wrong password only toasts. The password input has to be opened again from the sheet
        // before the next try.
        password(child, "654321")
        assertEquals("您输入的密码错误！", lastToast())
        sheet.findViewById<View>(R.id.tv_certification_detail_positive).performClick()
        password(child, "123456")
        toast("签字成功")
        until { activity.mCertificationAsset?.body?.parentId != null }
        val signed = activity.mCertificationAsset!!
        assertEquals(listOf(asset.header.assetId, 1), listOf(signed.body.parentId, signed.header.type))
        // 130 hex characters, i.e. 65 bytes.
        assertEquals(130, signed.signatures!!.single().signature.length)
    }

    /** What [wallet] finds in its list on a device of its own. */
    private fun receivedBy(wallet: Wallet, assetId: String): CertificationAsset {
        // Clears the local store, signs in as the receiver, and stores page 0 of the server list,
        // as that account's own device would.
        w.clearLocal()
        wallet.signIn()
        w.assets.getCertificationAssets(0).result()
        return w.local(assetId)
    }

    @Test
    fun sendsEncryptedToARegisteredPhoneAndPlainToAnUnregisteredOne() {
        val li = w.wallet("Li")
        val newcomer = w.newPhone()
        val asset = w.certificate(w.wallet("Zhang"))
        val activity = w.open(asset)
        // Sends twice. The local row keeps the receiver of the second send, the unregistered
        // phone.
        for (phone in listOf(li.phone, newcomer)) {
            activity.findViewById<View>(R.id.btn_send).performClick()
            val sheet = activity.supportFragmentManager.dialog("SendCertificationFragment")
            sheet.findViewById<EditText>(R.id.et_receiver_phone).setText(phone)
            sheet.findViewById<View>(R.id.btn_confirm).performClick()
            toast("发送成功")
        }
        until { w.local(asset.header.assetId).header.to == "_NAME_@_PUBLICKEY_" }
        assertEquals(li.from, receivedBy(li, asset.header.assetId).header.to)
        // The newcomer signs up with that phone only after the send, and still gets the
        // certificate.
        assertEquals("_NAME_@_PUBLICKEY_", receivedBy(w.wallet("Wang", newcomer), asset.header.assetId).header.to)
    }

    @Test
    fun confirmsAReceivedCertificateBackToItsSender() {
        val zhang = w.wallet("Zhang")
        val li = w.wallet("Li")
        val received = w.certificate(zhang, type = 0, needConfirm = true).apply { header.to = li.from }
        val activity = w.open(received)
        // a key that does not sign confirms nothing and leaves no unsigned entry for the next try
        var encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
        // A value other than a wrapped key, so signing fails. li.signIn below puts the real one
        // back.
        encryptedPrivateKey = "bm04QLbuUPOfGHP="
        activity.findViewById<View>(R.id.btn_confirm).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        password(activity.supportFragmentManager, "123456")
        toast("签名出错了！")
        li.signIn()
        activity.findViewById<View>(R.id.btn_confirm).performClick()
        password(activity.supportFragmentManager, "123456")
        until { activity.isFinishing }
        // A confirmed certificate is removed from the local store once the activity finishes.
        until { !w.stored(received.header.assetId) }

        zhang.signIn()
        // The confirmation reaches Zhang as a "to" event. Its encryptData opens only with Zhang's
        // raw private key, which Wallet keeps for this.
        val delivery = w.assets.getCertificationAssets(0).result().data!!.single { it.event == "to" }
        val json = ECISCrypto.decryptForReceiver(zhang.privateKey, delivery.encryptData)
        val confirmed = Gson().fromJson(json, CertificationAsset::class.java)
        // The type is read from the raw JSON; a confirmation has type 2.
        assertEquals(listOf(received.header.assetId, 2, li.from, zhang.from), listOf(confirmed.body.parentId,
                JSONObject(json).getJSONObject("header").getInt("type"), confirmed.header.from, confirmed.header.to))
        assertEquals(listOf(li.from, "确认", 130), confirmed.signatures!!.single().run { listOf(signatory, extra, signature.length) })
    }

    @Test
    fun sharesAUrlAndAPickCodeThatAnotherAccountRedeems() {
        val asset = w.certificate(w.wallet("Zhang"))
        val activity = w.open(asset)
        // Menu positions used in these tests: 0 edit a copy, 1 export PDF, 2 share URL, 3 share
        // code, 4 delete.
        activity.menu(2)
        until { activity.supportFragmentManager.findFragmentByTag("ShareCertificationUrlDialog") != null }
        val url = activity.supportFragmentManager.findFragmentByTag("ShareCertificationUrlDialog")!!.requireArguments().getString("shareUrl")!!
        assertTrue(url, url.matches(Regex("${w.server.url()}/#/certificateDetails\\?id=\\w{16}")))

        activity.menu(3)
        val code = activity.supportFragmentManager.dialog("ShareCertificationCodeDialog").findViewById<TextView>(R.id.tv_share_code).text
        // Li redeems the code on an empty local store, as another device would.
        w.clearLocal()
        w.wallet("Li")
        w.assets.receiveCertificationAsset(code.toString()).result()
        assertEquals(asset.header.subject, w.local(asset.header.assetId).header.subject)
    }

    @Test
    fun exportsAPdfAndOffersIt() {
        val asset = w.certificate(w.wallet("Zhang"))
        val activity = w.open(asset)
        val webView = activity.findViewById<DWebView>(R.id.webView)
        shadowOf(webView).webViewClient.onScaleChanged(webView, 0f, 1f)
        // Robolectric's WebView keeps no frame (its setFrame is shadowed); give it a device's size.
        for ((field, size) in listOf("mRight" to 480, "mBottom" to 800))
            View::class.java.getDeclaredField(field).apply { isAccessible = true }.setInt(webView, size)
        // The export writes a file, which needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        forgetFileProviderRoots()
        activity.menu(1)
        until { shadowOf(activity).peekNextStartedActivity() != null }
        // The started activity wraps the send intent in EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        assertEquals("cn.eltevel.lianpin.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertEquals("%PDF", File(getAppCacheDir("export"), asset.header.assetId + ".pdf").readText().take(4))
    }

    @Test
    fun editsACopyAndDeletesLocalAndRemoteCertificates() {
        val me = w.wallet("Zhang")
        // Editing copies the certificate into a new local row and opens the edit page with its id.
        var activity = w.open(w.certificate(me))
        activity.menu(0)
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(CertificationEditActivity::class.java.name, edit.component!!.className)
        assertTrue(w.stored(edit.getStringExtra("certificationId")!!))

        val draft = w.certificate(me)
        val sent = w.certificate(me, type = 0)
        // Registers the sent certificate on the server, so deleting it must also remove it there.
        // The server list ends empty.
        w.assets.getCertificationShareCode(SocialShareVO(sent.header.assetId, ObjectMapper().writeValueAsString(sent))).result()
        for (asset in listOf(draft, sent)) {
            activity = w.open(asset)
            activity.menu(4)
            activity.supportFragmentManager.dialog("AlertDialogFragment").findViewById<View>(R.id.btn_alert_confirm).performClick()
            until { activity.isFinishing }
            // the activity finishes while the local delete runs on the disk executor
            until { !w.stored(asset.header.assetId) }
        }
        assertEquals(0, w.assets.getCertificationAssets(0).result().data!!.size)
    }

    /** Opens the drawer's 公示墙 from home; gives it once its list has loaded. */
    private fun wall(): PublicityActivity {
        // Marks the guide as already shown, so home opens with its drawer menu clickable.
        var hasShownGuideView by PreferenceHelper("hasShownGuideView", false)
        hasShownGuideView = true
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Position 4 of the drawer menu opens the 公示墙.
        val menu = home.supportFragmentManager.findFragmentById(R.id.nav_host_home)!!.childFragmentManager.fragments[0]
                .requireView().findViewById<RecyclerView>(R.id.rcv_menu_list)
        menu.scrollToPosition(4)
        until { menu.findViewHolderForAdapterPosition(4) != null }
        menu.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        return Robolectric.buildActivity(PublicityActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
                .also { until { it.listed() != null } }
    }

    /**
     * currentList stays null until the list has been submitted.
     */
    private fun PublicityActivity.listed() = (findViewById<SwipeRecyclerView>(R.id.rcv_certification_list).originAdapter
            as CertificationAssetListAdapter).currentList?.map { it.header.assetId }

    @Test
    fun publishLeavesAnUnpaidOrderCancelledAndAPaidOneShowsTheBadgeAndTheWallListsIt() {
        val asset = w.certificate(w.wallet("Zhang"))
        val activity = w.open(asset)
        val mapper = ObjectMapper()
        // The on-chain task is looked up by the uppercase MD5 of the Jackson-serialized body plus
        // signatures.
        val md5 = MD5(mapper.writeValueAsString(asset.body) + mapper.writeValueAsString(asset.signatures)).toUpperCase()
        fun order(button: Int, payment: Int, body: String): String {
            activity.findViewById<View>(button).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(payment).performClick()
            val alert = activity.supportFragmentManager.dialog("AlertDialogFragment")
            assertEquals(body, alert.findViewById<TextView>(R.id.tv_alert_body).text)
            // The order id is read from the activity, so the server can mark that order paid.
            val id = (CertificationDetailActivity::class.java.getDeclaredField("mOnChainResult")
                    .apply { isAccessible = true }.get(activity) as OnChainResult).id
            return id.also { activity.supportFragmentManager.findFragmentByTag("AlertDialogFragment")!!.requireView()
                    .findViewById<View>(R.id.btn_alert_confirm).tag = alert }
        }
        fun pay() = (activity.supportFragmentManager.findFragmentByTag("AlertDialogFragment") as DialogFragment)
                .requireView().findViewById<View>(R.id.btn_alert_confirm).performClick()
        /** An Alipay order that the server marks paid, paid with the store answering paid. */
        fun payPaid(button: Int, body: String, done: String) {
            assertTrue(w.server.payOrder(order(button, R.id.btn_pay_ali, body)))
            // Alipay answers paid only inside this block. The finally resets it so later payments
            // are not answered paid.
            PayTask.answerPaidForTest(true)
            try {
                pay()
                toast(done)
            } finally {
                PayTask.answerPaidForTest(false)
            }
        }

        // An order the server never marked paid leaves the chain task in ERROR.
        order(R.id.btn_on_chain, R.id.btn_pay_ali, "申请公示至以太坊公链\n¥9.9")
        pay()
        until { w.assets.getOnChainTaskResult(md5).result().status == Status.ERROR }

        payPaid(R.id.btn_on_chain, "申请公示至以太坊公链\n¥9.9", "证书公示成功")
        val again = w.open(asset)
        val badge = again.findViewById<View>(R.id.tv_on_chain_result)
        until { badge.visibility == View.VISIBLE }
        // A publish adds a "winding" entry to the history.
        until { w.local(asset.header.assetId).history!!.any { it.type == "winding" } }
        val wall = wall()
        assertEquals(listOf(listOf(asset.header.assetId), View.GONE), listOf(wall.listed(), wall.findViewById<View>(R.id.tv_publicity_empty).visibility))
        val list = wall.findViewById<RecyclerView>(R.id.rcv_certification_list)
        until { list.findViewHolderForAdapterPosition(0) != null }
        // Rows with a swipe layout are clicked on their content child.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        (row.findViewById<ViewGroup?>(R.id.swipe_content)?.getChildAt(0) ?: row).performClick()
        until { shadowOf(wall).peekNextStartedActivity() != null }
        val opened = shadowOf(wall).nextStartedActivity
        assertEquals(listOf(CertificationDetailActivity::class.java.name, asset.header.assetId, "1001"),
                listOf(opened.component!!.className, opened.getStringExtra("certificationId"), opened.getStringExtra("templateId")))
        // The badge opens WebViewActivity with type 3 and the badge's tag as its URL.
        badge.performClick()
        val explorer = shadowOf(again).nextStartedActivity
        assertEquals(listOf(WebViewActivity::class.java.name, 3, badge.tag),
                listOf(explorer.component!!.className, explorer.getIntExtra("type", 0), explorer.getStringExtra("sourceUrl")))

        // Without WeChat installed, paying only toasts.
        order(R.id.btn_undo, R.id.btn_pay_wechat, "申请撤销此证书\n¥4.9")
        pay()
        assertEquals("未检测到微信客户端，请安装后重试。", lastToast())

        // a paid revoke leaves its record once the chain has done it
        payPaid(R.id.btn_undo, "申请撤销此证书\n¥4.9", "证书已撤销")
        // reopened as stored, so that its history keeps the "winding" entry
        w.open(w.local(asset.header.assetId))
        until { w.local(asset.header.assetId).history!!.any { it.type == "cancel" } }
        assertEquals(listOf(emptyList<String>(), View.VISIBLE), wall().let { listOf(it.listed(), it.findViewById<View>(R.id.tv_publicity_empty).visibility) })
    }
}
