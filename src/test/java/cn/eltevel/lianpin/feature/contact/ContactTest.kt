package cn.eltevel.lianpin.feature.contact

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.eltevel.lianpin.data.result
import org.robolectric.Robolectric
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.ContactCertificationListAdapter
import cn.eltevel.lianpin.adapter.ContactListAdapter
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.vo.Contact
import cn.eltevel.lianpin.data.vo.ContactSectionEntity
import cn.eltevel.lianpin.feature.home.RosterFragment
import cn.eltevel.lianpin.widget.AccountInfoTextLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ContactTest : ContactTestBase() {

    /**
     * Deletes the row at [position] through the first button of its right swipe menu, then waits
     * for the reload. The extra 60 ms of looper time runs main-thread work posted with a short
     * delay, so the caller reads the rows after that work.
     */
    private fun GroupFragment.swipeDelete(position: Int) {
        // Without this layout the view holder at [position] may not exist, and the `!!` fails.
        val row = requireView().findViewById<SwipeRecyclerView>(R.id.rcv_group_contacts).layoutAll().findViewHolderForAdapterPosition(position)!!.itemView
        row.findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0).performClick()
        idle()
        waitFor { loaded() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
    }

    @Test
    fun createdGroupWithItsFieldsAndLabelIsInTheRoster() {
        signUp("Owner")
        val activity = open(1)
        val create = activity.screen<CreateGroupFragment>()
        val labels = create.requireView().findViewById<RecyclerView>(R.id.rcv_labels)
        // The labels arrive asynchronously. Tapping before all ten are bound would miss the rows
        // at 2 and 6.
        waitFor { labels.adapter!!.itemCount == 10 }
        create.requireView().findViewById<EditText>(R.id.et_group_name).setText("Class C")
        // ID card and phone come chosen; add e-mail and the diploma template.
        for (position in listOf(2, 6)) labels.layoutAll().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        create.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { activity.screen<Fragment>() is GroupFragment }
        val title = activity.screen<GroupFragment>().requireView().findViewById<EditText>(R.id.et_group_name)
        // The title is the name, "·", and the member count. A new group has 0.
        assertEquals("Class C·0人", title.text.toString())
        val group = vm.groupRepository.getGroupList().result().data!!.single()
        // The required fields are stored comma-joined, in the order idcard, phone, email.
        assertEquals(listOf("Class C", "idcard,phone,email", "1001", "学历证书"),
                listOf(group.name, group.requiredField, group.templates!!.single().templateId, group.templates!!.single().templateName))

        val home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, RosterFragment()).commitNow()
        val roster = home.findViewById<RecyclerView>(R.id.rcv_roster)
        // The account is new, so the created group is the roster's only row.
        waitFor { roster.childCount == 1 }
        assertEquals("Class C", roster.getChildAt(0).findViewById<TextView>(R.id.tv_group_name).text.toString())
    }

    @Test
    fun groupShowsItsContactsByLetterIsRenamedExportedAndDeleted() {
        signUp("Owner")
        val group = group("Class", "王五", "李四", "Alice", "张三", "刘一")
        val activity = open(2, group)
        val screen = activity.screen<GroupFragment>()
        val title = screen.requireView().findViewById<EditText>(R.id.et_group_name)
        waitFor { screen.rows().isNotEmpty() }
        // Headers sort by letter, and Chinese names fall under their pinyin initial. 李四 and 刘一
        // both go under L, li before liu.
        assertEquals(listOf("[A]", "Alice", "[L]", "李四", "刘一", "[W]", "王五", "[Z]", "张三"), screen.rows())
        assertEquals("Class·5人", title.text.toString())

        title.performClick()
        title.setText("Class 2")
        title.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        waitFor { screen.loaded() }
        // Saving with the IME "done" action puts the count back after the new name.
        assertEquals("Class 2·5人", title.text.toString())
        assertEquals("Class 2", vm.groupRepository.getGroup(group.id).result().data!!.name)

        screen.menu(2)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The started activity is a chooser. The share intent inside it carries a link to the
        // exported file, whose lines hold name,idNum as `group` created them.
        val export = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(URL(export.getStringExtra(Intent.EXTRA_TEXT)).readText().contains("刘一,id-刘一"))

        // The last contact alone in its letter takes its header along; one of two leaves it.
        screen.swipeDelete(8)
        // 张三 was deleted first, at row 8, so 李四 is still row 3. This is why the deletions run from
        // the end.
        screen.swipeDelete(3)
        assertEquals(listOf("[A]", "Alice", "[L]", "刘一", "[W]", "王五"), screen.rows())
        assertEquals("Class 2·3人", title.text.toString())
        assertEquals(listOf("Alice", "刘一", "王五"), vm.groupRepository.getGroupContacts(group.id).result().data!!.map { it.name }.sorted())

        // Menu item 3 deletes the group and closes the screen.
        screen.menu(3)
        waitFor { activity.isFinishing }
        assertTrue(vm.groupRepository.getGroupList().result().data!!.none { it.id == group.id })
    }

    @Test
    fun scannedCardIsAddedAndACardWithoutCodeIsReported() {
        signUp("Owner")
        val group = group("Class")
        val activity = open(2, group)
        activity.screen<GroupFragment>().menu(1)
        val scan = activity.screen<ScanIDCardFragment>()
        // An image with no code cannot be read, and the failure is shown as a toast.
        scan(activity, scan, R.id.iv_id_card_front, cardImage())
        assertEquals("recognize id card error", ShadowToast.getTextOfLatestToast())

        scan(activity, scan, R.id.iv_id_card_front, cardImage("name=张三", "gender=男", "ethnic=汉", "birthday=19900101",
                "address=北京市", "idNumber=110101199001010011"))
        // With only the front read, confirming is refused until the validity side is scanned.
        scan.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("请扫描身份证有效期面", ShadowToast.getTextOfLatestToast())
        val back = scan(activity, scan, R.id.iv_id_card_back, cardImage("issueAuthority=北京市公安局", "signDate=20100101", "expiryDate=20300101"))
        scan.requireView().findViewById<View>(R.id.btn_confirm).performClick()

        val result = activity.screen<IdCardRecognizeResultFragment>()
        val field = { id: Int -> result.requireView().findViewById<AccountInfoTextLayout>(id).textValue }
        // The valid date is signDate and expiryDate joined by "-".
        assertEquals(listOf("张三", "110101199001010011", "北京市公安局", "20100101-20300101"),
                listOf(field(R.id.infoTextLayout_name), field(R.id.infoTextLayout_idNumber), field(R.id.infoTextLayout_issueAuthority), field(R.id.infoTextLayout_validDate)))
        result.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { activity.screen<Fragment>() is GroupFragment }
        val screen = activity.screen<GroupFragment>()
        waitFor { screen.rows() == listOf("[Z]", "张三") }
        val title = screen.requireView().findViewById<EditText>(R.id.et_group_name)
        assertEquals("Class·1人", title.text.toString())

        val contact = vm.groupRepository.getGroupContacts(group.id).result().data!!.single()
        val detail = vm.groupRepository.getGroupContactDetail(contact.id).result().data!!
        assertEquals(listOf("男", "汉", "19900101", "北京市"), listOf(detail.sex, detail.nation, detail.birth, detail.address))
        // The uploaded back image must be the exact bytes the camera saved.
        assertArrayEquals(back, URL(detail.idcardBack).readBytes())
        // a card gives no phone, e-mail or digital identity: their rows stay hidden
        assertEquals(listOf(null, null, null), listOf(detail.phone, detail.email, detail.ethAddress))

        // the group was opened with no members: the title counts what the list holds
        screen.swipeDelete(1)
        assertEquals("Class·0人", title.text.toString())
    }

    @Test
    fun receiveContactShowsTheChosenGroupsCode() {
        val owner = signUp("Owner")
        group("Family")
        val group = group("Class A")
        val activity = open(0)
        val screen = activity.screen<ReceiveContactFragment>()
        val groups = screen.requireView().findViewById<LinearLayout>(R.id.ll_groups)
        waitFor { groups.childCount == 2 }
        // Groups show in creation order, so child 1 is "Class A".
        groups.getChildAt(1).performClick()
        val bitmap = (screen.requireView().findViewById<ImageView>(R.id.iv_qr_code).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // The code is decoded from the shown pixels, so the check covers the rendered image and
        // not only the string behind it.
        val code = Uri.parse(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text)
        assertEquals(listOf("certwallet", "contact", owner, group.id, "Class A"), listOf(code.scheme, code.host,
                code.getQueryParameter("accountId"), code.getQueryParameter("groupId"), code.getQueryParameter("groupName")))
    }

    @Test
    fun contactRowsMatchByIdAndNameAndARecycledRowShowsOnlyItsOwnDetail() {
        // Only the id, name and phone vary here; the other fields stay empty.
        fun row(id: String, name: String, phone: String) = ContactSectionEntity(Contact("", "", id, "", name, phone, ""))
        assertNotEquals(row("1", "A", ""), row("2", "B", ""))
        // Rows compare by id and name only; the phone is ignored.
        assertEquals(row("1", "A", ""), row("1", "A", "138"))
        val adapter = ContactListAdapter(listOf(row("1", "A", "13800000000"), row("2", "B", "")))
        val holder = adapter.createViewHolder(FrameLayout(app), 0)
        adapter.bindViewHolder(holder, 0)
        // The second contact has no phone, so the extra-info text set for the first must be
        // cleared on rebind.
        adapter.bindViewHolder(holder, 1)
        assertEquals("", holder.getView<TextView>(R.id.tv_contact_extra_info).text.toString())
    }

    @Test
    fun aCertificateRowKeepsItsOwnBackgroundWhenTheEarlierItemsLoadArrivesLate() {
        fun asset(template: String) = CertificationAsset(CertificationHeader(template, "A@a", null, 1L, template, template),
                CertificationBody(content = listOf()), mutableListOf(), mutableListOf())
        val adapter = ContactCertificationListAdapter(R.layout.item_certification_list, listOf(asset("1002"), asset("2002")))
        // Both holders come from the same adapter. `other` binds item 0 later only to show when
        // that image load has finished.
        val (row, other) = List(2) { adapter.createViewHolder(FrameLayout(app), 0) }
        val background = { holder: RecyclerView.ViewHolder -> (holder.itemView.background as? BitmapDrawable)?.bitmap }
        adapter.bindViewHolder(row, 1)
        waitFor { background(row) != null }
        val own = background(row)
        // the row shows 1002 a moment, then 2002 again from memory; 1002 arrives later, as for `other`
        adapter.bindViewHolder(row, 0)
        adapter.bindViewHolder(row, 1)
        adapter.bindViewHolder(other, 0)
        waitFor { background(other) != null }
        // The bitmap is the same instance, so the late result for 1002 did not replace this row's
        // own 2002 background.
        assertSame(own, background(row))
    }
}
