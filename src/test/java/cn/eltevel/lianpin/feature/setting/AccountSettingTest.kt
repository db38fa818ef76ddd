package cn.eltevel.lianpin.feature.setting

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.result
import cn.eltevel.lianpin.forgetFileProviderRoots
import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.vo.CredentialDTO
import cn.eltevel.lianpin.data.vo.InstitutionRegisterDTO
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.feature.MainActivity
import cn.eltevel.lianpin.feature.account.AccountActivity
import cn.eltevel.lianpin.feature.fingerprint.FingerprintDialogFragment
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.InfoTextLayout
import cn.eltevel.lianpin.widget.PasswordInputView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.suke.widget.SwitchButton
import com.tencent.authsdk.activity.IdcardOcrResultActivity
import com.tencent.authsdk.next
import com.tencent.authsdk.passCardAndLiveness
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** The settings jobs, each from AccountSettingActivity opened from the home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingTest {
    private val server = TestServer.ensureStarted()
    private val app = RuntimeEnvironment.getApplication()
    private val module = AppModule()
    private val accounts = AccountRepository({ module.provideApiService(module.providesRequestInterceptor()) },
            { module.provideDb().accountDao() }, { module.provideDb().accountExtDao() }, AppExecutors())
    private val mnemonic = "apple brave cloud delta eagle fiber grape house ivory jelly kite lemon"
    private lateinit var activity: AccountSettingActivity

    /**
     * 64 hex characters from eight 8-digit groups. Each value is at most 7fffffff, so it always
     * fills exactly 8 digits. Every call differs, so credentials and e-mails do not collide across
     * runs.
     */
    private fun hex() = (1..8).joinToString("") { "%08x".format((0..Int.MAX_VALUE).random()) }
    /**
     * This must match the app's own derivation, or the decryptions below fail.
     */
    private fun key(password: String) = MD5(password + "iclass0711").toUpperCase()
    private fun encrypt(password: String, text: String) =
            key(password).let { HexUtil.byte2hex(AESCrypto.encrypt(it, it.substring(16), text.toByteArray())) }

    /** A person signed in with a key pair under the password 123456. */
    private fun signUpUser(): String {
        // "139" plus 8 random digits gives an 11-digit number, so repeated runs seldom collide on
        // the shared server.
        val phone = "139" + (10000000..99999999).random()
        accounts.sendSmsCode2Phone(PhoneDTO(phone)).result()
        // The SMS code is read back from the server for exactly this phone.
        val id = accounts.signUpUser(UserRegisterDTO("110101199001010011", "张三", server.lastCode(phone), phone)).result().data!!.id
        // The mnemonic and key are sealed under 123456, which the password-change test later
        // replaces.
        accounts.addCredential(CredentialDTO("ab12cd34ef56", encrypt("123456", mnemonic), encrypt("123456", hex()), hex(), id)).result()
        return id
    }

    /**
     * Accounts live under the default path; organisations need "account/orgnizes/get/".
     */
    private fun onServer(id: String, path: String = "account/accounts/"): JsonObject =
            JsonParser.parseString(URL(server.url() + "/" + path + id).readText()).asJsonObject["data"].asJsonObject

    /**
     * Up to 500 rounds of 20 ms, about 10 s. The main looper is idled each round so posted work
     * and LiveData updates run.
     */
    private fun until(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Opens the settings as the home screen's drawer header does. */
    private fun open(): AccountSettingActivity {
        // With the guide marked as shown, home opens without it covering the drawer header.
        var hasShownGuideView by PreferenceHelper("hasShownGuideView", false)
        hasShownGuideView = true
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cl_account_info).performClick()
        // The click only records the intent, so the settings activity is built from it here.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AccountSettingActivity::class.java.name, intent.component!!.className)
        activity = Robolectric.buildActivity(AccountSettingActivity::class.java, intent).setup().get()
        // The name row appears only after the account has loaded.
        until { view<View>(R.id.infoTextLayout_setting_name) != null }
        return activity
    }

    private fun <T : View> view(id: Int): T? = activity.findViewById(id)
    /**
     * InfoTextLayout keeps its value inside, so it is read through getTextValue rather than as a
     * TextView.
     */
    private fun text(id: Int) = view<View>(id).let { if (it is InfoTextLayout) it.getTextValue() else (it as TextView).text.toString() }
    private fun shown(id: Int) = view<View>(id)!!.visibility == View.VISIBLE
    private fun click(id: Int) = view<View>(id)!!.performClick().also { shadowOf(Looper.getMainLooper()).idle() }
    private fun account(): Account? =
            ViewModelProviders.of(activity).get(SettingViewModel::class.java).mAccount.value?.data?.account
    private fun screen(): Fragment =
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_setting)!!.childFragmentManager.primaryNavigationFragment!!
    /**
     * The app's own toast layout is read first; a plain text toast is the fallback.
     */
    private fun toast() = ShadowToast.getLatestToast().view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast()
    private inline fun <reified T : DialogFragment> dialog() = screen().childFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun userInfoAndDigitalIdentityAreShown() {
        signUpUser()
        open()
        // The ID number keeps its first 6 and last 4 digits: "110101199001010011" becomes "110101"
        // plus 8 stars plus "0011".
        assertEquals(listOf("张三", "110101********0011", "0x  ab12 cd34 ef56 "),
                listOf(text(R.id.infoTextLayout_setting_name), text(R.id.infoTextLayout_setting_idCard), text(R.id.tv_account_address)))
        assertTrue(shown(R.id.infoTextLayout_setting_electronicSeal) && shown(R.id.include_account_unauthenticated))
        assertFalse(shown(R.id.include_account_authenticated))
        click(R.id.infoTextLayout_setting_digital_identity)
        assertEquals(listOf("0xab12cd34ef56", account()!!.publickey), listOf(text(R.id.tv_eth_address), text(R.id.tv_public_key)))
        assertNotNull(view<ImageView>(R.id.iv_qr_code)!!.drawable)
        click(R.id.ib_back)
        assertTrue(screen() is AccountSettingFragment && !activity.isFinishing)
        click(R.id.ib_back) // the first screen's back leaves the settings
        assertTrue(activity.isFinishing)
    }

    @Test
    fun organisationInfoIsShownEditedAndSentForCertification() {
        val email = "org${hex()}@example.com"
        val id = accounts.signUpInstitution(InstitutionRegisterDTO(email, "某某机构", "北京市海淀区", "01012345678")).result().data!!.id
        open()
        assertEquals(listOf("某某机构", "北京市海淀区", "01012345678", email), listOf(R.id.infoTextLayout_setting_name,
                R.id.infoTextLayout_setting_address, R.id.infoTextLayout_setting_phone, R.id.infoTextLayout_setting_email).map { text(it) })
        // An organisation gets no electronic seal row and starts unauthenticated.
        assertFalse(shown(R.id.infoTextLayout_setting_electronicSeal) || shown(R.id.include_account_authenticating))

        click(R.id.infoTextLayout_setting_english_name)
        until { text(R.id.et_company_address) == "北京市海淀区" }
        view<EditText>(R.id.et_company_english_name)!!.setText("Some Org")
        click(R.id.btn_confirm)
        until { view<View>(R.id.infoTextLayout_setting_english_name) != null && text(R.id.infoTextLayout_setting_english_name) == "Some Org" }
        assertEquals("Some Org", onServer(id, "account/orgnizes/get/")["englishname"].asString)

        click(R.id.btn_apply_for_authentication)
        until { shown(R.id.include_account_authenticating) }
        assertFalse(shown(R.id.include_account_unauthenticated))
        // The WAIT status must agree locally and on the server.
        assertEquals(listOf("WAIT", "WAIT"), listOf(account()!!.status, onServer(id, "account/orgnizes/get/")["status"].asString))
    }

    @Test
    fun editedEmailIsSavedOnTheServerAndShown() {
        val id = signUpUser()
        open()
        click(R.id.infoTextLayout_setting_email)
        view<EditText>(R.id.textInputEditText)!!.setText("zhang@example.com")
        click(R.id.btn_confirm)
        until { view<View>(R.id.infoTextLayout_setting_email) != null && text(R.id.infoTextLayout_setting_email) == "zhang@example.com" }
        assertEquals("zhang@example.com", onServer(id)["email"].asString)
    }

    @Test
    fun avatarIsUploadedAndItsUrlShown() {
        val id = signUpUser()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // as on a device, the public Pictures folder (the camera's, shared through the FileProvider) is on external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        forgetFileProviderRoots()
        open()
        click(R.id.infoTextLayout_setting_avatar)
        click(R.id.btn_change)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // These 300 bytes are not a real image, so any decoding or recompressing on upload would
        // fail the byte comparison below.
        val photo = File(app.cacheDir, "me.png").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        until { onServer(id)["headImage"] != null }
        val url = account()!!.avatar!!
        assertTrue(url.startsWith(server.url() + "/avatar/"))
        assertEquals(url, onServer(id)["headImage"].asString)
        assertArrayEquals(photo.readBytes(), URL(url).readBytes())
    }

    @Test
    fun sealIsUploadedAndItsUrlSaved() {
        val id = signUpUser()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        forgetFileProviderRoots()
        open()
        click(R.id.infoTextLayout_setting_electronicSeal)
        click(R.id.btn_change)
        val pick = shadowOf(activity).nextStartedActivityForResult
        val seal = File(app.cacheDir, "seal.png").apply { writeBytes(ByteArray(200) { (it * 3).toByte() }) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(seal)))
        // Before the upload the field may be absent, JSON null or empty, so the wait is for a
        // non-empty string.
        until { onServer(id)["elecseal"]?.takeIf { it.isJsonPrimitive }?.asString.orEmpty().isNotEmpty() }
        val url = onServer(id)["elecseal"].asString
        assertTrue(url, url.startsWith(server.url() + "/seal/"))
        // The local account must hold the same URL as the server.
        assertEquals(url, account()!!.electronSeal)
        assertArrayEquals(seal.readBytes(), URL(url).readBytes())
    }

    @Test
    fun fingerprintSigningOnWithTheRightPasswordOnlyThenOff() {
        signUpUser()
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        open()
        val switch = view<SwitchButton>(R.id.sb_fingerprint)!!
        val encryptedPwd by PreferenceHelper("encryptedPwd", "")
        val encryptionIv by PreferenceHelper("encryptionIv", "")
        // The first round's wrong password must leave the switch off with nothing stored; the
        // second opens the fingerprint dialog.
        for (password in listOf("000000", "123456")) {
            switch.toggle(false)
            shadowOf(Looper.getMainLooper()).idle()
            dialog<DialogFragment>().dialog!!.findViewById<PasswordInputView>(R.id.passwordInput).setText(password)
            shadowOf(Looper.getMainLooper()).idle()
            // assertFalse over an "or" requires all three: switch off, no stored password, and the
            // error toast.
            if (password == "000000") assertFalse(switch.isChecked || encryptedPwd.isNotEmpty() || toast() != "您输入的密码错误！")
        }
        // single() fails unless exactly one fingerprint dialog is showing.
        dialog<FingerprintDialogFragment>()
        sensor.authenticationSucceeds()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(switch.isChecked && encryptedPwd.isNotEmpty() && encryptionIv.isNotEmpty())
        switch.toggle(false)
        // The concatenation is empty only if switching off cleared both preferences.
        assertEquals("", encryptedPwd + encryptionIv)
    }

    @Test
    fun passwordIsChangedAndTheOldOneRefused() {
        val id = signUpUser()
        open()
        // The second round offers 123456 again, which is by then the wrong old password.
        for (round in 1..2) {
            click(R.id.infoTextLayout_setting_pwd)
            until { account() != null }
            view<EditText>(R.id.et_old_password)!!.setText("123456")
            view<EditText>(R.id.et_new_password)!!.setText("654321")
            click(R.id.btn_confirm)
            if (round == 1) until { view<View>(R.id.infoTextLayout_setting_pwd) != null }
        }
        assertNotNull(view<View>(R.id.et_old_password)) // refused: still on the password screen
        val saved = account()!!
        val key = key("654321")
        // Decrypting with the new password's key proves the mnemonic was re-encrypted, not just
        // the password changed.
        assertEquals(mnemonic, String(AESCrypto.decrypt(key, key.substring(16), HexUtil.hex2byte(saved.encryptMnemonic))!!))
        assertEquals(saved.encryptPrivateKey, onServer(id)["activeCredential"].asJsonObject["encryptpPk"].asString)
    }

    @Test
    fun logoutClearsTheAccountAndOpensAccountActivity() {
        signUpUser()
        var encryptedPwd by PreferenceHelper("encryptedPwd", "")
        var encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
        // Non-empty values are planted so that clearing them on logout can be seen.
        encryptedPwd = "p"
        encryptedPrivateKey = "k"
        open()
        click(R.id.btn_logout)
        dialog<DialogFragment>().requireView().findViewById<View>(R.id.btn_alert_confirm).performClick()
        val accountId by PreferenceHelper("accountId", "")
        assertEquals("", accountId + encryptedPwd + encryptedPrivateKey)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, next.component!!.className)
        // CLEAR_TASK means back cannot return to the signed-out screens.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && activity.isFinishing)
    }

    /** Opens the auth SDK's first page from the settings screen's verification button. */
    private fun startRealNameCheck(): IdcardOcrResultActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        open()
        click(R.id.btn_apply_for_authentication)
        until { shadowOf(activity).peekNextStartedActivity() != null }
        return next(activity, IdcardOcrResultActivity::class.java).get()
    }

    @Test
    fun realNameCheckedThroughCardAndLivenessComesBackVerified() {
        val id = signUpUser()
        // a token that no card-and-liveness run has verified leaves the account unverified
        val unverified = accounts.checkFaceId(accounts.getAuthBizToken().result().data!!).result()
        assertEquals(listOf(Status.ERROR, "人脸核验未通过"), listOf(unverified.status, unverified.message))
        assertFalse(onServer(id)["authenticated"].asBoolean)
        val input = startRealNameCheck()
        passCardAndLiveness(input)
        until { account()?.authenticated == true && shown(R.id.include_account_authenticated) }
        assertFalse(shown(R.id.include_account_unauthenticated))
        assertTrue(onServer(id)["authenticated"].asBoolean)
    }

    @Test
    fun backingOutOfTheRealNameCheckChangesNothing() {
        val id = signUpUser()
        startRealNameCheck().onBackPressed()
        // One second lets the delayed cancel handling and its toast run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals("实名认证申请已取消", toast())
        assertTrue(shown(R.id.include_account_unauthenticated))
        assertFalse(account()!!.authenticated || onServer(id)["authenticated"].asBoolean)
    }

    @Test
    fun aPasswordInputMadeInCodeShowsAndReportsEveryDigit() {
        // Without a layout the view has no size and draws nothing.
        val input = PasswordInputView(app).apply { layout(0, 0, 600, 100) }
        var reported = -1
        input.setTextLenChangeListener(object : PasswordInputView.TextLenChangeListener {
            override fun onTextLenChange(text: CharSequence, len: Int) { reported = len }
        })
        for (text in listOf("123", "1")) {
            input.setText(text)
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            val canvas = Canvas().also { input.draw(it) }
            // Six dot slots; a dot counts as drawn when its radius is above 0. For "123" only the
            // first three are.
            val dots = (0 until 6).map { shadowOf(canvas).getDrawnCircle(it).radius > 0 }
            // Expected: the reported length, a black border, then one flag per slot.
            assertEquals(listOf(text.length, Color.BLACK) + List(6) { it < text.length },
                    listOf(reported, shadowOf(canvas).getDrawnRoundRect(0).paint.color) + dots)
        }
    }
}
