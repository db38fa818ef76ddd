package cn.eltevel.lianpin.feature.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.adapter.CertificationAssetListAdapter
import cn.eltevel.lianpin.adapter.CertificationAssetViewHolder
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.io
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationContent
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.model.Signature
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.GroupRepository
import cn.eltevel.lianpin.data.result
import cn.eltevel.lianpin.data.vo.CredentialDTO
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.SocialShareVO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.feature.MainActivity
import cn.eltevel.lianpin.feature.scan.ScanActivity
import cn.eltevel.lianpin.feature.search.SearchFragment
import cn.eltevel.lianpin.feature.web.WebViewActivity
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.util.PreferenceHelper
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView
import java.io.File
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home screen's jobs, from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = TestServer.ensureStarted()
    private val app = RuntimeEnvironment.getApplication()
    private val module = AppModule()
    private val api = module.provideApiService(module.providesRequestInterceptor())
    private val db = module.provideDb()
    /**
     * Repositories are built directly over the module's api and db, alongside the ones the
     * activity uses.
     */
    private val accounts = AccountRepository({ api }, { db.accountDao() }, { db.accountExtDao() }, AppExecutors())
    private var accountId by PreferenceHelper("accountId", "")
    private var hasShownGuideView by PreferenceHelper("hasShownGuideView", false)
    private lateinit var activity: MainActivity
    /**
     * The home fragment is the nav host's first child.
     */
    private val home get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_home)!!.childFragmentManager.fragments[0] as HomeFragment

    /**
     * Advances the main looper by 50 ms so delayed posts run, then sleeps so background threads
     * can progress.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    /**
     * Throws IllegalStateException "timed out" after 15 s. The clock is checked before each idle.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
        }
    }

    /**
     * "139" plus eight clock digits, a different prefix from the contact tests' "138".
     */
    private fun newPhone() = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    /** Signs up an account with a key pair on the server and here; it is then the signed-in one. Gives its public key. */
    private fun signUp(name: String, phone: String = newPhone()): String {
        accounts.sendSmsCode2Phone(PhoneDTO(phone)).result()
        val id = accounts.signUpUser(UserRegisterDTO("110101199001010011", name, server.lastCode(phone), phone)).result().data!!.id
        // A random "pk" plus 32 hex digits. Assets address this account as "name@pk".
        val pk = "pk" + UUID.randomUUID().toString().replace("-", "")
        // The first value, "0x" plus the name, is what the home screen shows as the address.
        accounts.addCredential(CredentialDTO("0x$name", "m", "k", pk, id)).result()
        return pk
    }

    /**
     * Template 学历证书 maps to id 1001 and any other template to 2001. A signed asset gets one
     * signature by its sender at its creation time.
     */
    private fun asset(subject: String, from: String, to: String?, template: String = "学历证书", type: Int = 0,
                      created: Long = System.currentTimeMillis(), signed: Boolean = false) = CertificationAsset(
        CertificationHeader(subject, from, to, created, subject, if (template == "学历证书") "1001" else "2001", template, type = type),
        CertificationBody(content = listOf(CertificationContent("text", "hello"))),
        if (signed) mutableListOf(Signature(signatory = from, signDate = created, signature = "s")) else mutableListOf(), mutableListOf(), created)

    private fun store(vararg assets: CertificationAsset) = io { assets.forEach { db.certificationAssetDao().insert(it) } }

    private val certifications = CertificationAssetRepository(api, db.certificationAssetDao(), AppExecutors())

    /** The pick code of a certification shared by the signed-in account. */
    private fun share(asset: CertificationAsset) =
        certifications.getCertificationShareCode(SocialShareVO(asset.header.assetId, Gson().toJson(asset))).result().data!!

    private fun launch() {
        // Marks the guide as shown so it does not cover the screen, then waits until the account
        // has loaded.
        hasShownGuideView = true
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { home.view?.findViewById<TextView>(R.id.tv_account_name)?.text?.isNotEmpty() == true }
    }

    private fun <T : View> v(id: Int): T = home.requireView().findViewById(id)
    /**
     * Pages by type: 0 the inbox, 1 drafts, 2 sent, as listPagesAndFiltersFollowTheQueryRules
     * shows.
     */
    private fun page(type: Int) = home.childFragmentManager.fragments.filterIsInstance<CertificationListFragment>().first { it.requireArguments().getInt("type") == type }
    private fun recycler(type: Int) = page(type).requireView().findViewById<SwipeRecyclerView>(R.id.rcv_certification_list)
    private fun list(type: Int) = (recycler(type).originAdapter as CertificationAssetListAdapter).currentList.orEmpty().map { it.header.subject }
    private fun drawer(position: Int) {
        // Scrolling first lets the drawer row exist before tap waits for it.
        v<RecyclerView>(R.id.rcv_menu_list).scrollToPosition(position)
        tap(v(R.id.rcv_menu_list), position)
    }
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    private fun menu(position: Int) {
        v<View>(R.id.btn_add).performClick()
        idle()
        val items = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rcv_popup_menu)
        // An unbounded measure, then a 400-wide layout, so the popup's rows get view holders.
        items.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        items.layout(0, 0, 400, items.measuredHeight)
        items.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Taps row [position] (inside its swipe-menu frame when it has one). */
    private fun tap(recycler: RecyclerView, position: Int) {
        until { recycler.findViewHolderForAdapterPosition(position) != null }
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        (row.findViewById<ViewGroup?>(R.id.swipe_content)?.getChildAt(0) ?: row).performClick()
    }

    private fun swipeDelete(recycler: SwipeRecyclerView, position: Int) {
        until { recycler.findViewHolderForAdapterPosition(position) != null }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0).performClick()
        idle()
    }

    private fun confirmDelete(type: Int) {
        page(type).childFragmentManager.findFragmentByTag("AlertDialogFragment")!!.requireView().findViewById<View>(R.id.btn_alert_confirm).performClick()
    }

    /**
     * Uses the text from the toast's custom view when it has one, else the plain toast text. Gives
     * null when no toast was shown.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.let { it.view?.findViewById<TextView>(R.id.tv_toast_message)?.text ?: ShadowToast.getTextOfLatestToast() }

    @Test
    fun homeShowsTheAccountTemplatesAndTheFirstRunGuide() {
        signUp("Zhang")
        // Launched without `launch()` so the guide, not yet marked shown, appears.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { home.view?.findViewById<TextView>(R.id.tv_account_name)?.text == "Zhang" }
        assertEquals("0xZhang", v<TextView>(R.id.tv_account_address).text.toString())
        assertEquals("备份同步  上架中", v<TextView>(R.id.btn_back_up).text.toString())
        // The template catalogue is stored and fills the filter tags, "all types" first and chosen.
        val tags = page(0).requireView().findViewById<TagFlowLayout>(R.id.flowLayout_template_type)
        // Eight tags: "全部类型" and the stored templates.
        until { tags.childCount == 8 }
        assertEquals("全部类型", ((tags.getChildAt(0) as TagView).getChildAt(0) as TextView).text)
        assertEquals(setOf(0), tags.selectedList)
        // The guide: add button, filter, drawer, then never again.
        for (target in listOf(R.id.btn_add, R.id.btn_filter, R.id.toolBar_left)) {
            until { home.guide != null }
            home.guide!!.dismiss()
            idle()
        }
        assertEquals(true, hasShownGuideView)
    }

    @Test
    fun drawerSwitchesPagesAndTheMenusNavigate() {
        signUp("Li")
        launch()
        v<View>(R.id.toolBar_left).performClick()
        drawer(2)
        idle()
        // Drawer row 2 opens the sent page, row 3 the roster (which hides the filter), and row 4
        // starts PublicityActivity.
        assertEquals(listOf("已发送", 2), listOf(v<TextView>(R.id.tv_toolBar_title).text, v<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem))
        drawer(3)
        assertEquals(View.GONE, v<View>(R.id.btn_filter).visibility)
        drawer(4)
        assertEquals("cn.eltevel.lianpin.feature.publicity.PublicityActivity", started().component!!.className)
        v<View>(R.id.cl_account_info).performClick()
        assertEquals("cn.eltevel.lianpin.feature.setting.AccountSettingActivity", started().component!!.className)
        menu(0)
        assertEquals("cn.eltevel.lianpin.feature.certification.ChooseCertificationTypeActivity", started().component!!.className)
        // Menu rows 2 and 3 open the contact screen with intentType 0 and 1.
        for (position in 2..3) {
            menu(position)
            val intent = started()
            assertEquals(listOf("cn.eltevel.lianpin.feature.contact.ContactActivity", position - 2), listOf(intent.component!!.className, intent.getIntExtra("intentType", -1)))
        }
    }

    @Test
    fun theInboxRefreshesAndAPickCodeFillsItEvenFromTheRoster() {
        val phone = newPhone()
        signUp("Sender")
        val sender = accountId
        val code = share(asset("Diploma", "Sender@x", null))
        // Sent to the phone before its account exists, with the placeholder recipient.
        certifications.sendCertificationAsset("Letter", Gson().toJson(asset("Letter", "Sender@x", "_NAME_@_PUBLICKEY_")), accountId, null, phone, 1).result()
        signUp("Receiver", phone)
        launch()
        // Opening refreshes the inbox from the server: what was sent to the phone.
        until { list(0) == listOf("Letter") }
        // A pull fetches what came since.
        val receiver = accountId
        // The memo is sent with the sender signed in. The receiver is restored before the pull.
        accountId = sender
        certifications.sendCertificationAsset("Memo", Gson().toJson(asset("Memo", "Sender@x", "_NAME_@_PUBLICKEY_")), sender, null, phone, 1).result()
        accountId = receiver
        page(0).requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoRefresh()
        until { list(0).toSet() == setOf("Letter", "Memo") }
        drawer(3)
        // Menu row 1 opens the pick-code dialog, which works from the roster page too.
        menu(1)
        val dialog = home.childFragmentManager.findFragmentByTag("ReceiveCertificationDialog") as ReceiveCertificationDialog
        dialog.requireView().findViewById<EditText>(R.id.et_pick_code).setText(code)
        dialog.requireView().findViewById<View>(R.id.btn_receive_confirm).performClick()
        until { list(0).toSet() == setOf("Letter", "Memo", "Diploma") }
        // A code is good once.
        home.confirm(code)
        until { ShadowToast.getTextOfLatestToast() == "提取码已使用" }
    }

    @Test
    fun scansOfEachKind() {
        signUp("Owner")
        val code = share(asset("Shared", "Owner@x", null))
        signUp("Scanner")
        launch()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        menu(4)
        val request = shadowOf(activity).nextStartedActivityForResult
        // The camera's frame holding a group's code.
        val scan = Robolectric.buildActivity(ScanActivity::class.java, request.intent).setup().get()
        // Read by reflection so a frame can be fed to the shadow camera.
        val camera = ScanActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(scan) as android.hardware.Camera
        val size = camera.parameters.previewSize
        // A square code the size of the frame's height fits inside the wider frame.
        val qr = QRCodeWriter().encode("certwallet://contact?accountId=a1&groupId=g1&groupName=Class", BarcodeFormat.QR_CODE, size.height, size.height)
        // This is a YUV 4:2:0 frame: width×height luma bytes, then half as many chroma bytes, here
        // a neutral 128. For 640×480 that is 307,200 + 153,600 = 460,800 bytes.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        // Luma is 0 for a dark module and 0xFF (-1 as a byte) elsewhere, including to the right of
        // the code.
        for (y in 0 until size.height) for (x in 0 until size.width) frame[y * size.width + x] = if (x < size.height && qr.get(x, y)) 0 else -1
        shadowOf(camera).invokePreviewCallback(frame)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).resultIntent)
        val join = started()
        assertEquals(listOf("cn.eltevel.lianpin.feature.join.JoinGroupActivity", "a1", "g1", "Class"),
            listOf(join.component!!.className) + listOf("accountId", "groupId", "groupName").map { join.getStringExtra(it) })

        fun deliver(text: String) {
            menu(4)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
        }
        // Surrounding spaces are trimmed before the link is read.
        deliver(" certwallet://share?action=copy&pickCode=$code ")
        until { list(0) == listOf("Shared") }

        deliver("certwallet://login?key=k1")
        idle()
        accountId = ""
        deliver("certwallet://login?key=k2")
        until { ShadowToast.getTextOfLatestToast() == "请先登录" }
        // Only one toast in the whole test: the share and the first login showed none.
        assertEquals(1, ShadowToast.shownToastCount())

        // Text that is no known link opens a WebViewActivity of type 1, which loads the text as
        // data.
        deliver("hello")
        val web = started()
        assertEquals(listOf("cn.eltevel.lianpin.feature.web.WebViewActivity", 1, "hello"),
            listOf(web.component!!.className, web.getIntExtra("type", 0), web.getStringExtra("sourceUrl")))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get().findViewById<WebView>(R.id.web_view)
        assertEquals("hello", shadowOf(page).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun aCardOpensAfterItsTemplateIsDownloaded() {
        val pk = signUp("Wang")
        store(asset("Signed", "Other@o", "Wang@$pk", signed = true))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        launch()
        until { list(0) == listOf("Signed") }
        // The first tap downloads template 1001; the second opens with it already in the cache.
        for (time in 1..2) {
            tap(recycler(0), 0)
            var intent: Intent? = null
            until { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
            assertEquals(listOf("cn.eltevel.lianpin.feature.certification.CertificationDetailActivity", "Signed", "1001"),
                listOf(intent!!.component!!.className, intent!!.getStringExtra("certificationId"), intent!!.getStringExtra("templateId")))
            assertTrue(File(getAppCacheDir("template/1001/detail"), "detail.html").exists())
        }
    }

    @Test
    fun swipeDeletesLocallyOrOnTheServerFirst() {
        signUp("From")
        val code = share(asset("Remote", "From@f", null))
        val pk = signUp("Me")
        // "Draft" (type 1) and "Unknown" are stored only in the local db.
        store(asset("Draft", "Me@$pk", null, type = 1), asset("Unknown", "Other@o", "Me@$pk"))
        launch()
        // "Remote" enters the inbox through the pick code.
        home.confirm(code)
        until { list(1) == listOf("Draft") && list(0).size == 2 }
        swipeDelete(recycler(1), 0)
        confirmDelete(1)
        until { list(1).isEmpty() }
        // The server does not know "Unknown": it stays.
        swipeDelete(recycler(0), list(0).indexOf("Unknown"))
        confirmDelete(0)
        until { toastText() == "证书不存在" }
        swipeDelete(recycler(0), list(0).indexOf("Remote"))
        confirmDelete(0)
        // "Remote" goes once the server accepts the deletion; "Unknown" remains.
        until { list(0) == listOf("Unknown") }
    }

    @Test
    fun rosterListsOpensAndDeletesGroups() {
        signUp("Boss")
        val groups = GroupRepository({ api }, AppExecutors(), db.certificationAssetDao())
        groups.createGroup("Class A", "phone", null).result()
        groups.createGroup("Class B", "phone", null).result()
        launch()
        drawer(3)
        val roster = home.childFragmentManager.fragments.filterIsInstance<RosterFragment>().single().requireView().findViewById<SwipeRecyclerView>(R.id.rcv_roster)
        val names = { (0 until roster.childCount).map { roster.getChildAt(it).findViewById<TextView>(R.id.tv_group_name).text.toString() } }
        until { names() == listOf("Class A", "Class B") }
        // Row 1 opens the group screen (intentType 2) with that group as its extra.
        tap(roster, 1)
        val intent = started()
        assertEquals(listOf("cn.eltevel.lianpin.feature.contact.ContactActivity", 2, "Class B"),
            listOf(intent.component!!.className, intent.getIntExtra("intentType", 0), (intent.getSerializableExtra("group") as cn.eltevel.lianpin.data.vo.Group).name))
        // A swipe delete also removes the group on the server.
        swipeDelete(roster, 0)
        until { names() == listOf("Class B") }
        assertEquals(listOf("Class B"), groups.getGroupList().result().data!!.map { it.name })
    }

    @Test
    fun searchFindsByKeywordAndOpensTheCard() {
        val pk = signUp("Zhao")
        store(asset("Degree", "Zhao@$pk", null), asset("Salary", "Zhao@$pk", null, "收入证明"))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        launch()
        v<View>(R.id.btn_search).performClick()
        idle()
        val search = home.childFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        val results = search.requireView().findViewById<SwipeRecyclerView>(R.id.rcv_certification_list)
        search.requireView().findViewById<EditText>(R.id.et_search).setText("收入")
        val found = { (results.originAdapter as CertificationAssetListAdapter).currentList.orEmpty().map { it.header.subject } }
        // The keyword finds Salary through its template name 收入证明.
        until { found() == listOf("Salary") }
        tap(results, 0)
        var intent: Intent? = null
        until { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals(listOf("cn.eltevel.lianpin.feature.certification.CertificationEditActivity", "Salary", "2001"),
            listOf(intent!!.component!!.className, intent!!.getStringExtra("certificationId"), intent!!.getStringExtra("templateId")))
    }

    @Test
    fun listPagesAndFiltersFollowTheQueryRules() {
        val pk = signUp("Sun")
        // 40 days must be a Long: 3,456,000,000 ms exceeds Int's 2,147,483,647.
        val old = System.currentTimeMillis() - 40L * 24 * 3600 * 1000
        val now = System.currentTimeMillis()
        store(asset("In", "Other@o", "Sun@$pk"), asset("InOld", "Other@o", "Sun@$pk", created = old),
            asset("InProof", "Other@o", "_NAME_@_PUBLICKEY_", "在职证明", created = now - 1000), asset("Copy", "Other@o", null, created = now - 2000),
            asset("Draft", "Sun@$pk", null, type = 1), asset("Sent", "Sun@$pk", "Other@o"))
        launch()
        until { list(0).size == 4 }
        // The inbox holds cards sent to this account, to the placeholder recipient, and to no one,
        // newest first, so InOld comes last. Drafts (type 1) go to page 1 and own sent cards to
        // page 2.
        assertEquals(listOf(listOf("In", "InProof", "Copy", "InOld"), listOf("Draft"), listOf("Sent")), (0..2).map { list(it) })
        // Filter the inbox: 学历证书 within a week.
        val view = page(0).requireView()
        val tags = view.findViewById<TagFlowLayout>(R.id.flowLayout_template_type)
        until { tags.childCount == 8 }
        (0 until tags.childCount).map { tags.getChildAt(it) as TagView }.first { (it.getChildAt(0) as TextView).text == "学历证书" }.performClick()
        // Radio tag "1" limits the list to the last week. InOld (40 days old) and InProof (在职证明)
        // drop out.
        view.findViewWithTag<RadioButton>("1").performClick()
        v<View>(R.id.btn_filter).performClick()
        view.findViewById<View>(R.id.btn_confirm).performClick()
        until { list(0) == listOf("In", "Copy") }
        // "全部类型" filters no template, as "" does.
        tags.getChildAt(0).performClick()
        view.findViewWithTag<RadioButton>("0").performClick()
        view.findViewById<View>(R.id.btn_confirm).performClick()
        until { list(0).size == 4 }
    }

    @Test
    fun aRecycledRowLosesTheToSignIcon() {
        // "pk" matches the "Me@pk" recipient, so ToSign counts as waiting for this key's
        // signature.
        val row = CertificationAssetViewHolder(FrameLayout(app))
        val type = row.itemView.findViewById<ImageView>(R.id.iv_certification_type)
        row.bindTo(asset("ToSign", "Other@o", "Me@pk"), "pk")
        assertNotNull(type.drawable)
        for (other in listOf(asset("Copy", "Other@o", null), asset("Sent", "Me@pk", "Other@o"))) {
            // After a to-sign card, rebinding to a copy or a sent card must clear the icon.
            row.bindTo(asset("ToSign", "Other@o", "Me@pk"), "pk")
            row.bindTo(other, "pk")
            assertNull(type.drawable)
        }
    }
}
