package cn.eltevel.lianpin.feature.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.databinding.SignUpInstitutionFragmentBinding
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.toast

/**
 * A new institution's name, phone and address, registered with the email of SignInFragment;
 * then it confirms (account/orgnizes/showpassed) and creates its wallet.
 */
class SignUpInstitutionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SignUpInstitutionFragmentBinding.inflate(inflater, container, false)
        val accountActivity = activity as AccountActivity
        binding.ibBack.setOnClickListener { accountActivity.onBackPressed() }
        // confirm runs only after sign-up succeeds, and the wallet opens only after confirm
        // succeeds, using the account returned by sign-up.
        binding.btnNext.setOnClickListener {
            val name = binding.textInputInstitutionName.text.toString().trim()
            val phone = binding.textInputInstitutionPhone.text.toString().trim()
            val address = binding.textInputInstitutionAddress.text.toString().trim()
            // All three fields are required; a field that is empty after trimming counts as
            // missing.
            if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) accountActivity.toast(getString(R.string.account_fill_in))
            else observeResult(accountActivity.viewModel.signUpInstitution(name, address, phone)) { account ->
                observeResult(accountActivity.viewModel.confirm()) { accountActivity.onSignedIn(account) }
            }
        }
        return binding.root
    }
}
