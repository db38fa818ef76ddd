/*
 * Backs a certificate editing screen. An account id and a certification id each drive a switchMap
 * lookup, while save, delete, send and template calls go straight to the repositories. The
 * repositories are injected into fields in init, so they are ready before either id can be set.
 * Results and errors come back as the repositories' own LiveData.
 */
package cn.eltevel.lianpin.feature.certification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/**
 * The no-argument constructor suits the default ViewModel factory, so dependencies arrive through
 * field injection in init.
 */
class CertificationEditViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    /**
     * Each id source drives one lookup, and setting it runs that lookup again even for an equal
     * value.
     */
    private val mAccountId: MutableLiveData<String> = MutableLiveData()
    private val mCertificationId: MutableLiveData<String> = MutableLiveData()

    val mAccount: LiveData<Resource<Account>>
    val mCertificationAsset: LiveData<Resource<CertificationAsset>>

    init {
        DaggerAppComponent.builder().build().inject(this)

        // switchMap moves to the repository's LiveData for the newest id and stops forwarding the
        // previous one; nothing loads until mAccount is observed.
        mAccount = Transformations.switchMap(mAccountId, { accountId ->
            accountRepository.getAccountInfo(accountId)
        })

        mCertificationAsset = Transformations.switchMap(mCertificationId, { certificationId ->
            certificationAssetRepository.getCertification(certificationId)
        })
    }

    /**
     * Like any setValue, this must be called on the main thread.
     */
    fun setAccountId(accountId: String?) {
        mAccountId.value = accountId
    }

    fun setCertificationId(certificationId: String?) {
        mCertificationId.value = certificationId
    }

    /**
     * Delete and save take the whole asset object, not just its id.
     */
    fun deleteCertificationAsset(certificationAsset: CertificationAsset) =
            certificationAssetRepository.delete(certificationAsset)

    fun saveCertificationAsset(certificationAsset: CertificationAsset) =
            certificationAssetRepository.insert(certificationAsset)

    fun getAccountInfoByPhone(phone: String) = accountRepository.getAccountInfoByPhone(phone)

    /**
     * Only fromPubKey may be null; the six values reach the repository unchanged and in order.
     */
    fun sendCertificationAsset(
            assetId: String,
            data: String,
            fromUserId: String,
            fromPubKey: String?,
            receiverInfo: String,
            sendType: Int
    ) = certificationAssetRepository.sendCertificationAsset(assetId, data,
            fromUserId, fromPubKey, receiverInfo, sendType)

    fun getLocalCertificationTemplate(templateId: String) = templateRepository.getTemplate(templateId)

    fun getRemoteCertificationTemplateDetail(templateId: String): LiveData<Resource<TemplateSubType>> =
            templateRepository.getCertificationTemplateDetail(templateId)

}
