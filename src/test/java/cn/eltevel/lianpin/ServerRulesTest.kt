package cn.eltevel.lianpin

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.Status.ERROR
import cn.eltevel.lianpin.data.Status.SUCCESS
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.GroupRepository
import cn.eltevel.lianpin.data.result
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.ShareInfoVO
import cn.eltevel.lianpin.data.vo.UserLoginDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.worker.OSSUploadWorker
import java.io.File
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The server stand-in's rules that the jobs rest on, reached through the app's repositories and upload worker. */
@RunWith(RobolectricTestRunner::class)
class ServerRulesTest {
    /**
     * Declared first: property initializers run top to bottom, so `api.server` is set before
     * AppModule builds the API service below.
     */
    private val server = TestServer.ensureStarted()
    private val module = AppModule()
    private val api = module.provideApiService(module.providesRequestInterceptor())
    private val db = module.provideDb()
    private val executors = AppExecutors()
    private val accounts = AccountRepository({ api }, { db.accountDao() }, { db.accountExtDao() }, executors)
    /**
     * The account the following calls act as; signUp stores the new id here, and assigning it
     * switches the caller.
     */
    private var accountId by PreferenceHelper("accountId", "")

    /**
     * A 138 prefix plus eight random digits gives an 11-digit number, fresh per call so sign-ups
     * don't hit numbers already registered on the shared server.
     */
    private fun newPhone() = "138" + (10_000_000..99_999_999).random()

    /**
     * Each call sends a new code and reads it back, so earlier codes for this phone are no longer
     * the latest.
     */
    private fun code(phone: String): String {
        accounts.sendSmsCode2Phone(PhoneDTO(phone)).result()
        return server.lastCode(phone)
    }

    private fun signUp(name: String, phone: String = newPhone()) =
            accounts.signUpUser(UserRegisterDTO("110101199001011234", name, code(phone), phone)).result().data!!.id

    @Test
    fun signInAgainTakesAFreshCodeOnce() {
        val phone = newPhone()
        // A valid code still fails before the phone has signed up.
        assertEquals(Resource.error<Any>("账号未注册", null), accounts.userSignIn(UserLoginDTO(code(phone), phone)).result())
        val id = signUp("Zhang", phone)
        val code = code(phone)
        assertEquals(Resource.error<Any>("验证码错误", null), accounts.userSignIn(UserLoginDTO("x$code", phone)).result())
        assertEquals(id, accounts.userSignIn(UserLoginDTO(code, phone)).result().data?.id)
        // The same code a second time is refused: each code signs in once.
        assertEquals(ERROR, accounts.userSignIn(UserLoginDTO(code, phone)).result().status)
    }

    @Test
    fun onlyTheOwnerListsAndDeletesTheContactsOfAGroup() {
        val groups = GroupRepository({ api }, executors, db.certificationAssetDao())
        val owner = signUp("Owner")
        val group = groups.createGroup("Class", "phone", null).result().data!!
        val phone = newPhone()
        signUp("Member", phone)
        groups.joinGroup(ShareInfoVO(owner, "phone", group.id, group.name, "r")).result()
        // Member signed up last, so these calls act as the member, who can't list the contacts and
        // owns no group.
        assertEquals(ERROR, groups.getGroupContacts(group.id).result().status)
        assertEquals(emptyList<Any>(), groups.getGroupList().result().data)
        accountId = owner
        // One join gives personCount 1.
        assertEquals(listOf("Class" to 1), groups.getGroupList().result().data!!.map { it.name to it.personCount })
        val contact = groups.getGroupContacts(group.id).result().data!!.single()
        assertEquals(listOf("Member", phone), listOf(contact.name, contact.phone))
        assertEquals(SUCCESS, groups.deleteGroupContact(group.id, contact.id).result().status)
        assertEquals(0, groups.getGroupContacts(group.id).result().data!!.size)
        // Deleting the same contact again fails.
        assertEquals(ERROR, groups.deleteGroupContact(group.id, contact.id).result().status)
    }

    @Test
    fun theChainTaskIsDoneOnlyOnceTheOrderIsPaid() {
        val certifications = CertificationAssetRepository(api, db.certificationAssetDao(), executors)
        signUp("Payer")
        val raw = "{\"content\":[]}[]"
        // The uppercased MD5 of raw is the key the chain task is looked up by.
        val md5 = MD5(raw).toUpperCase()
        val order = certifications.onChain(0, "alipay", "0xab", "a1", raw, md5, "sig").result().data!!
        assertEquals(false, certifications.getOnChainTaskResult(md5).result().data!!.done)
        server.payOrder(order.id)
        val task = certifications.getOnChainTaskResult(md5).result().data!!
        // ethScan is the server URL plus /tx/ plus the task's tx.
        assertEquals(true to "${server.url()}/tx/${task.tx}", task.done to task.ethScan)
        assertEquals(Resource.error<Any>("订单已支付", null), certifications.cancelOrder(order.id).result())
        // A hash that does not match raw is refused.
        assertEquals(ERROR, certifications.onChain(0, "alipay", "0xab", "a1", raw, "0$md5", "sig").result().status)
    }

    @Test
    fun anUploadedFileIsServedAtTheUrlTheAppBuilds() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "face.jpg").apply { writeText("jpeg bytes") }
        val input = Data.Builder().putString("filePath", file.path).putString("fileKey", "k1").putString("fileDirectory", "avatar").build()
        // doWork reads only the input; the parts the worker leaves unused stay null
        val params = WorkerParameters::class.java.constructors.single()
                .newInstance(UUID.randomUUID(), input, emptyList<String>(), WorkerParameters.RuntimeExtras(), 1, Executor { it.run() }, null, null, null, null)
        assertEquals(ListenableWorker.Result.success(), OSSUploadWorker(app, params as WorkerParameters).doWork())
        // fileDirectory "avatar" and fileKey "k1" give the path avatar/k1.jpg.
        assertEquals("jpeg bytes", URL(serverUrl("https://files.example/avatar/k1.jpg")).readText())
    }
}
