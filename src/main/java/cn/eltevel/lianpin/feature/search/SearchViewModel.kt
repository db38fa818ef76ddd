package cn.eltevel.lianpin.feature.search

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/** The search dialog's view model. */
class SearchViewModel() : ViewModel() {

    @Inject
    lateinit var certificationRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }

}
