package cn.eltevel.lianpin.feature.join
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
class ChooseCertificationsViewModel : androidx.lifecycle.ViewModel() {
    @Inject lateinit var certificationAssetRepository: CertificationAssetRepository
    @Inject lateinit var templateRepository: TemplateRepository
}
