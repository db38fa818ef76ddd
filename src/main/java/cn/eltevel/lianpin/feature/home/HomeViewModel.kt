package cn.eltevel.lianpin.feature.home
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
class HomeViewModel : androidx.lifecycle.ViewModel() {
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var certificationAssetRepository: CertificationAssetRepository
    @Inject lateinit var templateRepository: TemplateRepository
    @Inject lateinit var groupRepository: GroupRepository
}
