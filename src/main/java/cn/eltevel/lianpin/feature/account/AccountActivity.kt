package cn.eltevel.lianpin.feature.account

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.AccountVO
import cn.eltevel.lianpin.feature.MainActivity

/**
 * Signing in and up: the intro, then a phone (user) or email (institution) with the code sent
 * there; an unknown one fills in its sign-up form. A signed-in account without a key pair creates
 * its wallet, one with a key pair unlocks it with its password; then MainActivity opens.
 */
class AccountActivity : BaseActivity() {

    val viewModel: AccountViewModel by lazy { ViewModelProviders.of(this).get(AccountViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        // Only on a first start: after recreation, the fragment manager restores the current
        // screen and its back stack.
        if (savedInstanceState == null) show(IntroFragment(), false)
    }

    fun show(fragment: Fragment, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fl_account_container, fragment)
        // The intro is shown without a back-stack entry, so back from the intro leaves the
        // activity.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /** The repository has stored the account and the preference accountId. */
    fun onSignedIn(account: AccountVO?) {
        viewModel.account = account
        // The wallet goes on the back stack like the other screens, so back from it returns to the
        // previous form.
        show(WalletFragment())
    }

    fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
