package cn.eltevel.lianpin.feature.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.vo.Credential
import cn.eltevel.lianpin.data.vo.CredentialDTO
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.worker.GenerateAccountInfoWorker
import cn.eltevel.lianpin.worker.GenerateMnemonicCodeWorker
import kotlinx.android.synthetic.main.wallet_fragment.*

/**
 * The signed-in account's wallet. Without a key pair: a new mnemonic is shown, a 6-digit password
 * chosen, the keys derived from the mnemonic, and the mnemonic and private key stored on the server
 * encrypted under the password (AES, key MD5(password + salt) upper-cased, iv its second half: the
 * rule the sign screens check a password with). With a key pair: its password unlocks the private
 * key, which is kept in the KeyStore-wrapped preference encryptedPrivateKey the signing worker reads.
 */
class WalletFragment : BaseFragment() {

    private var mnemonicCodes: Array<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.wallet_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val accountActivity = activity as AccountActivity
        // With no account in the view model, the screen stays empty and the button gets no
        // listener.
        val account = accountActivity.viewModel.account ?: return
        // A null active credential means there is no key pair yet, so a wallet is created;
        // otherwise the existing one is unlocked.
        val credential = account.activeCredential
        if (credential == null) {
            runWorker(OneTimeWorkRequest.Builder(GenerateMnemonicCodeWorker::class.java).build()) {
                mnemonicCodes = it.getStringArray("mnemonicCodes")
                tv_mnemonic.text = mnemonicCodes?.joinToString(" ")
            }
        } else {
            tv_wallet_title.setText(R.string.account_unlock_title)
            ll_mnemonic.visibility = View.GONE
            et_password_confirm.visibility = View.GONE
        }
        btn_wallet_confirm.setOnClickListener {
            val password = et_password.text.toString()
            // Read at click time: this is null until the mnemonic worker succeeds, and until then
            // a click does nothing.
            val codes = mnemonicCodes
            // Exactly six digits; both create and unlock check this first.
            if (!password.matches(Regex("\\d{6}"))) accountActivity.toast(getString(R.string.account_invalid_password))
            else if (credential != null) unlock(credential, password)
            else if (password != et_password_confirm.text.toString()) accountActivity.toast(getString(R.string.account_password_mismatch))
            else if (codes != null) createWallet(account.id, codes, password)
        }
    }

    private fun createWallet(accountId: String, codes: Array<String>, password: String) {
        val request = OneTimeWorkRequest.Builder(GenerateAccountInfoWorker::class.java)
            .setInputData(Data.Builder().putStringArray("mnemonicCodes", codes).build()).build()
        runWorker(request) {
            // The same rule as in unlock and on the sign screens, or stored keys no longer
            // decrypt. For a 32-character key, the iv is characters 16 to 31.
            val key = MD5(password + "iclass0711").toUpperCase()
            fun encrypt(text: String?) = HexUtil.byte2hex(AESCrypto.encrypt(key, key.substring(16), text!!.toByteArray()))
            // The worker returns the private key KeyStore-encrypted; it is decrypted here only to
            // encrypt it again under the password for the server.
            val credential = CredentialDTO(it.getString("address")!!, encrypt(codes.joinToString(" ")),
                encrypt(KeyStoreManager.getInstance().decryptRSA(it.getString("encryptedPrivateKey"))), it.getString("publicKey")!!, accountId)
            observeResult((activity as AccountActivity).viewModel.addCredential(credential)) { (activity as AccountActivity).openMain() }
        }
    }

    private fun unlock(credential: Credential, password: String) {
        val key = MD5(password + "iclass0711").toUpperCase()
        // A null result is taken to mean a wrong password.
        val privateKey = AESCrypto.decrypt(key, key.substring(16), HexUtil.hex2byte(credential.encryptpPk))
        if (privateKey == null) {
            activity?.toast(getString(R.string.account_wrong_password))
            return
        }
        var encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
        encryptedPrivateKey = KeyStoreManager.getInstance().encryptRSA(String(privateKey))
        (activity as AccountActivity).openMain()
    }

    /** Runs the work with the loading view up; [onSuccess] gets its output, which is then no longer stored. */
    private fun runWorker(request: OneTimeWorkRequest, onSuccess: (Data) -> Unit) {
        val workManager = WorkManager.getInstance(requireContext())
        // The LiveData is observed before enqueue, so the finished state cannot be missed.
        val workInfo = workManager.getWorkInfoByIdLiveData(request.id)
        showLoadingView()
        workInfo.observe(viewLifecycleOwner, Observer {
            // Null and unfinished states are ignored; only a finished state ends the loading view.
            if (it == null || !it.state.isFinished) return@Observer
            // Removed at the first finished state, so onSuccess runs at most once.
            workInfo.removeObservers(viewLifecycleOwner)
            workManager.pruneWork() // the finished work's stored input and output hold the mnemonic
            hideLoadingView()
            if (it.state == WorkInfo.State.SUCCEEDED) onSuccess(it.outputData)
            else activity?.toast(getString(R.string.account_wallet_failed))
        })
        workManager.enqueue(request)
    }
}
