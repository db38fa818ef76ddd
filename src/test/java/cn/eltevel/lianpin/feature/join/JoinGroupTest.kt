package cn.eltevel.lianpin.feature.join

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.adapter.ChooseCertificationAssetViewHolder
import cn.eltevel.lianpin.data.io
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.CertificationBody
import cn.eltevel.lianpin.data.model.CertificationContent
import cn.eltevel.lianpin.data.model.CertificationHeader
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.feature.contact.ContactDetailFragment
import cn.eltevel.lianpin.feature.contact.ContactTestBase
import cn.eltevel.lianpin.feature.contact.GroupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Both tests use the view ids and string texts of the app's own resources, so a changed layout or
 * label text breaks them.
 */
@RunWith(RobolectricTestRunner::class)
class JoinGroupTest : ContactTestBase() {

    /**
     * Every asset shares template 1001 and the same certificate type, so either one can fill the
     * group's single certificate slot; only the id and subject differ.
     */
    private fun asset(id: String, subject: String) = CertificationAsset(CertificationHeader(id, "Joiner@j", null, 1L, subject, "1001", "学历证书"),
            CertificationBody(content = listOf(CertificationContent("text", "hello"))), mutableListOf(), mutableListOf())

    @Test
    fun joinerHandsOnAChosenCertificateAndTheOwnerSeesIt() {
        val owner = signUp("Owner")
        val group = group("Class")
        signUp("Joiner")
        io { AppModule().provideDb().certificationAssetDao().insertAll(listOf(asset("a1", "Bachelor"), asset("a2", "Master"))) }
        val join = Robolectric.buildActivity(JoinGroupActivity::class.java, Intent(app, JoinGroupActivity::class.java)
                .putExtra("accountId", owner).putExtra("groupId", group.id).putExtra("groupName", group.name)).setup().get()
        val labels = join.findViewById<LinearLayout>(R.id.ll_labels)
        // The third child of ll_labels holds the certificate choices. Both rows must be bound
        // before their titles can be read, because the assets load off the main thread.
        waitFor { labels.childCount == 3 && labels.getChildAt(2).findViewById<RecyclerView>(R.id.rcv_certifications).layoutAll().childCount == 2 }
        assertEquals("需提供：手机号码", join.findViewById<TextView>(R.id.tv_required_fields).text.toString())
        val choices = labels.getChildAt(2).findViewById<RecyclerView>(R.id.rcv_certifications)
        // Row order is not fixed, so titles are read here and the wanted row is found by subject,
        // never by position.
        val subjects = (0..1).map { choices.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_certification_title).text.toString() }
        // Joining with nothing chosen must be refused with a toast while the activity stays open.
        join.findViewById<View>(R.id.btn_join).performClick()
        assertEquals("请选择一份「学历证书」证书", ShadowToast.getTextOfLatestToast())
        val chosen = choices.findViewHolderForAdapterPosition(subjects.indexOf("Master")) as ChooseCertificationAssetViewHolder
        chosen.itemView.performClick()
        // bound again, as when scrolled off and back, the row still shows the choice
        choices.adapter!!.bindViewHolder(chosen, subjects.indexOf("Master"))
        assertTrue(chosen.stateCheckBox.isChecked)
        join.findViewById<View>(R.id.btn_join).performClick()
        waitFor { join.isFinishing }

        // From here the same app runs as the group's owner, who should now find the joiner in the
        // group.
        accountId = owner
        val contacts = open(2, group)
        val screen = contacts.screen<GroupFragment>()
        waitFor { screen.rows() == listOf("[J]", "Joiner") }
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rcv_group_contacts).layoutAll()
        // Position 1 is the joiner, after the "[J]" section row. The click goes to the swipe
        // content's first child, which opens the detail.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.ViewGroup>(R.id.swipe_content).getChildAt(0).performClick()
        val detail = contacts.screen<ContactDetailFragment>()
        val certificates = detail.requireView().findViewById<RecyclerView>(R.id.rcv_certification_list)
        waitFor { detail.loaded() && certificates.layoutAll().childCount == 1 }
        assertEquals(listOf("Joiner", "Class", "Master"), listOf(R.id.tv_contact_name, R.id.tv_title, R.id.tv_certification_title)
                .map { detail.requireView().findViewById<TextView>(it).text.toString() })
        // the group asks for the phone only; the joiner has no key pair
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), listOf(R.id.infoTextLayout_phone,
                R.id.infoTextLayout_email, R.id.infoTextLayout_idNumber, R.id.ll_contact_ethAddress)
                .map { detail.requireView().findViewById<View>(it).visibility })

        // The opened detail must carry a2 and template 1001. This proves the chosen Master, not
        // Bachelor, was handed over.
        certificates.getChildAt(0).performClick()
        waitFor { shadowOf(contacts).peekNextStartedActivity() != null }
        val opened = shadowOf(contacts).nextStartedActivity
        assertEquals(listOf("cn.eltevel.lianpin.feature.certification.CertificationDetailActivity", "a2", "1001"),
                listOf(opened.component!!.className, opened.getStringExtra("certificationId"), opened.getStringExtra("templateId")))
    }

    @Test
    fun aRecycledChoiceRowLosesTheToSignIcon() {
        val row = ChooseCertificationAssetViewHolder(FrameLayout(app))
        val type = row.itemView.findViewById<ImageView>(R.id.iv_certification_type)
        // A header addressed to "Me@pk", bound with key "pk", shows the to-sign icon.
        row.bindTo(asset("a1", "Bachelor").apply { header.to = "Me@pk" }, "pk")
        assertNotNull(type.drawable)
        // Rebinding the same holder with an asset lacking that header must clear the icon rather
        // than keep the old drawable.
        row.bindTo(asset("a2", "Master"), "pk")
        assertNull(type.drawable)
    }
}
