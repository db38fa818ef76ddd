package cn.eltevel.lianpin.feature.certification

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.adapter.CertificationTemplateSectionTypeAdapter
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.await
import cn.eltevel.lianpin.data.io
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationContent
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.model.History
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.result
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.getAppCacheDir
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wendu.dsbridge.DWebView

/** Creating a certificate from a template, editing, deleting and sending drafts, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CertificationCreateEditTest {
    private val server = TestServer.ensureStarted()
    private val module = AppModule()
    private val db = module.provideDb()
    private val accounts = AccountRepository({ module.provideApiService(module.providesRequestInterceptor()) },
            { db.accountDao() }, { db.accountExtDao() }, AppExecutors())

    /** Signs up a new user (now the signed-in one) and gives the local account its key pair's public key. */
    private fun signUp(name: String, phone: String = "137" + (10_000_000..99_999_999).random()): String {
        // The phone is "137" plus a random number in 10_000_000..99_999_999, so always 11 digits.
        accounts.sendSmsCode2Phone(PhoneDTO(phone)).result()
        val id = accounts.signUpUser(UserRegisterDTO("110101199001011234", name, server.lastCode(phone), phone)).result().data!!.id
        // Gives the account a fixed public key ("02" plus 64 hex digits). The tests build the
        // expected sender as "Zhang@02abab…" from it.
        io { db.accountDao().addCredential(id, "0xab", "", "", "02" + "ab".repeat(32)) }
        return phone
    }

    /**
     * Inside this class this member is used instead of the package-level until. It waits 10
     * seconds and fails through an assertion.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Peeks without consuming, so a later started()!! still sees the same intent.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()

    /**
     * Null when no row has that id.
     */
    private fun stored(id: String) = db.certificationAssetDao().getCertification(id).await()

    private fun drafts(templateId: String) = io {
        // Drafts are the template's rows with no receiver. Sending sets `to`, which takes a row
        // out of this list.
        db.query("SELECT assetId FROM CertificationAsset WHERE _templateId=? AND _to IS NULL", arrayOf(templateId))
                .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
    }

    private fun chooseTemplate(templateId: String, beforeClick: () -> Unit = {}): ChooseCertificationTypeActivity {
        val chooser = Robolectric.buildActivity(ChooseCertificationTypeActivity::class.java).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.rcv_certification_template_type)
        until { list.adapter!!.itemCount > 0 }
        // first throws if the template id is not listed.
        val position = (0 until list.adapter!!.itemCount)
                .first { (list.adapter as CertificationTemplateSectionTypeAdapter).getItem(it)?.t?.id == templateId }
        list.scrollToPosition(position)
        // The scroll only takes effect on a later layout, so wait for the holder to be bound.
        until { list.findViewHolderForAdapterPosition(position) != null }
        // Runs after the list has loaded but before the click, so a test can change conditions for
        // the download alone.
        beforeClick()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return chooser
    }

    /** Opens the edit page, lets its page load, and returns its web view. */
    private fun openEditPage(intent: Intent): Pair<CertificationEditActivity, DWebView> {
        val edit = Robolectric.buildActivity(CertificationEditActivity::class.java, intent).setup().get()
        val webView = edit.findViewById<DWebView>(R.id.webView)
        // Reports the page as fully loaded; Robolectric's WebView never does this by itself.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        shadowOf(Looper.getMainLooper()).idle()
        return edit to webView
    }

    /** Plays the create page: answers the getContent call made by a click on [button]. */
    private fun DWebView.answerGetContent(edit: CertificationEditActivity, button: Int, json: String) {
        edit.findViewById<View>(button).performClick()
        assertEquals("window[\"getContent\"].apply(null, [])", shadowOf(this).lastEvaluatedJavascript)
        // evaluateJavascript callbacks receive a JSON-encoded value, so the JSON text arrives
        // quoted as a string.
        shadowOf(this).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(json))
    }

    @Test
    fun aUserCreatesACertificateFromATemplateFindsItInDraftsAndEditsAndDeletesIt() {
        signUp("Zhang")
        val chooser = chooseTemplate("1001")
        until { started() != null }
        assertTrue(chooser.isFinishing)
        // The create part is unzipped and the template stored before the edit page opens.
        assertTrue(File(getAppCacheDir("template/1001/create"), "create.html").isFile)
        assertEquals("1001", db.templateDao().getTemplate("1001").await { it != null }!!.id)

        val (edit, webView) = openEditPage(started()!!)
        // Opening the edit page writes a draft in the background.
        until { drafts("1001").isNotEmpty() }
        val id = drafts("1001").single()
        val draft = stored(id)!!
        // a local draft (type 1): the drafts page deletes it locally
        assertEquals(listOf("Zhang@02${"ab".repeat(32)}", "学历证书", "create", 1),
                listOf(draft.header.from, draft.header.templateName, draft.history!!.single().type, draft.header.type))
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/template/1001/create/create.html"))
        // The page is filled through a JS call that carries the draft's id.
        until { shadowOf(webView).lastEvaluatedJavascript?.contains(id) == true }

        webView.answerGetContent(edit, R.id.btn_save, """[{"type":"text","content":"Li Lei","tag":"姓名"}]""")
        until { stored(id)!!.body.content.isNotEmpty() }
        assertEquals(listOf(CertificationContent("text", "Li Lei", "姓名")), stored(id)!!.body.content)

        // The draft list opens it again with the extras it passes; the page is filled from the draft.
        val (reopened, page) = openEditPage(Intent(RuntimeEnvironment.getApplication(), CertificationEditActivity::class.java)
                .putExtra("certificationId", id).putExtra("templateId", "1001"))
        until { shadowOf(page).lastEvaluatedJavascript?.contains("Li Lei") == true }
        reopened.findViewById<View>(R.id.btn_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Delete first asks for confirmation in an AlertDialogFragment.
        val alert = reopened.supportFragmentManager.findFragmentByTag("AlertDialogFragment")!!
        alert.requireView().findViewById<View>(R.id.btn_alert_confirm).performClick()
        until { drafts("1001").isEmpty() }
        assertTrue(reopened.isFinishing)
    }

    @Test
    fun aTemplateWithoutACreatePartOrWhoseDownloadFailsOpensNothing() {
        signUp("Zhang")
        // The account kinds (id card, phone, email) are listed with the templates but have no create part.
        val accountKind = chooseTemplate("0")
        assertEquals("无法获取编辑模板", ShadowToast.getTextOfLatestToast())
        assertNull(started())

        // The chooser's download is observed through this unique work name.
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWorkLiveData("DownloadAndUnZipFileWorker")
        try {
            // The server goes away once the list is shown.
            val chooser = chooseTemplate("1002") { System.setProperty("api.server", "http://127.0.0.1:1") }
            until { work.await()!!.any { it.state == WorkInfo.State.FAILED } }
            until { chooser.supportFragmentManager.findFragmentByTag("LoadingFragment") == null }
            assertNull(started())
            assertFalse(chooser.isFinishing)
            assertFalse(File(getAppCacheDir("template/1002/create"), "create.html").exists())
        } finally {
            TestServer.ensureStarted()
        }
    }

    @Test
    fun aDraftIsSentFromTheEditScreen() {
        // Wang signs up first, so Zhang is the signed-in sender and Wang's phone is a registered
        // receiver.
        val receiverPhone = signUp("Wang")
        signUp("Zhang")
        val from = "Zhang@02${"ab".repeat(32)}"
        // Template "1001" and no receiver, so the row counts as a draft until it is sent.
        val draft = CertificationAsset(CertificationHeader("LianPin_d1", from, date = 1L, templateId = "1001", templateName = "学历证书"),
                CertificationBody(content = emptyList()), history = mutableListOf(History("create", 1L, from)))
        io { db.certificationAssetDao().insert(draft) }
        val (edit, webView) = openEditPage(Intent(RuntimeEnvironment.getApplication(), CertificationEditActivity::class.java)
                .putExtra("certificationId", "LianPin_d1").putExtra("templateId", "1001"))
        until { shadowOf(webView).lastEvaluatedJavascript?.contains("LianPin_d1") == true }

        webView.answerGetContent(edit, R.id.btn_send, """[{"type":"text","content":"Li Lei","tag":"姓名"}]""")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = edit.supportFragmentManager.findFragmentByTag("SendCertificationFragment") as SendCertificationFragment
        sheet.dialog!!.findViewById<EditText>(R.id.et_receiver_phone).setText(receiverPhone)
        sheet.dialog!!.findViewById<View>(R.id.btn_confirm).performClick()
        // The receiver is set once the send has finished.
        until { stored("LianPin_d1")!!.header.to != null }
        val sent = stored("LianPin_d1")!!
        assertEquals(listOf("_NAME_@_PUBLICKEY_", "Li Lei"), listOf(sent.header.to, sent.body.content.single().content))
        assertEquals(listOf("create", "send"), sent.history!!.map { it.type })
        assertEquals("发送成功", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_message).text)
        assertTrue(drafts("1001").isEmpty())
    }
}
