/*
 * Wraps each account-related server call and local account query in a LiveData of Resource, built
 * from anonymous NetworkBoundResource or DbBoundResource subclasses. Network-backed methods supply
 * createCall for the request, return AbsentLiveData from loadFromDb and true from shouldFetch, and
 * some write the response through AccountDao and AccountExtDao in saveCallResult. The sign-up and
 * sign-in saves also store the account id under the "accountId" preference. Read-only methods
 * supply only loadFromDb, backed by AccountDao. ApiService and both DAOs are held as Dagger Lazy,
 * so each is obtained on its first get() call.
 */
package cn.eltevel.lianpin.data.repository

import androidx.lifecycle.LiveData
import cn.eltevel.lianpin.data.AbsentLiveData
import cn.eltevel.lianpin.data.ApiResult
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.DbBoundResource
import cn.eltevel.lianpin.data.NetworkBoundResource
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.api.ApiService
import cn.eltevel.lianpin.data.db.AccountDao
import cn.eltevel.lianpin.data.db.AccountExtDao
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.AccountExt
import cn.eltevel.lianpin.data.model.AccountExtraInfo
import cn.eltevel.lianpin.data.vo.AccountVO
import cn.eltevel.lianpin.data.vo.CredentialDTO
import cn.eltevel.lianpin.data.vo.EmailDTO
import cn.eltevel.lianpin.data.vo.InstitutionLoginDTO
import cn.eltevel.lianpin.data.vo.InstitutionRegisterDTO
import cn.eltevel.lianpin.data.vo.OrganizeAccountModifyDTO
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.RegisterdVO
import cn.eltevel.lianpin.data.vo.UserAccountModifyDTO
import cn.eltevel.lianpin.data.vo.UserLoginDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.util.PreferenceHelper
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per Dagger component that owns this scope; every method builds a fresh resource
 * object on each call, so no request state is kept between calls.
 */
@Singleton
class AccountRepository @Inject
/**
 * The Lazy wrappers defer building ApiService and the DAOs until a callback first calls get() on
 * them.
 */
constructor(private var apiService: Lazy<ApiService>, private var accountDao: Lazy<AccountDao>,
            private var accountExtDao: Lazy<AccountExtDao>, private val appExecutors: AppExecutors) {
    // Asks the server whether the email is already registered; saveCallResult is empty and
    // loadFromDb offers no stored value, so nothing local is read or written.
    fun isRegistered(email: String): LiveData<Resource<RegisterdVO>> {
        return object : NetworkBoundResource<RegisterdVO>(appExecutors) {
            override fun saveCallResult(item: RegisterdVO?) {

            }

            /**
             * Returns true whatever data holds, including null, so the fetch decision never
             * depends on stored data; the same holds in every network-backed method below.
             */
            override fun shouldFetch(data: RegisterdVO?): Boolean {
                return true
            }

            /**
             * A registration check has no cached answer, so this side is left empty.
             */
            override fun loadFromDb(): LiveData<RegisterdVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<RegisterdVO>> {
                return apiService.get().isRegistered(email)
            }


        }.asLiveData()
    }

    // Sends a request with no arguments, typed as Any; the reply is neither inspected nor saved.
    fun confirm(): LiveData<Resource<Any>> {
        return object : NetworkBoundResource<Any>(appExecutors) {
            override fun saveCallResult(item: Any?) {

            }

            override fun shouldFetch(data: Any?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<Any> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Any>> {
                return apiService.get().comfirm()
            }


        }.asLiveData()
    }

    // Registers a personal user; on a non-null response it records the id, then writes an Account
    // row with type 0 and the user-only extension columns.
    fun signUpUser(userRegisterDTO: UserRegisterDTO): LiveData<Resource<AccountVO>> {
        return object : NetworkBoundResource<AccountVO>(appExecutors) {
            override fun saveCallResult(item: AccountVO?) {
                // A null item skips every write, so neither the preference nor either table
                // changes.
                item?.let {
                    // Persists the signed-in account id in preferences
                    var currentAccountId by PreferenceHelper("accountId", "")
                    currentAccountId = item.id
                    // Type 0 with headImage as the image column. The eighth argument is the
                    // negation of showpassed, so showpassed = true stores false. The four
                    // credential fields become null when activeCredential is null.
                    accountDao.get().insert(Account(item.id, 0, item.name, item.headImage, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate))
                    // Only id, idcard and mobileauth are passed; the organisation columns are left
                    // to AccountExt's remaining parameters.
                    accountExtDao.get().insert(AccountExt(item.id, item.idcard, item.mobileauth))
                }
            }

            override fun shouldFetch(data: AccountVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<AccountVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<AccountVO>> {
                return apiService.get().signUpUser(userRegisterDTO)
            }

        }.asLiveData()
    }

    // Same flow as signUpUser but for an institution: type 1, logo as the image, and the
    // organisation fields in AccountExt with idcard and mobileauth set to null.
    fun signUpInstitution(registerDTO: InstitutionRegisterDTO): LiveData<Resource<AccountVO>> {
        return object : NetworkBoundResource<AccountVO>(appExecutors) {
            override fun saveCallResult(item: AccountVO?) {
                item?.let {
                    // Same "accountId" key as the other sign-up and sign-in saves, so whichever
                    // save runs last decides the stored id.
                    var currentAccountId by PreferenceHelper("accountId", "")
                    currentAccountId = item.id
                    accountDao.get().insert(Account(item.id, 1, item.name, item.logo, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate))
                    // idcard and mobileauth are passed as null explicitly because the organisation
                    // fields follow them positionally.
                    accountExtDao.get().insert(AccountExt(item.id, null, null, item.orgcode, item.legalperson, item.orgaddress, item.category, item.establishdate, item.registration, item.englishname))
                }
            }

            override fun shouldFetch(data: AccountVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<AccountVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<AccountVO>> {
                return apiService.get().signUpInstitution(registerDTO)
            }

        }.asLiveData()
    }

    // Institution sign-in saves exactly what signUpInstitution saves; only the request differs.
    fun institutionSignIn(loginDTO: InstitutionLoginDTO): LiveData<Resource<AccountVO>> {
        return object : NetworkBoundResource<AccountVO>(appExecutors) {
            override fun saveCallResult(item: AccountVO?) {
                item?.let {
                    var currentAccountId by PreferenceHelper("accountId", "")
                    currentAccountId = item.id
                    // Same row layout as signUpInstitution, including type 1 and the inverted
                    // showpassed.
                    accountDao.get().insert(Account(item.id, 1, item.name, item.logo, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate))
                    accountExtDao.get().insert(AccountExt(item.id, null, null, item.orgcode, item.legalperson, item.orgaddress, item.category, item.establishdate, item.registration, item.englishname))
                }
            }

            override fun shouldFetch(data: AccountVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<AccountVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<AccountVO>> {
                return apiService.get().institutionSignIn(loginDTO)
            }

        }.asLiveData()
    }

    // User sign-in mirrors signUpUser: the id preference, a type-0 Account and the user
    // AccountExt.
    fun userSignIn(loginDTO: UserLoginDTO): LiveData<Resource<AccountVO>> {
        return object : NetworkBoundResource<AccountVO>(appExecutors) {
            override fun saveCallResult(item: AccountVO?) {
                item?.let {
                    var currentAccountId by PreferenceHelper("accountId", "")
                    currentAccountId = item.id
                    accountDao.get().insert(Account(item.id, 0, item.name, item.headImage, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate))
                    accountExtDao.get().insert(AccountExt(item.id, item.idcard, item.mobileauth))
                }
            }

            override fun shouldFetch(data: AccountVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<AccountVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<AccountVO>> {
                return apiService.get().userSignIn(loginDTO)
            }

        }.asLiveData()
    }

    // Submits a QR code string and passes the server's String reply through without storing it.
    fun addQrCodeInfo(qrCode: String): LiveData<Resource<String>> {
        return object : NetworkBoundResource<String>(appExecutors) {
            override fun loadFromDb(): LiveData<String> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<String>> {
                return apiService.get().addQrCodeInfo(qrCode)
            }

            override fun saveCallResult(item: String?) {
            }

            override fun shouldFetch(data: String?): Boolean {
                return true
            }

        }.asLiveData()
    }

    // Looks up an account by phone and caches it as a type-0 user row; unlike the sign-in saves it
    // does not touch the "accountId" preference, so the stored current id is unchanged.
    fun getAccountInfoByPhone(phone: String): LiveData<Resource<AccountVO>> {
        return object : NetworkBoundResource<AccountVO>(appExecutors) {
            override fun saveCallResult(item: AccountVO?) {
                item?.let {
                    // Built the same way as in signUpUser, including the inverted showpassed and
                    // null credential fields when activeCredential is null.
                    val account = Account(item.id, 0, item.name, item.headImage, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate)
                    accountDao.get().insert(account)
                    accountExtDao.get().insert(AccountExt(item.id, item.idcard, item.mobileauth))
                }
            }

            override fun shouldFetch(data: AccountVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<AccountVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<AccountVO>> {
                return apiService.get().getAccountInfoByPhone(phone)
            }

        }.asLiveData()
    }

    // Refreshes one account from the server, choosing both the endpoint and the shape of the saved
    // rows from the type of the account passed in; the saved rows use the response's id, not
    // account.id.
    fun updateAccountInfo(account: Account): LiveData<Resource<AccountVO>> {
        return object : NetworkBoundResource<AccountVO>(appExecutors) {
            override fun saveCallResult(item: AccountVO?) {
                item?.let {
                    // The saved rows keep the caller's type. For example, account.type = 0 selects
                    // headImage and the user extension; type 1, or any other non-zero value, takes
                    // the else branch with logo and the organisation extension.
                    if (account.type == 0) {
                        accountDao.get().insert(Account(item.id, account.type, item.name, item.headImage, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate))
                        accountExtDao.get().insert(AccountExt(item.id, item.idcard, item.mobileauth))
                    } else {
                        accountDao.get().insert(Account(item.id, account.type, item.name, item.logo, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate))
                        accountExtDao.get().insert(AccountExt(item.id, null, null, item.orgcode, item.legalperson, item.orgaddress, item.category, item.establishdate, item.registration, item.englishname))
                    }
                }
            }

            override fun shouldFetch(data: AccountVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<AccountVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<AccountVO>> {
                // Same type test as saveCallResult, so the endpoint and the saved shape always
                // agree: 0 calls getUserAccountInfoById, and any other value calls
                // getOrganizeAccountInfoById.
                return if (account.type == 0) {
                    apiService.get().getUserAccountInfoById(account.id)
                } else {
                    apiService.get().getOrganizeAccountInfoById(account.id)
                }

            }

        }.asLiveData()
    }

    // Sends the edited user fields, then writes the caller's own Account and AccountExt objects
    // locally rather than anything from the response.
    fun changeUserAccountInfo(mAccountExtraInfo: AccountExtraInfo): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            /**
             * This body never reads item, so its value, whether true, false or null, does not
             * change what is written.
             */
            override fun saveCallResult(item: Boolean?) {
                accountDao.get().update(mAccountExtraInfo.account)
                accountExtDao.get().update(mAccountExtraInfo.ext)
            }

            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                // The DTO takes electronSeal, email, avatar, ext.idcard and name in that
                // positional order; any change to UserAccountModifyDTO's parameter order needs
                // these arguments reordered to match.
                return apiService.get().changeUserAccountInfo(UserAccountModifyDTO(mAccountExtraInfo.account.electronSeal, mAccountExtraInfo.account.email, mAccountExtraInfo.account.avatar, mAccountExtraInfo.ext.idcard, mAccountExtraInfo.account.name))
            }

        }.asLiveData()
    }

    // Organisation counterpart of changeUserAccountInfo: sends the organisation fields, then
    // updates both local rows from the argument.
    fun changeOrganizeAccountInfo(mAccountExtraInfo: AccountExtraInfo): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            override fun saveCallResult(item: Boolean?) {
                accountDao.get().update(mAccountExtraInfo.account)
                accountExtDao.get().update(mAccountExtraInfo.ext)
            }

            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                // Nine values are passed positionally, mixing fields from ext and account; avatar,
                // name and phone come from account, and the rest come from ext.
                return apiService.get().changeOrganizeAccountInfo(OrganizeAccountModifyDTO(mAccountExtraInfo.ext.category, mAccountExtraInfo.ext.englishname, mAccountExtraInfo.ext.establishdate, mAccountExtraInfo.ext.legalperson, mAccountExtraInfo.account.avatar, mAccountExtraInfo.account.name, mAccountExtraInfo.ext.orgaddress, mAccountExtraInfo.account.phone, mAccountExtraInfo.ext.registration))
            }

        }.asLiveData()
    }

    // Requests organisation certification; the request itself carries no account data.
    fun certifyOrganize(account: Account): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            override fun saveCallResult(item: Boolean?) {
                // Mutates the caller's Account instance before the update, so any other holder of
                // that object also sees status "WAIT".
                account.status = "WAIT"
                accountDao.get().update(account)
            }

            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                return apiService.get().certifyOrganize()
            }

        }.asLiveData()
    }

    // Sends the re-encrypted mnemonic and private key; accountId is used only for the local
    // update.
    fun changePassword(accountId: String, encryptMnemonic: String, encryptPk: String): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                return apiService.get().changePassword(encryptMnemonic, encryptPk)
            }

            override fun saveCallResult(item: Boolean?) {
                // Writes the method's own arguments rather than the response, so the stored values
                // match what was sent.
                accountDao.get().updateMnemonicAndPrivateKey(accountId, encryptMnemonic, encryptPk)
            }
        }.asLiveData()
    }

    // Registers a credential on the server, then stores its address, encrypted mnemonic, encrypted
    // key and public key on the local account named by credentialDTO.accountId.
    fun addCredential(credentialDTO: CredentialDTO): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                return apiService.get().addCredential(credentialDTO)
            }

            override fun saveCallResult(item: Boolean?) {
                accountDao.get().addCredential(credentialDTO.accountId, credentialDTO.address, credentialDTO.encryptMnemonic, credentialDTO.encryptPk, credentialDTO.publickey)
            }

            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

        }.asLiveData()
    }

    // Shares addCredential's local write: the same DAO method with the same five fields, so an
    // update and an addition leave the account row in the same shape.
    fun updateCredential(credentialDTO: CredentialDTO): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                return apiService.get().updateCredential(credentialDTO)
            }

            override fun saveCallResult(item: Boolean?) {
                accountDao.get().addCredential(credentialDTO.accountId, credentialDTO.address, credentialDTO.encryptMnemonic, credentialDTO.encryptPk, credentialDTO.publickey)
            }

            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

        }.asLiveData()
    }

    // Requests an SMS code for the phone in phoneDTO; the Boolean reply is passed on and nothing
    // is saved locally.
    fun sendSmsCode2Phone(phoneDTO: PhoneDTO): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            override fun saveCallResult(item: Boolean?) {

            }

            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                return apiService.get().sendSmsCode2Phone(phoneDTO)
            }

        }.asLiveData()
    }

    // Sends a code request for emailDTO through sendSmsCode2Email; the Boolean reply is passed on
    // unsaved.
    fun sendSmsCode2Email(emailDTO: EmailDTO): LiveData<Resource<Boolean>> {
        return object : NetworkBoundResource<Boolean>(appExecutors) {
            override fun saveCallResult(item: Boolean?) {
            }

            override fun shouldFetch(data: Boolean?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<Boolean> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Boolean>> {
                return apiService.get().sendSmsCode2Email(emailDTO)
            }

        }.asLiveData()
    }

    // Fetches a token string from the server and keeps no local copy.
    fun getAuthBizToken(): LiveData<Resource<String>> {
        return object : NetworkBoundResource<String>(appExecutors) {
            override fun saveCallResult(item: String?) {
            }

            override fun shouldFetch(data: String?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<String> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<String>> {
                return apiService.get().getAuthBizToken()
            }

        }.asLiveData()
    }

    // Sends bizToken and caches the returned account as a type-0 user row, without changing the
    // "accountId" preference.
    fun checkFaceId(bizToken: String): LiveData<Resource<AccountVO>> {
        return object : NetworkBoundResource<AccountVO>(appExecutors) {
            override fun saveCallResult(item: AccountVO?) {
                item?.let {
                    val account = Account(item.id, 0, item.name, item.headImage, item.phone, item.email, item.elecseal, !item.showpassed, item.passdate, item.authenticated, item.status, item.activeCredential?.address, item.activeCredential?.encryptMnemonic, item.activeCredential?.encryptpPk, item.activeCredential?.publickey, item.createdDate)
                    accountDao.get().insert(account)
                    accountExtDao.get().insert(AccountExt(item.id, item.idcard, item.mobileauth))
                }
            }

            override fun shouldFetch(data: AccountVO?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<AccountVO> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<AccountVO>> {
                return apiService.get().checkFaceId(bizToken)
            }

        }.asLiveData()
    }

    // The return type is nullable, but the body always returns a value.
    fun registerClientId(accountId: String?, clientId: String): LiveData<Resource<Any>>? {
        // accountId may be null and is forwarded as is; the third request argument is always the
        // fixed string "android".
        return object : NetworkBoundResource<Any>(appExecutors) {
            override fun loadFromDb(): LiveData<Any> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Any>> {
                return apiService.get().registerClientId(accountId, clientId, "android")
            }

            override fun saveCallResult(item: Any?) {
            }

            override fun shouldFetch(data: Any?): Boolean {
                return true
            }

        }.asLiveData()
    }

    // Only loadFromDb is supplied; the value comes from AccountDao for userId, the same table that
    // the save callbacks above write.
    fun getAccountInfo(userId: String): LiveData<Resource<Account>> {
        return object : DbBoundResource<Account>(appExecutors) {
            override fun loadFromDb(): LiveData<Account> {
                return accountDao.get().getDistinctAccount(userId)
            }
        }.asLiveData()
    }

    // Combined account and extension record for userId, the same AccountExtraInfo shape that
    // changeUserAccountInfo and changeOrganizeAccountInfo take as input.
    fun getAccountExtraInfo(userId: String): LiveData<Resource<AccountExtraInfo>> {
        return object : DbBoundResource<AccountExtraInfo>(appExecutors) {
            override fun loadFromDb(): LiveData<AccountExtraInfo> {
                return accountDao.get().getAccountExtraInfo(userId)
            }
        }.asLiveData()
    }

    // Local list of accounts for accountId from AccountDao's getTopContacts; no createCall is
    // defined here.
    fun getTopContacts(accountId: String): LiveData<Resource<List<Account>>> {
        return object : DbBoundResource<List<Account>>(appExecutors) {
            override fun loadFromDb(): LiveData<List<Account>> {
                return accountDao.get().getTopContacts(accountId)
            }
        }.asLiveData()
    }
}
