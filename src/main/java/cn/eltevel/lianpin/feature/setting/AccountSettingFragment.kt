/*
 * Drives the account settings screen: it fills a personal or organization info panel from the
 * activity-scoped SettingViewModel, routes each row to a navigation destination, and handles
 * logout, real-name verification and organization certification. Fingerprint signing is turned on
 * in three steps. The switch opens a password dialog, the password is checked by decrypting the
 * account's encrypted mnemonic, and a fingerprint dialog then hands back a Cipher that encrypts
 * the password. The ciphertext and IV go into preferences, and a non-empty pair is what later
 * marks the feature as on. Real-name verification fetches a biz token, opens the face verification
 * page, and sends the result back through onIdentityResult, which checks the same token.
 */
package cn.eltevel.lianpin.feature.setting

import android.app.KeyguardManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment

import cn.eltevel.lianpin.App
import cn.eltevel.lianpin.MD5
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.AccountExtraInfo
import cn.eltevel.lianpin.feature.AlertDialogFragment
import cn.eltevel.lianpin.feature.BaseFragment
import cn.eltevel.lianpin.feature.account.AccountActivity
import cn.eltevel.lianpin.feature.certification.PasswordInputFragment
import cn.eltevel.lianpin.feature.fingerprint.FingerprintDialogFragment
import cn.eltevel.lianpin.imageToast
import cn.eltevel.lianpin.mask
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.widget.CircleTransform
import cn.eltevel.lianpin.widget.InfoTextLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.suke.widget.SwitchButton
import com.tencent.authsdk.AuthConfig
import com.tencent.authsdk.AuthSDKApi
import com.tencent.authsdk.callback.IdentityCallback

import javax.crypto.Cipher

/**
 * Acts as the listener for several dialogs and SDK callbacks, so it hears back from the password
 * dialog, the fingerprint dialog, the logout dialog and the identity page.
 */
class AccountSettingFragment : BaseFragment(), IdentityCallback, FingerprintDialogFragment.Callback,
    PasswordInputFragment.OnPasswordInputListener, AlertDialogFragment.AlertDialogButtonClickListener {

    companion object {
        /**
         * Takes no arguments; all state comes from the shared view model once the activity is
         * created.
         */
        fun newInstance() =
            AccountSettingFragment()
    }

    /**
     * Taken from the activity scope in onActivityCreated, so it is shared with the other settings
     * destinations in the same activity. It must be set before checkRealName, certifyOrganize or
     * onIdentityResult use it.
     */
    private lateinit var viewModel: SettingViewModel
    /**
     * Kept so that views inside an already-inflated ViewStub can still be found by their inflated
     * id on later updates.
     */
    private lateinit var contentView: View
    /**
     * Set only when the account load succeeds; onInputConfirm reads its encryptMnemonic to check
     * the typed password.
     */
    private var mAccountInfo: Account? = null
    /**
     * Holds the typed password between the password dialog and the fingerprint callback, where it
     * is encrypted.
     */
    private var mInputPassword: String? = null
    /**
     * Persisted through PreferenceHelper with "" as default; an empty value means fingerprint
     * signing is off. Together with encryptionIv it decides the switch state in onResume.
     */
    var encryptedPwd by PreferenceHelper("encryptedPwd", "")
    /**
     * The cipher IV from onAuthenticated, stored so the saved ciphertext can be decrypted later;
     * it is cleared together with encryptedPwd.
     */
    var encryptionIv by PreferenceHelper("encryptionIv", "")
    /**
     * Kept after the token request succeeds, because onIdentityResult needs the same token to
     * check the face verification outcome.
     */
    private var bizToken: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is kept in contentView as well as returned, so stub-inflated panels can be
        // looked up from it later.
        contentView = inflater.inflate(R.layout.account_setting_fragment, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.ib_back).setOnClickListener {
            activity?.finish()
        }

        // Password, digital identity and email rows are wired here because they exist in the base
        // layout for both account types. The rows that depend on the account type are wired in
        // showAccountInfo.
        requireView().findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_pwd).setOnClickListener {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_settingFragment_to_changePasswordFragment)
        }

        requireView().findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_digital_identity).setOnClickListener {
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_settingFragment_to_digitalIdentityFragment)
        }

        requireView().findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_email).setOnClickListener {
            val bundle = Bundle()
            // editType tells the shared change-info destination which field to edit; this screen
            // uses 10 for email, 0 for name, 1 for ID card, 2 for organization name and 3 for the
            // other organization fields.
            bundle.putInt("editType", 10)
            NavHostFragment.findNavController(this)
                .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
        }

        requireView().findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            // Logout asks for confirmation first; this fragment is the confirm listener, so the
            // actual logout runs in confirm().
            val fragment = AlertDialogFragment()
            val bundle = Bundle()
            bundle.putString("body", "确定要退出本次登录？")
            bundle.putString("cancelText", "取消")
            bundle.putString("confirmText", "立即退出")
            fragment.arguments = bundle
            fragment.setConfirmButtonClickListener(this)
            fragment.show(childFragmentManager, "AlertDialogFragment")
        }
    }

    override fun onResume() {
        super.onResume()
        // FingerprintManager only exists from API 23, so on older systems the whole fingerprint
        // row is hidden and no listener is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requireView().findViewById<LinearLayout>(R.id.ll_fingerprint).visibility = View.GONE
        } else {
            val fingerprintManager =
                context?.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
            val keyguardManager =
                context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // These three checks are read once per resume, and the listener below uses these
            // snapshots. A change made in system settings only shows up after the screen resumes
            // again.
            val hardwareDetected = fingerprintManager.isHardwareDetected
            val isKeyguardSecure = keyguardManager.isKeyguardSecure
            val hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints()

            val sbFingerprint = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
            // The switch shows on only when a stored ciphertext and IV exist and the device can
            // still do fingerprint auth. For example, removing the last enrolled fingerprint makes
            // it show off even though the stored values remain.
            sbFingerprint.isChecked = !TextUtils.isEmpty(encryptedPwd) && !TextUtils.isEmpty(
                encryptionIv
            ) && hardwareDetected && isKeyguardSecure && hasEnrolledFingerprints
            requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                        if (isChecked) {
                            if (!hardwareDetected) {
                                activity?.toast("您的手机由于缺少指纹识别模块，不支持指纹签字功能")
                                // The reset is posted 250 ms later instead of applied inside the
                                // change callback. Setting isChecked to false later runs this same
                                // listener with false, which also clears the stored ciphertext and
                                // IV.
                                requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                                    .postDelayed({
                                        val button = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                                        button.isChecked = false
                                    }, 250)
                                return
                            }
                            if (!isKeyguardSecure) {
                                activity?.toast("请在设置界面开启密码锁屏功能")
                                requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                                    .postDelayed({
                                        val button = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                                        button.isChecked = false
                                    }, 250)
                                return
                            }
                            if (!hasEnrolledFingerprints) {
                                activity?.toast("您还没有录入指纹, 请在设置界面录入至少一个指纹")
                                requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                                    .postDelayed({
                                        val button = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                                        button.isChecked = false
                                    }, 250)
                                return
                            } else {
                                // The password is asked for first so it can be checked before
                                // fingerprint enrollment; the flow continues in onInputConfirm.
                                val fragment = PasswordInputFragment().newInstance()
                                fragment.setOnPasswordInputListener(this@AccountSettingFragment)
                                fragment.show(childFragmentManager, "PasswordInputFragment")
                            }
                        } else {
                            // Turning the switch off, whether by the user or by any of the code
                            // paths that reset it, drops both stored values. This makes the check
                            // in onResume read as off.
                            encryptedPwd = ""
                            encryptionIv = ""
                        }
                    }
                })
        }
    }

    /**
     * Only reached through the fingerprint dialog started from onInputConfirm, which itself only
     * runs on API 23 and up.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onAuthenticated(cipher: Cipher) {
        val passwordBytes = mInputPassword?.toByteArray()
        // The cipher comes ready-initialized from the fingerprint dialog; its IV is read after
        // doFinal and saved, because decrypting the ciphertext later needs the same IV.
        val encryptedBytes = cipher.doFinal(passwordBytes)
        // URL_SAFE Base64 turns the bytes into strings for preference storage; both must be
        // decoded with the same flag.
        encryptedPwd = Base64.encodeToString(encryptedBytes, Base64.URL_SAFE)
        encryptionIv = Base64.encodeToString(cipher.iv, Base64.URL_SAFE)
    }

    override fun onAuthenticateFailed() {
        // Unchecking runs the switch listener, which clears any stored ciphertext and IV.
        val button = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
        button.isChecked = false
    }

    override fun onInputCancel() {
        // Cancelling the password dialog leaves fingerprint signing off, again through the switch
        // listener.
        val button = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
        button.isChecked = false
    }

    override fun onUsePassword() {
    }

    /**
     * Logs out whatever the dialog type is: the private key, account id and fingerprint data are
     * removed from preferences and the in-memory account is dropped. The new activity starts only
     * after that, so it sees no logged-in state.
     */
    override fun confirm(type: Int) {
        PreferenceHelper("encryptedPrivateKey", "").deletePreference("encryptedPrivateKey")
        PreferenceHelper("accountId", "").deletePreference("accountId")
        PreferenceHelper("encryptedPwd", "").deletePreference("encryptedPwd")
        PreferenceHelper("encryptionIv", "").deletePreference("encryptionIv")
        App.instance.loggedAccount = null
        val intent = Intent()
        intent.setClass(context, AccountActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from the account
        // screen cannot return to this settings screen.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        activity?.finish()
    }

    override fun cancel(type: Int) {
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onInputConfirm(inputPassword: String) {
        mInputPassword = inputPassword
        try {
            // The key is the MD5 helper's result on the password plus a fixed suffix, uppercased.
            // The IV is the key's tail from index 16, so the same password always gives the same
            // key and IV.
            val key = MD5(inputPassword + "iclass0711").toUpperCase()
            // If the account has not loaded yet, nothing in this block runs and the switch keeps
            // its current state.
            mAccountInfo?.let {
                val iv = key.substring(16)
                // A successful decrypt of the stored mnemonic counts as proof that the password is
                // right. A null result, or any exception such as a bad-padding error from a wrong
                // key, counts as a wrong password.
                val mnemonic = AESCrypto.decrypt(key, iv, HexUtil.hex2byte(it.encryptMnemonic))
                if (null != mnemonic) {
                    mInputPassword = inputPassword
                    // The fingerprint dialog reports back through onAuthenticated or
                    // onAuthenticateFailed on this fragment.
                    val fragment = FingerprintDialogFragment().newInstance()
                    fragment.setCallback(this)
                    fragment.show(childFragmentManager, "PasswordInputFragment")
                } else {
                    val button = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
                    button.isChecked = false
                    activity?.toast("您输入的密码错误！")
                }
            }
        } catch (e: Exception) {
            // Any failure in key derivation, hex decoding or decryption is shown as a wrong
            // password and turns the switch back off.
            e.printStackTrace()
            val button = requireView().findViewById<SwitchButton>(R.id.sb_fingerprint)
            button.isChecked = false
            activity?.toast("您输入的密码错误！")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProviders.of(activity!!) throws if the fragment is detached; it is scoped to
        // the activity so the account result is shared across destinations.
        viewModel = ViewModelProviders.of(activity!!).get(SettingViewModel::class.java)
        // Observing with viewLifecycleOwner ties the observer to the view, so a re-created view
        // registers a fresh observer and an old one is not left updating missing views.
        viewModel.mAccount.observe(viewLifecycleOwner, Observer { results ->
            if (results != null) {
                when (results.status) {
                    Status.SUCCESS -> {
                        results.data?.let {
                            mAccountInfo = it.account
                            // Type 0 uses the personal panel, any other type the organization
                            // panel. A ViewStub can inflate only once and then leaves the
                            // hierarchy, so on later updates the stub lookup returns null and the
                            // already-inflated panel is found by its inflated id instead.
                            val viewInfo = if (0 == it.account.type) {
                                if (null != requireView().findViewById<ViewStub>(R.id.viewStub_user_info_setting)) {
                                    requireView().findViewById<ViewStub>(R.id.viewStub_user_info_setting)
                                        .inflate()
                                } else {
                                    contentView.findViewById<View>(R.id.inflate_user_info_setting)
                                }
                            } else if (null != requireView().findViewById<ViewStub>(R.id.viewStub_organize_info_setting)) {
                                requireView().findViewById<ViewStub>(R.id.viewStub_organize_info_setting)
                                    .inflate()
                            } else {
                                contentView.findViewById<View>(R.id.inflate_organize_info_setting)
                            }
                            // Runs on every successful emission, so it re-binds text and listeners
                            // each time the account data changes.
                            showAccountInfo(viewInfo, it)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Fills the chosen panel from the account and its extra info and sets which rows are editable.
     * Rows locked after authentication are disabled, and the ones still editable navigate to the
     * change-info destination with an editType.
     */
    private fun showAccountInfo(accountSettingView: View, accountExtraInfo: AccountExtraInfo) {
        val accountInfo = accountExtraInfo.account
        val accountExtInfo = accountExtraInfo.ext
        val nameView = accountSettingView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_name)
        val accountAvatarView = accountSettingView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_avatar)
        val phoneView = accountSettingView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_phone)

        val address = accountInfo.ethAddress
        if (null != address) {
            val tvAddress = requireView().findViewById<TextView>(R.id.tv_account_address)
            // Inserts a space after each group of four characters; for example the address
            // "abcd1234ef" shows as "0x  abcd 1234 ef".
            tvAddress.text = "0x  ${address.replace("(.{4})".toRegex(), "$1 ")}"
        }
        val nickName = accountInfo.name
        nickName?.let {
            if (null != nameView) {
                nameView.setTextValue(nickName)
            }
        }
        val email = accountInfo.email
        email?.let {
            requireView().findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_email).setTextValue(email)
        }

        val accountAvatar = accountInfo.avatar
        Glide.with(context)
            .load(if (TextUtils.isEmpty(accountInfo.avatar)) R.drawable.ic_default_user_avatar else accountAvatar)
            .asBitmap()
            .transform(CircleTransform(context))
            .error(R.drawable.ic_default_user_avatar)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                    // The callback can arrive after the view is gone; context?.resources may then
                    // be null.
                    accountAvatarView?.let {
                        accountAvatarView.setImageValue(BitmapDrawable(context?.resources, resource))
                    }
                }
            })
        accountAvatarView.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_settingFragment_to_changeAvatarFragment)
        }

        // Personal accounts show the masked ID card, the phone and the electronic seal row;
        // organization accounts take the other branch.
        if (0 == accountInfo.type) {
            val idCardView = accountSettingView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_idCard)
            val idcard = accountExtInfo.idcard
            if (null != idcard && null != idCardView) {
                idCardView.setTextValue(idcard.mask(6, 14))
            }

            var phone = accountInfo.phone
            phone?.let {
                val phoneAuth = accountExtInfo.mobileauth
                // The suffix is added only when mobileauth is explicitly false; null leaves the
                // phone as is.
                if (null != phoneAuth && !phoneAuth) {
                    phone += "(非本人)"
                }
                if (null != phoneView) {
                    phoneView.setTextValue(phone)
                }
            }

            // 修改电子印章
            val infoTextLayoutSettingElectronicSeal =
                contentView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_electronicSeal)
            infoTextLayoutSettingElectronicSeal.visibility = View.VISIBLE
            infoTextLayoutSettingElectronicSeal.setOnClickListener {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_settingFragment_to_changeElectronicSealFragment)
            }

            // Once authenticated, name, avatar and ID card are locked and the authenticated panel
            // replaces the apply button. Unauthenticated personal accounts get the
            // face-verification button instead.
            if (accountInfo.authenticated) {
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_authenticated)?.visibility =
                    View.VISIBLE
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_unauthenticated)?.visibility =
                    View.GONE
                nameView?.setImageValue(R.drawable.ic_account_authenticated_green)
                // 0 clears the row's right-hand image, so no edit arrow is shown on a locked row.
                idCardView?.setImageValue(0)
                idCardView.setRightTextColor(R.color.textColorPrimaryDark)
                nameView?.isEnabled = false
                accountAvatarView?.isEnabled = false
                idCardView?.isEnabled = false
            } else {
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_authenticated)?.visibility =
                    View.GONE
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_unauthenticated)?.visibility =
                    View.VISIBLE
                accountSettingView.findViewById<TextView>(R.id.btn_apply_for_authentication)?.setOnClickListener {
                    checkRealName()
                }
            }

            nameView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("editType", 0)
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
            }

            idCardView?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("editType", 1)
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
            }
        } else {
            // Organization accounts cannot edit email here; the row is disabled.
            val emailView = requireView().findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_email)
            emailView.isEnabled = false
            val phone = accountInfo.phone
            phone?.let {
                if (null != phoneView) {
                    phoneView.setTextValue(phone)
                }
            }
            val englishNameView = accountSettingView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_english_name)
            val introView = accountSettingView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_intro)
            val addressView = accountSettingView.findViewById<InfoTextLayout>(R.id.infoTextLayout_setting_address)
            val englishName = accountExtInfo.englishname
            if (null != englishName && null != englishNameView) {
                englishNameView.setTextValue(englishName)
            }
            val orgAddress = accountExtInfo.orgaddress
            if (null != orgAddress && null != addressView) {
                addressView.setTextValue(orgAddress)
            }

            // An authenticated organization has name, phone, avatar and English name locked, but
            // the intro row stays clickable and shows a view label instead of its text.
            if (accountInfo.authenticated) {
                nameView.setRightTextColor(R.color.textColorPrimaryDark)
                englishNameView?.setImageValue(0)
                englishNameView?.setRightTextColor(R.color.textColorPrimaryDark)
                introView?.setTextValue("查看")
                addressView?.setImageValue(0)
                addressView.setRightTextColor(R.color.textColorPrimaryDark)
                phoneView?.setImageValue(0)
                phoneView?.setRightTextColor(R.color.textColorPrimaryDark)
                nameView.isEnabled = false
                phoneView?.isEnabled = false
                accountAvatarView.isEnabled = false
                englishNameView?.isEnabled = false
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_authenticated)?.visibility =
                    View.VISIBLE
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_authenticating)?.visibility =
                    View.GONE
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_unauthenticated)?.visibility =
                    View.GONE
                nameView.setImageValue(R.drawable.ic_account_authenticated_green)
                introView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("editType", 3)
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
                }
            } else {
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_authenticated)?.visibility =
                    View.GONE
                // An unauthenticated organization with status "WAIT" shows the authenticating
                // panel and hides the apply panel; any other status shows the apply panel.
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_authenticating)?.visibility =
                    if ("WAIT" == accountInfo.status) View.VISIBLE else View.GONE
                accountSettingView.findViewById<LinearLayout>(R.id.include_account_unauthenticated)?.visibility =
                    if ("WAIT" == accountInfo.status) View.GONE else View.VISIBLE
                accountSettingView.findViewById<TextView>(R.id.btn_apply_for_authentication)?.setOnClickListener {
                    // Submits the organization for certification; the WAIT panel only appears once
                    // the account data is reloaded with that status.
                    certifyOrganize(accountInfo)
                }

                introView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("editType", 3)
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
                }
                englishNameView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("editType", 3)
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
                }
                addressView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("editType", 3)
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
                }
                phoneView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("editType", 3)
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
                }
            }

            // Set after both branches, so the organization name row opens editType 2 whether or
            // not the account is authenticated, even though it is disabled when authenticated.
            nameView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("editType", 2)
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_settingFragment_to_changeAccountInfoFragment, bundle)
            }
        }

    }

    /**
     * Requests a biz token and, on success, opens the face verification page with this fragment as
     * the IdentityCallback. The token is kept in bizToken for the check in onIdentityResult.
     */
    private fun checkRealName() {
        // Each call observes a newly returned LiveData; a null return from the view model means
        // nothing is observed.
        viewModel.getAuthBizToken()?.observe(viewLifecycleOwner, Observer { results ->
            if (results != null) {
                when (results.status) {
                    Status.ERROR -> {
                        hideLoadingView()
                        activity?.imageToast(results.message, R.drawable.ic_action_alert)
                    }
                    Status.LOADING -> {
                        showLoadingView()
                    }
                    Status.SUCCESS -> {
                        hideLoadingView()
                        bizToken = results.data
                        val token = bizToken

                        if (!TextUtils.isEmpty(token)) {
                            // The package of the generated R class is passed to the auth config as
                            // the app's package name.
                            val packageName = R::class.java.`package`.name
                            val authConfig =
                                AuthConfig.Builder(token, packageName, "https://faceid.qq.com").build()
                            AuthSDKApi.startMainPage(activity, authConfig, this)
                        } else {
                            activity?.imageToast("获取BizToken失败", R.drawable.ic_action_alert)
                        }
                    }
                }
            }
        })
    }

    /**
     * 机构认证申请
     * @param account
     */
    private fun certifyOrganize(account: Account) {
        // LOADING shows the spinner; ERROR and SUCCESS hide it and show a toast with the server
        // message or a fixed success text.
        viewModel.certifyOrganize(account)?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it.status) {
                    Status.ERROR -> {
                        hideLoadingView()
                        activity?.imageToast(it.message, R.drawable.ic_action_alert)
                    }
                    Status.LOADING -> {
                        showLoadingView()
                    }
                    Status.SUCCESS -> {
                        hideLoadingView()
                        activity?.imageToast("您已成功提交机构认证申请，请耐心等待审核结果", R.drawable.ic_action_success)
                    }
                }
            }
        })
    }

    /**
     * Both extras are read from the returned intent. A null intent makes both null and nothing is
     * shown; index_back true means the user backed out.
     */
    override fun onIdentityResult(data: Intent?) {
        val isBack = data?.getBooleanExtra("index_back", false)
        val isPass = data?.getBooleanExtra("extra_identity_status", false)
        if (null != isBack) {
            if (!isBack) {
                if (null != isPass) {
                    if (isPass) {
                        // A passing face check is confirmed with the server using the stored
                        // token; if no token was stored, nothing happens.
                        bizToken?.let {
                            // A successful check only shows a toast; updated authentication state
                            // reaches the panels through the view model's account data.
                            viewModel.checkFaceId(it)
                                ?.observe(viewLifecycleOwner, Observer { accountVOResource ->
                                if (accountVOResource != null) {
                                    when (accountVOResource.status) {
                                        Status.ERROR -> {
                                            hideLoadingView()
                                            activity?.imageToast(
                                                accountVOResource.message,
                                                R.drawable.ic_action_alert
                                            )
                                        }
                                        Status.LOADING -> {
                                            showLoadingView()
                                        }
                                        Status.SUCCESS -> {
                                            hideLoadingView()
                                            activity?.imageToast("实名认证成功", R.drawable.ic_action_success)
                                        }
                                    }
                                }
                            })
                        }
                    } else {
                        // Reached when the page returned normally but the identity status extra
                        // was false or absent.
                        activity?.imageToast("实名认证失败", R.drawable.ic_action_alert)
                    }
                }
            } else {
                activity?.imageToast("实名认证申请已取消", R.drawable.ic_action_alert)
            }
        }
    }
}
