package cn.eltevel.lianpin.feature.account

import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.isValidPhone
import cn.eltevel.lianpin.toast
import kotlinx.android.synthetic.main.sign_in_fragment.*

/**
 * A user's phone or an institution's email and the code sent there. A registered one signs in;
 * another goes on to its sign-up form with the code.
 */
class SignInFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sign_in_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val accountActivity = activity as AccountActivity
        val viewModel = accountActivity.viewModel
        // This changes only the hint and keyboard. readAccount reads the checked button again, so
        // the type follows the selection at click time.
        rg_account_type.setOnCheckedChangeListener { _, checkedId ->
            val institution = checkedId == R.id.rb_account_institution
            et_account.setHint(if (institution) R.string.account_hint_email else R.string.account_hint_phone)
            et_account.inputType = if (institution) InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            else InputType.TYPE_CLASS_PHONE
        }
        btn_send_code.setOnClickListener {
            // The code goes to the phone or email just read; for invalid input, readAccount has
            // already shown a toast.
            if (readAccount(viewModel)) observeResult(viewModel.sendCode()) { accountActivity.toast(getString(R.string.account_code_sent)) }
        }
        btn_sign_in.setOnClickListener {
            if (!readAccount(viewModel)) return@setOnClickListener
            // The code is stored before isRegistered because both signIn and signUpUser send it.
            viewModel.msgcode = et_code.text.toString().trim()
            if (viewModel.msgcode.isEmpty()) {
                accountActivity.toast(getString(R.string.account_enter_code))
                return@setOnClickListener
            }
            // Nested calls: sign-in starts only after the registration check succeeds, and an
            // error in either step shows the server's message and stops there.
            observeResult(viewModel.isRegistered()) {
                // For an unregistered account, the code stays in the view model for the sign-up
                // form.
                if (it?.registered == true) observeResult(viewModel.signIn()) { account -> accountActivity.onSignedIn(account) }
                else accountActivity.show(if (viewModel.accountType == 1) SignUpInstitutionFragment() else SignUpUserFragment())
            }
        }
    }

    /** Puts the type and the phone or email into the view model; false (and a toast) when it is no phone or email. */
    private fun readAccount(viewModel: AccountViewModel): Boolean {
        viewModel.accountType = if (rg_account_type.checkedRadioButtonId == R.id.rb_account_institution) 1 else 0
        viewModel.phoneOrEmail = et_account.text.toString().trim()
        val valid = if (viewModel.accountType == 1) Patterns.EMAIL_ADDRESS.matcher(viewModel.phoneOrEmail).matches()
        else viewModel.phoneOrEmail.isValidPhone()
        if (!valid) activity?.toast(getString(if (viewModel.accountType == 1) R.string.account_invalid_email else R.string.account_invalid_phone))
        return valid
    }
}
