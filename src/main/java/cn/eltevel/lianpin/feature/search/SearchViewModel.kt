package cn.eltevel.lianpin.feature.search
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
class SearchViewModel : androidx.lifecycle.ViewModel() {
    @Inject lateinit var certificationRepository: CertificationAssetRepository
    @Inject lateinit var templateRepository: TemplateRepository
}
