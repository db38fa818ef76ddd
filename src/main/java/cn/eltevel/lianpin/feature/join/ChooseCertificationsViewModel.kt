package cn.eltevel.lianpin.feature.join

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/** The choice of certificates to hand to a group that is joined. */
class ChooseCertificationsViewModel() : ViewModel() {

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    init {
        // Runs before any call: the repositories are lateinit and throw until injected.
        DaggerAppComponent.builder().build().inject(this)
    }

    /** The local certificates made from the label's template. */
    fun getCertifications(groupLabel: GroupLabel) = certificationAssetRepository.getCertificationAssets(groupLabel)
}
