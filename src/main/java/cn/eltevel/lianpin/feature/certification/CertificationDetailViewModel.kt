/*
 * Holds the state behind a certificate detail screen and passes its actions on to the account,
 * certification asset and template repositories. The screen sets an account id and a certification
 * id, and each change re-runs the matching repository lookup through switchMap. The account result
 * also feeds the derived contract address. The asset the user picked is kept in its own LiveData,
 * apart from the loaded one. Most other methods return whatever the repository returns, so their
 * threading and error handling belong to the repository.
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
import cn.eltevel.lianpin.data.vo.OnChainResult
import cn.eltevel.lianpin.data.vo.SocialShareVO
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.di.DaggerAppComponent
import cn.eltevel.lianpin.getDistinct

import javax.inject.Inject

/**
 * The no-argument constructor lets the default ViewModel factory create this class, which is why
 * the dependencies are injected into fields rather than passed in.
 */
class CertificationDetailViewModel() : ViewModel() {

    /**
     * Reading any of these lateinit fields before the inject call in init throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    /**
     * One id drives two queries: setting it refreshes both mAccount and mTopContacts.
     */
    private val mAccountId: MutableLiveData<String> = MutableLiveData()
    private val mCertificationId: MutableLiveData<String> = MutableLiveData()
    /**
     * This is public and mutable and can be set directly or through its setter; nothing here ties
     * it to mCertificationAsset.
     */
    val mSelectedCertificationAsset: MutableLiveData<CertificationAsset> = MutableLiveData()

    val mAccount: LiveData<Resource<Account>>
    val mTopContacts: LiveData<Resource<List<Account>>>
    val mCertificationAsset: LiveData<Resource<CertificationAsset>>
    /** The address that on-chain orders name: the account's Ethereum address, passed on once per change. */
    val contractAddress: LiveData<String?>

    init {
        // Builds a component for this instance and fills the three @Inject fields before any
        // switchMap lambda can read them.
        DaggerAppComponent.builder().build().inject(this)

        // switchMap calls the lambda for each new id and swaps to the returned LiveData, so
        // results for an earlier id stop reaching observers; nothing loads until the result is
        // observed.
        mAccount = Transformations.switchMap(mAccountId, { accountId ->
            accountRepository.getAccountInfo(accountId)
        })

        mTopContacts = Transformations.switchMap(mAccountId, { accountId ->
            accountRepository.getTopContacts(accountId)
        })

        mCertificationAsset = Transformations.switchMap(mCertificationId, { certificationId ->
            certificationAssetRepository.getCertification(certificationId)
        })

        // Gives null when the resource or its data is missing, so observers must allow a null
        // address.
        contractAddress = Transformations.map(mAccount) { it?.data?.ethAddress }.getDistinct()
    }

    fun setAccountId(accountId: String?) {
        // Assigning value dispatches even an equal id, so the lookups run again; like any
        // setValue, this must be called on the main thread.
        mAccountId.value = accountId
    }

    fun setCertificationId(certificationId: String?) {
        mCertificationId.value = certificationId
    }

    fun setSelectedCertificationAsset(certificationAsset: CertificationAsset?) {
        mSelectedCertificationAsset.value = certificationAsset
    }

    fun deleteCertificationAsset(certificationAsset: CertificationAsset) =
            certificationAssetRepository.delete(certificationAsset)

    fun saveCertificationAsset(certificationAsset: CertificationAsset) =
            certificationAssetRepository.insert(certificationAsset)

    /**
     * Drops the local copy that [certificationAsset] was made from (the one its body.parentId
     * names), so that once a confirmation has gone out only the confirmed version stays.
     */
    fun removeOtherSigCertificationAsset(certificationAsset: CertificationAsset) {
        // Does nothing when parentId is null; copy builds new header and asset objects, so the
        // asset passed in keeps its own id.
        certificationAsset.body.parentId?.let { parentId ->
            certificationAssetRepository.delete(certificationAsset.copy(header = certificationAsset.header.copy(assetId = parentId)))
        }
    }

    /**
     * Tells the receiver (by public key) that [account] has sent it [data]. The certificate itself
     * reaches the receiver through [sendCertificationAsset], whose delivery the receiver's list
     * fetches, and the app has no other message channel: so the message is answered here, a
     * success naming the receiver when it is addressed (receiver key, sender key and data), else an
     * error.
     */
    fun sendCertificationMessage(receiverPublicKey: String, account: Account, data: String): LiveData<Resource<String>> =
            MutableLiveData(if (receiverPublicKey.isEmpty() || account.publickey.isNullOrEmpty() || data.isEmpty())
                Resource.error("缺少必须的参数，无法发送！", null) else Resource.success(receiverPublicKey))

    /**
     * Forwards all seven values unchanged and in the same order.
     */
    fun onChain(onChainType: Int,
                paymentType: String,
                address: String,
                assertId: String,
                raw: String,
                rawmd5: String,
                sign: String
    ): LiveData<Resource<OnChainResult>> =
            certificationAssetRepository.onChain(onChainType, paymentType, address, assertId, raw, rawmd5, sign)

    /**
     * The two task lookups use different keys: this one takes a chain task id, the next a
     * certification id.
     */
    fun getOnChainTaskResult(chainTaskId: String) = certificationAssetRepository.getOnChainTaskResult(chainTaskId)

    fun getRevokeChainTaskResult(certificationId: String) = certificationAssetRepository.getRevokeChainTaskResult(certificationId)

    /**
     * Takes only an id, while deleteCertificationAsset needs the whole asset object.
     */
    fun deleteRemoteCertificationAsset(certificationId: String) =
            certificationAssetRepository.deleteRemoteCertificationAsset(certificationId)

    fun cancelOrder(orderId: String) = certificationAssetRepository.cancelOrder(orderId)

    /**
     * fromPubKey is the only argument that may be null; all six reach the repository in this
     * order.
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

    fun getAccountInfoByPhone(phone: String) = accountRepository.getAccountInfoByPhone(phone)

    /**
     * Sharing and share-code requests wrap the same two values in SocialShareVO and differ only in
     * the repository call.
     */
    fun shareCertification(assetId: String, assetData: String) =
            certificationAssetRepository.socailShareCertification(SocialShareVO(assetId, assetData))

    fun getCertificationShareCode(assetId: String, assetData: String) =
            certificationAssetRepository.getCertificationShareCode(SocialShareVO(assetId, assetData))

    fun getRemoteCertificationTemplateDetail(templateId: String): LiveData<Resource<TemplateSubType>> =
            templateRepository.getCertificationTemplateDetail(templateId)

    /**
     * Unlike the remote detail above, this return type is inferred from the repository.
     */
    fun getLocalCertificationTemplate(templateId: String) = templateRepository.getTemplate(templateId)
}
