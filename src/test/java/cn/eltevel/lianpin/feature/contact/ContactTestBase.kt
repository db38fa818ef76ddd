package cn.eltevel.lianpin.feature.contact

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.eltevel.lianpin.App
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.adapter.ContactListAdapter
import cn.eltevel.lianpin.data.result
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.data.vo.IDCardVO
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.feature.join.JoinGroupViewModel
import cn.eltevel.lianpin.util.FileUtil
import cn.eltevel.lianpin.util.PreferenceHelper
import com.baidu.ocr.ui.camera.CameraActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** What the contact and join tests share: accounts on the server stand-in, groups, the contact screens. */
abstract class ContactTestBase {
    val server = TestServer.ensureStarted()
    val app: App get() = RuntimeEnvironment.getApplication() as App
    val vm by lazy { JoinGroupViewModel() }
    var accountId by PreferenceHelper("accountId", "")

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls [what] for up to 10 s. Between tries it runs main-looper work and sleeps 5 ms so
     * background threads progress. It fails the test if [what] is still false on one last check.
     */
    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
        assertTrue(what())
    }

    /** Signs up a new account, which becomes the signed-in one; returns its id. */
    fun signUp(name: String): String {
        // "138" plus eight digits from the clock. For example, a remainder of 12345 gives
        // 13800012345. Each call gets a fresh number unless two remainders match.
        val phone = "138" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        vm.accountRepository.sendSmsCode2Phone(PhoneDTO(phone)).result()
        return vm.accountRepository.signUpUser(UserRegisterDTO("110101199001010011", name, server.lastCode(phone), phone)).result().data!!.id
    }

    /** A new group of the signed-in account with these contacts, as the roster hands it on. */
    fun group(name: String, vararg contacts: String): Group {
        // Every group requires phone and carries template 1001, 学历证书.
        val id = vm.groupRepository.createGroup(name, "phone", listOf(GroupLabel(templateId = "1001", templateName = "学历证书"))).result().data!!.id
        contacts.forEach { vm.addGroupContact(id, IDCardVO(name = it, idNum = "id-$it")).result() }
        // Read back from the list so the object matches what the roster passes to the group
        // screen.
        return vm.groupRepository.getGroupList().result().data!!.single { it.id == id }
    }

    /**
     * [intentType] picks the first screen: 0 receive, 1 create, 2 the given group.
     */
    fun open(intentType: Int, group: Group? = null): ContactActivity = Robolectric.buildActivity(ContactActivity::class.java,
            Intent(app, ContactActivity::class.java).putExtra("intentType", intentType).putExtra("group", group)).setup().get()

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> ContactActivity.screen(): T {
        // Idling first lets a pending navigation commit, so the primary fragment is the current
        // destination. A wrong [T] fails only where the result is used as that type.
        idle()
        return supportFragmentManager.findFragmentById(R.id.nav_host_contact)!!.childFragmentManager.primaryNavigationFragment as T
    }

    fun Fragment.loaded() = childFragmentManager.findFragmentByTag("LoadingFragment") == null

    fun RecyclerView.layoutAll(): RecyclerView {
        // An exact 480×4000 size makes these short lists bind every row.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return this
    }

    /** The group screen's rows: "[X]" for a letter header, else the contact's name. */
    fun GroupFragment.rows(): List<String> {
        val adapter = requireView().findViewById<SwipeRecyclerView>(R.id.rcv_group_contacts).originAdapter as ContactListAdapter
        // Positions for which getItem gives null are dropped.
        return (0 until adapter.itemCount).mapNotNull { adapter.getItem(it) }.map { if (it.isHeader) "[${it.header}]" else it.t.name }
    }

    /** Opens the group screen's top-right menu and taps its item at [position]. */
    fun GroupFragment.menu(position: Int) {
        requireView().findViewById<View>(R.id.btn_more).performClick()
        idle()
        val popup: PopupWindow = shadowOf(app).latestPopupWindow
        popup.contentView.findViewById<RecyclerView>(R.id.rcv_popup_menu).layoutAll()
                .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** A card image: a QR code of the key=value lines (none for an empty card). */
    fun cardImage(vararg fields: String): Bitmap {
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (fields.isNotEmpty()) {
            // Lines are joined by newlines and encoded as utf-8 so Chinese values survive.
            val matrix = QRCodeWriter().encode(fields.joinToString("\n"), BarcodeFormat.QR_CODE, 300, 300, mapOf(EncodeHintType.CHARACTER_SET to "utf-8"))
            // The 300-pixel code sits at offset 50, leaving a 50-pixel white margin on each side.
            for (x in 0 until 300) for (y in 0 until 300) if (matrix.get(x, y)) bitmap.setPixel(50 + x, 50 + y, Color.BLACK)
        }
        return bitmap
    }

    /** Puts the card image where the camera stand-in finds it, taps [side] and hands back what the camera returns. */
    fun scan(activity: Activity, fragment: Fragment, side: Int, image: Bitmap): ByteArray {
        FileUtil.getSaveFile(app).outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        fragment.requireView().findViewById<View>(side).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraActivity::class.java, started.intent).create().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        idle()
        waitFor { fragment.loaded() }
        return FileUtil.getSaveFile(app).readBytes()
    }
}
