package cn.eltevel.lianpin.feature.account

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.work.impl.WorkManagerImpl
import cn.eltevel.lianpin.App
import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.compressPubKey
import cn.eltevel.lianpin.data.await
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.feature.MainActivity
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.util.PreferenceHelper
import java.math.BigInteger
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.web3j.crypto.Sign

/** From the launcher with no account: sign up, wallet, home; after logout, sign in again. */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {
    /**
     * Declared first so the server URL is set before any activity builds one.
     */
    private val server = TestServer.ensureStarted()
    private var accountId by PreferenceHelper("accountId", "")
    private val encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
    private var hasShownGuideView by PreferenceHelper("hasShownGuideView", false)

    /**
     * Fails after 20 seconds, naming the step and the last toast shown.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what (last toast: ${lastToast()})")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun AccountActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.fl_account_container)
    private fun AccountActivity.text(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun AccountActivity.click(id: Int) = findViewById<TextView>(id).performClick()
    /**
     * Custom toast layouts carry the text in tv_toast_message; plain toasts fall back to their
     * text.
     */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /** The launcher opens AccountActivity; its intro leads to sign in, where a code is sent and entered. */
    private fun signInScreen(institution: Boolean, to: String, code: (String) -> String = { it }): AccountActivity {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
        // From the intro page at index 2, btn_next leads on to sign in.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        activity.click(R.id.btn_next)
        shadowOf(Looper.getMainLooper()).idle()
        if (institution) activity.findViewById<TextView>(R.id.rb_account_institution).performClick()
        activity.text(R.id.et_account, to)
        val unused = server.lastCode(to) // an institution's sign-up takes no code
        activity.click(R.id.btn_send_code)
        // `?:` binds tighter than `!=`: waits until the latest code differs from the one before
        // sending, null included.
        waitFor("code sent") { server.lastCode(to) ?: unused != unused }
        // code lets a test alter the entered code.
        activity.text(R.id.et_code, code(server.lastCode(to)))
        activity.click(R.id.btn_sign_in)
        return activity
    }

    private fun openHome(activity: AccountActivity, name: String) {
        // AccountActivity finishes once it starts home.
        waitFor("home opens") { activity.isFinishing }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Set before home is built, so home starts with the guide marked as shown.
        hasShownGuideView = true
        val home = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor("home shows the account") { home.findViewById<TextView>(R.id.tv_account_name)?.text == name }
    }

    /** Logs out as AccountSettingFragment's logout does. */
    private fun logout() {
        // The four preferences that tie this device to the account.
        listOf("accountId", "encryptedPrivateKey", "encryptedPwd", "encryptionIv").forEach { PreferenceHelper(it, "").deletePreference(it) }
        App.instance.loggedAccount = null
    }

    private fun signUpAndSignInAgain(institution: Boolean, to: String, name: String, fillForm: (AccountActivity) -> Unit) {
        val activity = signInScreen(institution, to)
        waitFor("sign-up form") { activity.screen() is SignUpUserFragment || activity.screen() is SignUpInstitutionFragment }
        fillForm(activity)
        // The wallet screen shows a 12-word mnemonic.
        waitFor("mnemonic shown") { activity.screen() is WalletFragment && activity.findViewById<TextView>(R.id.tv_mnemonic).text.split(" ").size == 12 }
        activity.text(R.id.et_password, "246810")
        activity.text(R.id.et_password_confirm, "246811")
        activity.click(R.id.btn_wallet_confirm)
        // A mismatched confirmation is refused and the screen stays.
        assertEquals("两次输入的密码不一致", lastToast())
        activity.text(R.id.et_password_confirm, "246810")
        activity.click(R.id.btn_wallet_confirm)
        openHome(activity, name)

        // The password chosen here opens the key material the way the sign screens check it.
        val id = accountId
        // Waits until the encrypted mnemonic has been written.
        val account = AppModule().provideDb().accountDao().getAccount(id).await { it?.encryptMnemonic != null }!!
        // The key is the uppercased 32-character MD5 hex; the IV is its last 16 characters.
        fun decrypt(password: String, hex: String?) = MD5(password + "iclass0711").toUpperCase()
            .let { key -> AESCrypto.decrypt(key, key.substring(16), HexUtil.hex2byte(hex))?.let { String(it) } }
        val mnemonic = activity.findViewById<TextView>(R.id.tv_mnemonic).text.toString()
        assertEquals(mnemonic, decrypt("246810", account.encryptMnemonic))
        // Another password never gives back the mnemonic.
        assertNotEquals(mnemonic, decrypt("135790", account.encryptMnemonic))
        // a wrong key fails AES padding except by chance (1 in 256): the unlock below takes one that fails
        val wrong = (135790..135999).map { it.toString() }.first { decrypt(it, account.encryptPrivateKey) == null }
        // the key store and the account hold one key
        val privateKey = BigInteger(KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey), 16)
        // The account stores the private key as hex.
        assertEquals(privateKey, BigInteger(decrypt("246810", account.encryptPrivateKey), 16))
        // The account's public key is the compressed key derived from that private key.
        assertEquals(account.publickey, compressPubKey(Sign.publicKeyFromPrivate(privateKey)))
        // and WorkManager's database keeps neither the mnemonic nor the plain key
        var stored = ""
        // Room refuses database work on the main thread.
        thread {
            stored = WorkManagerImpl.getInstance(activity).workDatabase.workSpecDao().run { allWorkSpecIds.map { getWorkSpec(it) } }
                .flatMap { it.input.keyValueMap.values + it.output.keyValueMap.values }
                .joinToString { (it as? Array<*>)?.joinToString(" ") ?: "$it" }
        }.join()
        assertFalse(stored.contains(mnemonic) || stored.contains(privateKey.toString(16)))

        logout()
        // The same contact again: an existing account goes to the unlock screen, not sign-up.
        val again = signInScreen(institution, to)
        waitFor("unlock") { again.screen() is WalletFragment }
        again.text(R.id.et_password, wrong)
        again.click(R.id.btn_wallet_confirm)
        // The wrong password is refused before any account state changes.
        assertEquals("您输入的密码错误！", lastToast())
        again.text(R.id.et_password, "246810")
        again.click(R.id.btn_wallet_confirm)
        openHome(again, name)
        // Signing in again gives back the same account, not a new one.
        assertEquals(id, accountId)
        // Unlocking restores the same key into the key store.
        assertEquals(privateKey, BigInteger(KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey), 16))
    }

    @Test
    fun userSignsUpWithTheCodeAndSignsInAgain() = signUpAndSignInAgain(false, "13912345678", "张三") {
        it.text(R.id.et_name, "张三")
        it.text(R.id.et_idcard, "110101199001010011")
        it.click(R.id.btn_sign_up)
    }

    @Test
    fun institutionSignsUpWithItsFormAndSignsInAgain() = signUpAndSignInAgain(true, "office@example.org", "示例大学") {
        it.text(R.id.text_input_institution_name, "示例大学")
        it.text(R.id.text_input_institution_phone, "01062345678")
        it.text(R.id.text_input_institution_address, "北京市海淀区")
        it.click(R.id.btn_next)
    }

    @Test
    fun aWrongCodeIsRefused() {
        // Every code turns into a different one: 000000 becomes 111111, anything else becomes
        // 000000.
        val activity = signInScreen(false, "13812345678") { code -> if (code == "000000") "111111" else "000000" }
        waitFor("sign-up form") { activity.screen() is SignUpUserFragment }
        activity.text(R.id.et_name, "李四")
        activity.text(R.id.et_idcard, "110101199001010022")
        activity.click(R.id.btn_sign_up)
        waitFor("refused") { lastToast() == "验证码错误" }
        assertTrue(activity.screen() is SignUpUserFragment)
        // A refused code leaves no signed-in account.
        assertEquals("", accountId)
    }
}
