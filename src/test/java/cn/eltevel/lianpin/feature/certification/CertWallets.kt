package cn.eltevel.lianpin.feature.certification

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.compressPubKey
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.await
import cn.eltevel.lianpin.data.io
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationContent
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.model.History
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.result
import cn.eltevel.lianpin.data.vo.CredentialDTO
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker
import java.math.BigInteger
import java.security.SecureRandom
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.web3j.crypto.ECKeyPair
import org.web3j.crypto.Keys
import wendu.dsbridge.DWebView

/** A wallet made the way sign-up makes it: server account and credential, local row, keys in the preferences. */
class Wallet(val id: String, val name: String, val phone: String, val publicKey: String, val privateKey: String, private val wrappedKey: String) {
    /**
     * Certificates name their sender and receiver as "name@publicKey", and the tests compare
     * header.from and header.to with this value.
     */
    val from get() = "$name@$publicKey"

    /**
     * Writes the two preference entries the app reads for the current account: the id, and the
     * private key in its KeyStore-wrapped form. Returns the wallet so calls can chain.
     */
    fun signIn() = apply {
        // Delegated locals: each assignment below writes to the preferences.
        var accountId by PreferenceHelper("accountId", "")
        var encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
        accountId = id
        encryptedPrivateKey = wrappedKey
    }
}

/** Accounts, certificates and templates for the detail screen's tests, against the server stand-in. */
class CertWallets {
    val server = TestServer.ensureStarted()
    private val module = AppModule()
    private val api = module.provideApiService(module.providesRequestInterceptor())
    private val db = module.provideDb()
    private val executors = AppExecutors()
    val accounts = AccountRepository({ api }, { db.accountDao() }, { db.accountExtDao() }, executors)
    val assets = CertificationAssetRepository(api, db.certificationAssetDao(), executors)

    /**
     * "137" plus the last eight digits of nanoTime, zero-padded, so the result is always 11
     * digits. For example, 12_345_678_901 % 100_000_000 = 45678901 gives "13745678901".
     */
    fun newPhone() = "137" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    /** Signs up [name] on the server with the texted code and adds a key pair whose mnemonic opens with [password]. */
    fun wallet(name: String, phone: String = newPhone(), password: String = "123456"): Wallet {
        // A code has to be texted before sign-up, and lastCode reads the one the server sent to
        // this phone.
        accounts.sendSmsCode2Phone(PhoneDTO(phone)).result()
        val id = accounts.signUpUser(UserRegisterDTO("110101199001010011", name, server.lastCode(phone), phone)).result().data!!.id
        // BigInteger(1, …) reads the 32 random bytes as a positive number, so the private key is
        // never negative.
        val keys = ECKeyPair.create(BigInteger(1, ByteArray(32).also { SecureRandom().nextBytes(it) }))
        // toString(16) drops leading zeros, and padding keeps the key at 64 hex digits. A key
        // whose top byte is 0x0f prints 63 digits and is padded to "0f…".
        val privateKey = keys.privateKey.toString(16).padStart(64, '0')
        // The AES key depends on the password: an uppercase MD5 hex of 32 characters. Its second
        // half (characters 16..31) is the IV in seal, so a different password gives another key
        // and IV.
        val key = MD5(password + "iclass0711").toUpperCase()
        fun seal(text: String) = HexUtil.byte2hex(AESCrypto.encrypt(key, key.substring(16), text.toByteArray()))
        val publicKey = compressPubKey(keys.publicKey)
        accounts.addCredential(CredentialDTO(Keys.getAddress(keys), seal("apple banana cherry"), seal(privateKey), publicKey, id)).result()
        // Keeps the raw private key so tests can decrypt deliveries, and the wrapped copy that
        // signIn stores. Signing in here makes the newest wallet the current account.
        return Wallet(id, name, phone, publicKey, privateKey, KeyStoreManager.getInstance().encryptRSA(privateKey)).signIn()
    }

    /**
     * Each call gets a new assetId from nanoTime. Template "1001" is the one whose detail part
     * open downloads.
     */
    fun certificate(owner: Wallet, type: Int = 1, needConfirm: Boolean = false) = CertificationAsset(
            CertificationHeader("LianPin_" + System.nanoTime(), owner.from, null, System.currentTimeMillis(), "学历证书",
                    "1001", "学历证书", needConfirm, type = type),
            CertificationBody(content = listOf(CertificationContent("text", "北京大学", "学校"))),
            mutableListOf(), mutableListOf(History("create", System.currentTimeMillis(), owner.from)))

    /**
     * Counts rows rather than loading one, so a missing row reads as false.
     */
    fun stored(assetId: String) = io { db.certificationAssetDao().getCertificationCount(assetId) } > 0

    /**
     * Waits until the row exists, so the !! only runs on a non-null asset.
     */
    fun local(assetId: String) = db.certificationAssetDao().getCertification(assetId).await { it != null }!!

    /** Empties the local store, as on the device of another account. */
    fun clearLocal() = io { db.certificationAssetDao().deleteAll() }

    /** Downloads the template's detail part through DownloadAndUnZipFileWorker, as the home list does. */
    fun downloadDetailTemplate(templateId: String) {
        // Fails at once if the template has no detail part.
        val detail = TemplateRepository({ api }, { db.templateDao() }, executors).getCertificationTemplateDetail(templateId).result().data!!.detail!!
        // The worker gets the zip URL, its expected MD5, and the cache folder to unzip into. The
        // detail page is loaded from template/<id>/detail/detail.html there.
        val request = OneTimeWorkRequest.Builder(DownloadAndUnZipFileWorker::class.java).setInputData(Data.Builder()
                .putString("fileUrl", detail.zipUrl).putString("fileMD5", detail.zipMd5)
                .putString("dirName", "template/$templateId/detail").build()).build()
        WorkManager.getInstance().enqueue(request)
        // Blocks until the download has succeeded, so the page never opens without its template.
        WorkManager.getInstance().getWorkInfoByIdLiveData(request.id).await { it?.state == WorkInfo.State.SUCCEEDED }
    }

    /** Stores [asset] and opens it as the home list does (extras certificationId, templateId). */
    fun open(asset: CertificationAsset): CertificationDetailActivity {
        // The activity reads the asset by id from the local store, so the row must exist before it
        // is created.
        assets.insert(asset)
        until { stored(asset.header.assetId) }
        downloadDetailTemplate(asset.header.templateId!!)
        val intent = Intent(RuntimeEnvironment.getApplication(), CertificationDetailActivity::class.java)
                .putExtra("certificationId", asset.header.assetId).putExtra("templateId", asset.header.templateId)
        // Only created here, so the page-load callbacks can run before start and resume.
        val controller = Robolectric.buildActivity(CertificationDetailActivity::class.java, intent).create()
        // the page "loads" (client callbacks run) when the activity loads it
        shadowOf(controller.get().findViewById<DWebView>(R.id.webView)).performSuccessfulPageLoadClientCallbacks()
        return controller.start().postCreate(null).resume().visible().get().also { activity ->
            until { activity.mCertificationAsset != null }
            idle()
        }
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [done] holds (background work and database answers meanwhile). */
fun until(done: () -> Boolean) {
    // Gives up after 15 seconds.
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        // Fails the test with "timed out" instead of hanging on a condition that never holds.
        check(System.currentTimeMillis() < end) { "timed out" }
        idle()
        // Lets background executors post their results to the main looper between passes.
        Thread.sleep(5)
    }
}

/** The text of the latest toast, plain or with an icon (layout_toast). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.let { toast ->
    toast.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}
