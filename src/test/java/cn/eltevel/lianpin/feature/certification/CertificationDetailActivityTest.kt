package cn.eltevel.lianpin.feature.certification

import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.widget.PasswordInputView
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wendu.dsbridge.DWebView

@RunWith(RobolectricTestRunner::class)
class CertificationDetailActivityTest {
    private val w = CertWallets()

    private fun FragmentManager.dialog(tag: String): Dialog {
        until { (findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    private fun password(fm: FragmentManager, password: String) =
            fm.dialog("PasswordInputFragment").findViewById<PasswordInputView>(R.id.passwordInput).setText(password)

    @Test
    fun rendersTheAssetAndSignsWithTheRightPasswordOnly() {
        val me = w.wallet("Zhang")
        val asset = w.certificate(me)
        val activity = w.open(asset)
        val webView = activity.findViewById<DWebView>(R.id.webView)
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/template/1001/detail/detail.html"))
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains(asset.header.assetId))

        activity.findViewById<View>(R.id.btn_sign).performClick()
        val sheet = activity.supportFragmentManager.dialog("SignCertificationFragment")
        sheet.findViewById<View>(R.id.tv_certification_detail_positive).performClick()
        val child = activity.supportFragmentManager.findFragmentByTag("SignCertificationFragment")!!.childFragmentManager
        password(child, "654321")
        assertEquals("您输入的密码错误！", lastToast())
        sheet.findViewById<View>(R.id.tv_certification_detail_positive).performClick()
        password(child, "123456")
        until { lastToast() == "签字成功" }
        val signed = activity.mCertificationAsset!!
        assertEquals(listOf(asset.header.assetId, 1), listOf(signed.body.parentId, signed.header.type))
        assertEquals(130, signed.signatures!!.single().signature.length)
    }
}
