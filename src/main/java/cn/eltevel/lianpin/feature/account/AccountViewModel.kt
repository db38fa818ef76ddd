package cn.eltevel.lianpin.feature.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.vo.AccountVO
import cn.eltevel.lianpin.data.vo.CredentialDTO
import cn.eltevel.lianpin.data.vo.EmailDTO
import cn.eltevel.lianpin.data.vo.InstitutionLoginDTO
import cn.eltevel.lianpin.data.vo.InstitutionRegisterDTO
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.RegisterdVO
import cn.eltevel.lianpin.data.vo.UserLoginDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/**
 * Shared by AccountActivity's screens: who signs in (a user by phone, an institution by email),
 * the code sent there, and the account once signed in or up.
 */
class AccountViewModel : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    /** 0 a user (phone), 1 an institution (email), as Account.type. */
    var accountType = 0
    /**
     * This holds the trimmed input from SignInFragment. sendCode, isRegistered, signIn and both
     * sign-ups read it, so it must be set before any of them.
     */
    var phoneOrEmail = ""
    /**
     * Only the sign-in button sets this. signUpUser sends it on; signUpInstitution does not.
     */
    var msgcode = ""
    var account: AccountVO? = null

    init {
        // Each view model gets a new component; the database is still shared through AppModule's
        // static cache.
        DaggerAppComponent.builder().build().inject(this)
    }

    /**
     * Any type other than 1 is treated as a phone.
     */
    fun sendCode(): LiveData<Resource<Boolean>> = if (accountType == 1)
        accountRepository.sendSmsCode2Email(EmailDTO(phoneOrEmail)) else accountRepository.sendSmsCode2Phone(PhoneDTO(phoneOrEmail))

    fun isRegistered(): LiveData<Resource<RegisterdVO>> = accountRepository.isRegistered(phoneOrEmail)

    fun signIn(): LiveData<Resource<AccountVO>> = if (accountType == 1)
        accountRepository.institutionSignIn(InstitutionLoginDTO(msgcode, phoneOrEmail))
    else accountRepository.userSignIn(UserLoginDTO(msgcode, phoneOrEmail))

    fun signUpUser(idcard: String, name: String): LiveData<Resource<AccountVO>> =
            accountRepository.signUpUser(UserRegisterDTO(idcard, name, msgcode, phoneOrEmail))

    fun signUpInstitution(name: String, orgaddress: String, phone: String): LiveData<Resource<AccountVO>> =
            accountRepository.signUpInstitution(InstitutionRegisterDTO(phoneOrEmail, name, orgaddress, phone))

    fun confirm(): LiveData<Resource<Any>> = accountRepository.confirm()

    fun addCredential(credentialDTO: CredentialDTO): LiveData<Resource<Boolean>> = accountRepository.addCredential(credentialDTO)
}
