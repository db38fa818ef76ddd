package cn.eltevel.lianpin

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import cn.eltevel.lianpin.feature.AlertDialogFragment
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.feature.fingerprint.FingerprintDialogFragment
import cn.eltevel.lianpin.permission.PermissionsManager
import cn.eltevel.lianpin.permission.PermissionsResultAction
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.popupmenu.MenuItem
import cn.eltevel.lianpin.widget.popupmenu.PopupMenu
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class ScaffoldTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity and an empty
     * results list.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val results = mutableListOf<String>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val action = object : PermissionsResultAction {
        override fun onGranted() { results += "granted" }
        override fun onDenied(permission: String) { results += "denied $permission" }
    }

    @Test
    fun permissionAnswersReachTheAction() {
        // Camera is not granted, so a request is made, and the answer comes back as granted.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.CAMERA), action)
        var asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val fragment = BaseFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // The request goes through the fragment, but the answer is delivered to the activity's
        // onRequestPermissionsResult.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, fragment, arrayOf(Manifest.permission.RECORD_AUDIO), action)
        asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        // Once the permission is granted, the action hears granted without any answer being fed
        // in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, fragment, arrayOf(Manifest.permission.RECORD_AUDIO), action)
        // One entry per request, in the order the requests were made.
        assertEquals(listOf("granted", "denied ${Manifest.permission.RECORD_AUDIO}", "granted"), results)
    }

    @Test
    fun popupMenuClickGivesTheItemsPosition() {
        val menu = PopupMenu(activity, R.layout.popup_menu_home, R.layout.item_popup_menu_home, 1, 0)
        menu.addMenuList((0..2).map { MenuItem(R.drawable.ic_action_alert, R.drawable.ic_action_success, R.string.alert_confirm) })
        menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(position: Int, itemId: Int) { results += "$position $itemId" }
        })
        menu.showAsDropDown(activity.window.decorView, 0, 0)
        idle()
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.rcv_popup_menu)
        // The popup is not laid out on its own here, so the list is measured and laid out by hand
        // to create its item views.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 400, list.measuredHeight)
        // Item 2 must report its position and its text resource, and the click closes the popup.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf("2 ${R.string.alert_confirm}"), results)
        assertFalse(popup.isShowing)
    }

    @Test
    fun alertDialogHandsItsTypeToConfirmAndCancel() {
        val listener = object : AlertDialogFragment.AlertDialogButtonClickListener {
            override fun confirm(type: Int) { results += "confirm $type" }
            override fun cancel(type: Int) { results += "cancel $type" }
        }
        // The second dialog has no type argument, so cancel receives 0.
        for ((type, button) in listOf(1 to R.id.btn_alert_confirm, null to R.id.btn_alert_cancel)) {
            val dialog = AlertDialogFragment()
            dialog.arguments = Bundle().apply { putString("body", "b"); type?.let { putInt("type", it) } }
            dialog.setConfirmButtonClickListener(listener)
            dialog.show(activity.supportFragmentManager, "AlertDialogFragment")
            idle()
            dialog.requireView().findViewById<View>(button).performClick()
            idle()
            // Either button closes the dialog.
            assertFalse(dialog.isAdded)
        }
        assertEquals(listOf("confirm 1", "cancel 0"), results)
    }

    @Test
    fun maskAndPhoneCheck() {
        // Index 6 up to but not including 14 is masked, which is eight stars.
        assertEquals("110101********1234", "110101199001011234".mask(6, 14))
        // A text shorter than the range comes back unchanged.
        assertEquals("1234", "1234".mask(6, 14))
        // Eleven digits starting 13 pass; a 2 as the second digit, ten digits or a letter fail.
        assertTrue("13812345678".isValidPhone())
        assertFalse("12812345678".isValidPhone())
        assertFalse("1381234567".isValidPhone())
        assertFalse("1381234567a".isValidPhone())
    }

    @Test
    fun fingerprintCipherDecryptsWhatTheEncryptPurposeStored() {
        // The Robolectric fingerprint shadow replaces the sensor; authenticationSucceeds makes the
        // dialog report onAuthenticated.
        val sensor = Shadow.extract<ShadowFingerprintManager>(activity.getSystemService(FingerprintManager::class.java))
        val ciphers = mutableListOf<Cipher>()
        val callback = object : FingerprintDialogFragment.Callback {
            override fun onAuthenticated(cipher: Cipher) { ciphers += cipher }
            override fun onAuthenticateFailed() { results += "failed" }
            override fun onUsePassword() { results += "password" }
        }
        var encryptionIv by PreferenceHelper("encryptionIv", "")
        var encrypted = ByteArray(0)
        // The first round encrypts and the second decrypts. The IV saved between them is needed to
        // decrypt what the first cipher produced.
        for (purpose in listOf(Cipher.ENCRYPT_MODE, Cipher.DECRYPT_MODE)) {
            val dialog = FingerprintDialogFragment().newInstance()
            dialog.purpose = purpose
            dialog.callback = callback
            dialog.show(activity.supportFragmentManager, "FingerprintDialogFragment")
            idle()
            sensor.authenticationSucceeds()
            idle()
            if (purpose == Cipher.ENCRYPT_MODE) {
                encrypted = ciphers.last().doFinal("123456".toByteArray())
                encryptionIv = Base64.encodeToString(ciphers.last().iv, Base64.URL_SAFE)
            }
        }
        // The last cipher is the one from the decrypt round.
        assertEquals("123456", String(ciphers.last().doFinal(encrypted)))

        val dialog = FingerprintDialogFragment().newInstance()
        dialog.setPurpose(Cipher.DECRYPT_MODE)
        dialog.setCallback(callback)
        dialog.show(activity.supportFragmentManager, "FingerprintDialogFragment")
        idle()
        // The password button must report onUsePassword only, with no success or failure before
        // it.
        dialog.requireView().findViewById<View>(R.id.btn_fingerprint_use_password).performClick()
        assertEquals(listOf("password"), results)
    }
}
