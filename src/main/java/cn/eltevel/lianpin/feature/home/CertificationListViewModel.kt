package cn.eltevel.lianpin.feature.home

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/** A certificate list page's view model (inbox, drafts or sent). */
class CertificationListViewModel() : ViewModel() {

    @Inject
    lateinit var templateRepository: TemplateRepository

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }

}
