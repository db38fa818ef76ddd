package cn.eltevel.lianpin.feature.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import cn.eltevel.lianpin.data.AbsentLiveData
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.di.DaggerAppComponent
import cn.eltevel.lianpin.feature.home.CertificationListViewModel

import javax.inject.Inject

/**
 * The search dialog's state: the local certifications matching the typed words (none while the
 * box is empty) and the template of the tapped result.
 */
class SearchViewModel() : ViewModel() {

    @Inject
    lateinit var certificationRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    /**
     * Every value set here, even one equal to the last, restarts the search, because
     * MutableLiveData dispatches every setValue.
     */
    private val mQueryStr: MutableLiveData<String> = MutableLiveData()
    private val mSelectedTemplateId: MutableLiveData<String> = MutableLiveData()

    val mLocalCertifications: LiveData<PagedList<CertificationAsset>>
    val mSelectedTemplate: LiveData<Resource<Template>>

    init {
        // This must run before either switchMap lambda does, since they read the lateinit
        // repositories.
        DaggerAppComponent.builder().build().inject(this)

        // A new query drops the previous source. A blank one gives AbsentLiveData instead of a
        // search, and the rest is trimmed and wrapped in %, e.g. " tea " becomes "%tea%".
        mLocalCertifications = Transformations.switchMap(mQueryStr) { query ->
            if (query.isBlank()) AbsentLiveData.create()
            else certificationRepository.getLocalCertificationsByKeyWord("%${query.trim()}%")
        }
        // Setting the same id again loads the template again.
        mSelectedTemplate = Transformations.switchMap(mSelectedTemplateId) { id ->
            CertificationListViewModel.firstAnswer(templateRepository.getTemplate(id))
        }
    }

    fun setQueryStr(query: String) {
        mQueryStr.value = query
    }

    fun setSelectedTemplateId(templateId: String) {
        mSelectedTemplateId.value = templateId
    }
}
