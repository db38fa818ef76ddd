package cn.eltevel.lianpin.feature.join

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.di.DaggerAppComponent
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import javax.inject.Inject

/**
 * Shell holding only the injected repositories, so that DaggerAppComponent compiles; the owner of
 * this screen area writes its members.
 */
class ChooseCertificationsViewModel() : ViewModel() {

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }
}
