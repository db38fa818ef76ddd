package cn.eltevel.lianpin.feature.home
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
class CertificationListViewModel : androidx.lifecycle.ViewModel() {
    @Inject lateinit var templateRepository: TemplateRepository
    @Inject lateinit var certificationAssetRepository: CertificationAssetRepository
}
