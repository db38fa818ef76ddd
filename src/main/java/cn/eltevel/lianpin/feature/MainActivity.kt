package cn.eltevel.lianpin.feature

import android.content.Intent
import android.os.Bundle

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.feature.account.AccountActivity
import cn.eltevel.lianpin.service.PushIntentService
import cn.eltevel.lianpin.util.PreferenceHelper

import com.igexin.sdk.PushManager

/**
 * The launcher: hosts the home navigation graph (R.xml.nav_home), which starts at HomeFragment;
 * opens AccountActivity instead while no account is signed in. Push starts here, so that its client
 * id is registered for the account that has just signed up or in.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read once at creation; signing out later does not send a running MainActivity
        // back to AccountActivity.
        val accountId: String by PreferenceHelper("accountId", "")
        // No signed-in account: sign in or up first.
        if (accountId.isEmpty()) return startActivity(Intent(this, AccountActivity::class.java)).also { finish() }
        setContentView(R.layout.activity_main)
        // Push starts only after the sign-in check, so it is never initialised without an account.
        PushManager.getInstance().initialize(this, PushIntentService::class.java)
    }
}
