package cn.eltevel.lianpin.feature.join
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
open class AddGroupContactViewModel : androidx.lifecycle.ViewModel() {
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var groupRepository: GroupRepository
    @Inject lateinit var templateRepository: TemplateRepository
}
