package cn.eltevel.lianpin.feature.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.model.Account
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.GroupRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.vo.EncryptedAssetResult
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.data.vo.TemplateType
import cn.eltevel.lianpin.di.DaggerAppComponent
import cn.eltevel.lianpin.util.PreferenceHelper

import javax.inject.Inject

/**
 * Home screen state, shared by the home page, its list pages, the roster and the search dialog
 * (scoped to the activity): the signed-in account (preference accountId), the template catalogue,
 * the remote refresh of the certifications, and the group calls.
 */
class HomeViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    @Inject
    lateinit var groupRepository: GroupRepository

    /**
     * Read once, while this view model is built; a later change of accountId does not reach
     * mAccount.
     */
    private val accountId by PreferenceHelper("accountId", "")
    private val mRefreshTime: MutableLiveData<Long> = MutableLiveData()

    val mAccount: LiveData<Resource<Account>>
    val mRemoteTemplateList: LiveData<Resource<List<TemplateType>>>
    val mRemoteCertifications: LiveData<Resource<List<EncryptedAssetResult>>>
    val mTemplateNameList: LiveData<Resource<List<String>>>

    init {
        // Injection comes first: the initialisers below read the lateinit repositories.
        DaggerAppComponent.builder().build().inject(this)

        // mAccount follows the account that was signed in when this view model was built.
        mAccount = accountRepository.getAccountInfo(accountId)
        mRemoteTemplateList = templateRepository.getCertificationTemplateList()
        mTemplateNameList = templateRepository.getTemplateNameList()
        // Each refresh fetches the certifications newer than the time given.
        mRemoteCertifications = Transformations.switchMap(mRefreshTime) { startTimestamp ->
            certificationAssetRepository.getCertificationAssets(startTimestamp)
        }
    }

    fun updateTemplate(template: Template) = templateRepository.insert(template)

    fun addQrCodeInfo(key: String): LiveData<Resource<String>> = accountRepository.addQrCodeInfo(key)

    fun refreshCertifications(lastUpdateTime: Long) {
        // Setting the same time again still fetches again, because MutableLiveData emits on every
        // assignment.
        mRefreshTime.value = lastUpdateTime
    }

    fun getCertificationTemplateDetail(templateId: String): LiveData<Resource<TemplateSubType>> =
        templateRepository.getCertificationTemplateDetail(templateId)

    fun getGroupList(): LiveData<Resource<List<Group>>> = groupRepository.getGroupList()

    fun deleteGroup(group: Group): LiveData<Resource<Any>> = groupRepository.deleteGroup(group)
}
