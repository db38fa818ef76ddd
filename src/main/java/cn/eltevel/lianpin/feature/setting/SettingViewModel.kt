package cn.eltevel.lianpin.feature.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.AccountExtraInfo
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.vo.AccountVO
import cn.eltevel.lianpin.di.DaggerAppComponent
import cn.eltevel.lianpin.util.PreferenceHelper

import javax.inject.Inject

/**
 * The settings screens' view model, shared by the fragments of the settings activity: the signed-in
 * account (preference `accountId`) with its extension row, re-emitted from Room after each update.
 */
class SettingViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    init {
        // This init block must stay above mAccount: initializers run in declaration order, and
        // mAccount needs the injected repository.
        DaggerAppComponent.builder().build().inject(this)
    }

    /**
     * Read from the preferences on each access, but mAccount uses it once at construction, so a
     * later sign-in does not change it.
     */
    private val accountId by PreferenceHelper("accountId", "")

    val mAccount: LiveData<Resource<AccountExtraInfo>> = accountRepository.getAccountExtraInfo(accountId)

    fun changeUserAccountInfo(info: AccountExtraInfo): LiveData<Resource<Boolean>> =
        accountRepository.changeUserAccountInfo(info)

    fun changeOrganizeAccountInfo(info: AccountExtraInfo): LiveData<Resource<Boolean>> =
        accountRepository.changeOrganizeAccountInfo(info)

    fun getAuthBizToken(): LiveData<Resource<String>> = accountRepository.getAuthBizToken()

    fun certifyOrganize(account: Account): LiveData<Resource<Boolean>> = accountRepository.certifyOrganize(account)

    fun checkFaceId(bizToken: String): LiveData<Resource<AccountVO>> = accountRepository.checkFaceId(bizToken)

    fun changePassword(accountId: String, encryptMnemonic: String, encryptPk: String): LiveData<Resource<Boolean>> =
        accountRepository.changePassword(accountId, encryptMnemonic, encryptPk)
}
