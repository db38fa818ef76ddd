package cn.eltevel.lianpin.data

import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationContent
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.GroupRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.ShareInfoVO
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.util.PreferenceHelper
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each repository's network rules through AppModule's Retrofit/OkHttp stack and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * Declared first so the server URL is set before AppModule builds the API service.
     */
    private val server = TestServer.ensureStarted()
    private val module = AppModule()
    private val api = module.provideApiService(module.providesRequestInterceptor())
    private val db = module.provideDb()
    private val executors = AppExecutors()
    private val accounts = AccountRepository({ api }, { db.accountDao() }, { db.accountExtDao() }, executors)
    private var accountId by PreferenceHelper("accountId", "")

    /**
     * The last eight digits of nanoTime, zero-padded, after 139 give 11 digits; two calls repeat
     * only on the same value modulo 100,000,000.
     */
    private fun newPhone() = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')

    private fun signUp(name: String, phone: String = newPhone()): String {
        accounts.sendSmsCode2Phone(PhoneDTO(phone)).result()
        return accounts.signUpUser(UserRegisterDTO("110101199001010011", name, server.lastCode(phone), phone)).result().data!!.id
    }

    private fun asset(id: String) = CertificationAsset(CertificationHeader(id, "Zhang@k", null, 1L, "Diploma", type = 1),
            CertificationBody(content = listOf(CertificationContent("text", "hello"))), mutableListOf(), mutableListOf(), 0)

    @Test
    fun accountRepository() {
        // No signed-in account: the interceptor sends no accountId and the server refuses.
        assertEquals(Resource.error<String>("请先登录", null), accounts.getAuthBizToken().result())
        val phone = newPhone()
        val id = signUp("Zhang", phone)
        // Signing up makes the new account the signed-in one.
        assertEquals(id, accountId)
        // Waits past answers that carry no data yet.
        val info = accounts.getAccountExtraInfo(id).await { it?.data != null }!!.data!!
        assertEquals(listOf(0, phone, "110101199001010011"), listOf(info.account.type, info.account.phone, info.ext.idcard))
        // Signed in now, the same call succeeds.
        assertEquals(Status.SUCCESS, accounts.getAuthBizToken().result().status)

        accounts.sendSmsCode2Phone(PhoneDTO(phone)).result()
        // A registered phone is refused even with a fresh code and other details.
        val again = accounts.signUpUser(UserRegisterDTO("1", "Li", server.lastCode(phone), phone)).result()
        assertEquals(listOf(Status.ERROR, "该手机号已注册"), listOf(again.status, again.message))
    }

    @Test
    fun templateRepository() {
        val templates = TemplateRepository({ api }, { db.templateDao() }, executors)
        // The first template of the first group in the list.
        val id = templates.getCertificationTemplateList().result().data!!.first().list.first().id
        assertEquals(id, templates.getCertificationTemplateDetail(id).result().data!!.id)
        assertEquals(Resource.error<TemplateSubType>("模板不存在", null), templates.getCertificationTemplateDetail("none").result())
    }

    @Test
    fun groupRepository() {
        val groups = GroupRepository({ api }, executors, db.certificationAssetDao())
        val owner = signUp("Owner")
        val group = groups.createGroup("Class", "phone", null).result().data!!
        signUp("Member")
        // accountId is the member here, after the second signUp; the label carries the asset as
        // Gson JSON.
        val joined = groups.joinGroup(ShareInfoVO(accountId, "phone", group.id, group.name, "r",
                listOf(GroupLabel("g1", Gson().toJson(asset("g1")), "t1", "Diploma")))).result()
        assertEquals(Status.SUCCESS, joined.status)
        // Contacts are listed only by the owner.
        accountId = owner
        val contact = groups.getGroupContacts(group.id).result().data!!.single()
        // The contact's certificates are stored locally.
        groups.getGroupContactDetail(contact.id).result()
        // The asset survives the JSON round trip unchanged.
        assertEquals(asset("g1"), db.certificationAssetDao().getCertification("g1").await())
        assertEquals(Resource.error<Any>("群组不存在", null), groups.getGroup("none").result())
    }

    @Test
    fun certificationAssetRepository() {
        val certifications = CertificationAssetRepository(api, db.certificationAssetDao(), executors)
        val sender = signUp("Sender")
        val phone = newPhone()
        // Sent to a phone with no account yet; the returned code is the pickup code.
        val code = certifications.sendCertificationAsset("c1", Gson().toJson(asset("c1")), sender, null, phone, 1).result().data!!
        signUp("Receiver", phone)
        // Received as the receiver, since signUp switched accountId.
        val received = certifications.receiveCertificationAsset(code).result().data!!
        // Stored with the server's date.
        val stored = db.certificationAssetDao().getCertification("c1").await { it != null }
        // Only createdDate differs from what was sent.
        assertEquals(asset("c1").copy(createdDate = received.createdDate), stored)
        // A pickup code works once.
        val again = certifications.receiveCertificationAsset(code).result()
        assertEquals(listOf(Status.ERROR, "提取码已使用"), listOf(again.status, again.message))
    }
}
