package cn.eltevel.lianpin.data

import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.AccountExt
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationContent
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.data.model.History
import cn.eltevel.lianpin.data.model.Signature
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.di.AppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAOs through the app's one database (LianPinDb_Impl). */
@RunWith(RobolectricTestRunner::class)
class DaoTest {
    private val db = AppModule().provideDb()

    @Test
    fun accountDao() {
        val dao = db.accountDao()
        // needConfirm null and authenticatedTime 5 must round-trip exactly; getAccount is compared
        // with equals over all fields.
        val me = Account("me", 0, "Me", "a.png", "130", email = "m@x", needConfirm = null, authenticatedTime = 5L, createdDate = 1)
        val friend = Account("f", 0, "Friend", null, "131", createdDate = 2)
        // Type 1 is left out of getTopContacts, and so is the asking account.
        val org = Account("o", 1, "Org", null, "132", createdDate = 3)
        // Room refuses writes on the main thread.
        io { listOf(me, friend, org).forEach(dao::insert) }

        assertEquals(me, dao.getAccount("me").await())
        // The inner join gives null while there is no AccountExt row.
        assertNull(dao.getAccountExtraInfo("me").await())
        io { db.accountExtDao().insert(AccountExt("me", "id-1", true)) }
        assertEquals(AccountExt("me", "id-1", true), dao.getAccountExtraInfo("me").await()!!.ext)
        // Other type-0 accounts only.
        assertEquals(listOf(friend), dao.getTopContacts("me").await())

        // Parameters land in the columns the SQL names, whatever their order in the signature.
        io {
            dao.addCredential("me", "eth", "mn", "pk", "pub")
            dao.updateAvatar("me", "b.png")
        }
        // Only these five fields change; the rest stay as inserted.
        val credited = me.copy(avatar = "b.png", ethAddress = "eth", encryptMnemonic = "mn", encryptPrivateKey = "pk", publickey = "pub")
        assertEquals(credited, dao.getAccount("me").await())
        io { dao.updateMnemonicAndPrivateKey("me", "mn2", "pk2") }
        assertEquals(credited.copy(encryptMnemonic = "mn2", encryptPrivateKey = "pk2"), dao.getAccount("me").await())

        // REPLACE drops the old row: columns the new object leaves unset are not merged.
        val replaced = Account("me", 0, "Me2", null, null, createdDate = 9)
        io { dao.insert(replaced) }
        assertEquals(replaced, dao.getAccount("me").await())
        // update writes the whole object by primary key.
        io { dao.update(replaced.copy(status = "WAIT")) }
        assertEquals("WAIT", dao.getAccount("me").await()!!.status)
    }

    @Test
    fun certificationAndTemplateDaos() {
        val dao = db.certificationAssetDao()
        fun asset(id: String, to: String?, created: Long) = CertificationAsset(
                CertificationHeader(id, "a@k", to, 1L, "subj", "t1", "Diploma", true, type = 2),
                CertificationBody(null, listOf(CertificationContent("text", "hello", "tag"))),
                mutableListOf(Signature("1", null, "a@k", 3L, "sig")), mutableListOf(History("create", 1L, "a@k")), created)
        val sent = asset("x", "b@k", 10)
        // "y" is newer (50) but has no receiver, so getLastUpdateTime still gives 10.
        io { dao.insertAll(listOf(sent, asset("y", null, 50))) }
        assertEquals(sent, dao.getCertification("x").await())
        // A plain return rather than LiveData, so it runs off the main thread.
        assertEquals(1L, io { dao.getCertificationCount("x") })
        // The newest createdDate among assets with a receiver.
        assertEquals(10L, dao.getLastUpdateTime().await())

        val templates = db.templateDao()
        io {
            templates.insert(Template("t1", "Diploma", "c1", "d1"))
            templates.insert(Template("t2", "Diploma"))
            // Same id again: the later row replaces the first, so createMD5 reads c2.
            templates.insert(Template("t1", "Diploma", "c2", "d2"))
        }
        assertEquals("c2", templates.getTemplate("t1").await()!!.createMD5)
        // Names are distinct: two Diploma templates give one entry.
        assertEquals(listOf("Diploma"), templates.getTemplateNameList().await())
    }
}
