package cn.eltevel.lianpin.feature.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.toast
import kotlinx.android.synthetic.main.sign_up_user_fragment.*

/**
 * A new user's name and ID card number, registered with the phone and code of SignInFragment.
 */
class SignUpUserFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sign_up_user_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val accountActivity = activity as AccountActivity
        btn_sign_up.setOnClickListener {
            val name = et_name.text.toString().trim()
            val idcard = et_idcard.text.toString().trim()
            // Both fields are required after trimming. On success, the account from sign-up goes
            // to onSignedIn, which opens the wallet.
            if (name.isEmpty() || idcard.isEmpty()) accountActivity.toast(getString(R.string.account_fill_in))
            else observeResult(accountActivity.viewModel.signUpUser(idcard, name)) { accountActivity.onSignedIn(it) }
        }
    }
}
