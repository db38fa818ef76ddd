package cn.eltevel.lianpin.feature.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.PreferenceHelper

/**
 * Changes the wallet password: the mnemonic and the private key are decrypted with the old
 * password's key and encrypted again with the new one's (key = MD5(password + "iclass0711") in
 * upper case, iv = its second half, as the other screens derive it), then saved on the server and
 * in the local account. A password kept for fingerprint signing is the old one, so it is dropped.
 */
class ChangePasswordFragment : BaseFragment() {

    private lateinit var viewModel: SettingViewModel
    private var mAccount: Account? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.change_password_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.setting_change_password)
        view.findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack()
        }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener { changePassword() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so this is the same instance the other settings screens use.
        viewModel = ViewModelProviders.of(activity!!).get(SettingViewModel::class.java)
        viewModel.mAccount.observe(viewLifecycleOwner, Observer {
            // Stays null until a SUCCESS arrives, so a confirm tap before the account has loaded
            // does nothing.
            if (it?.status == Status.SUCCESS) mAccount = it.data?.account
        })
    }

    /**
     * The MD5 hex is upper-cased and used as the 32-character key; substring(16) takes its last 16
     * characters as the iv.
     */
    private fun key(password: String) = MD5(password + "iclass0711").toUpperCase()

    private fun changePassword() {
        val account = mAccount ?: return
        val oldPassword = requireView().findViewById<EditText>(R.id.et_old_password).text.toString()
        val newPassword = requireView().findViewById<EditText>(R.id.et_new_password).text.toString()
        // Only the new password is checked for the six-digit form; a wrong old password shows up
        // as a failed decryption below.
        if (!newPassword.matches(Regex("\\d{6}"))) {
            activity?.toast(getString(R.string.setting_password_invalid))
            return
        }
        // Both secrets are decrypted before anything is encrypted or sent, so a wrong old password
        // leaves the account untouched.
        val oldKey = key(oldPassword)
        val mnemonic = AESCrypto.decrypt(oldKey, oldKey.substring(16), HexUtil.hex2byte(account.encryptMnemonic))
        val privateKey = AESCrypto.decrypt(oldKey, oldKey.substring(16), HexUtil.hex2byte(account.encryptPrivateKey))
        // AESCrypto.decrypt gives null on a wrong key, so either null means the old password did
        // not match.
        if (mnemonic == null || privateKey == null) {
            activity?.toast(getString(R.string.setting_password_wrong))
            return
        }
        val newKey = key(newPassword)
        // The plaintext bytes are re-encrypted unchanged; only the key and the iv differ.
        val encryptMnemonic = HexUtil.byte2hex(AESCrypto.encrypt(newKey, newKey.substring(16), mnemonic))
        val encryptPk = HexUtil.byte2hex(AESCrypto.encrypt(newKey, newKey.substring(16), privateKey))
        observeResult(viewModel.changePassword(account.id, encryptMnemonic, encryptPk)) {
            // These entries are cleared only in the result callback, after the server call, not
            // when the request is sent.
            PreferenceHelper("encryptedPwd", "").deletePreference("encryptedPwd")
            PreferenceHelper("encryptionIv", "").deletePreference("encryptionIv")
            activity?.imageToast(getString(R.string.setting_password_changed), R.drawable.ic_action_success)
            NavHostFragment.findNavController(this).popBackStack()
        }
    }
}
