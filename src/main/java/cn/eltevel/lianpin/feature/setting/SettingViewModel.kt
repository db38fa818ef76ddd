package cn.eltevel.lianpin.feature.setting
import cn.eltevel.lianpin.data.repository.*
import javax.inject.Inject
class SettingViewModel : androidx.lifecycle.ViewModel() {
    @Inject lateinit var accountRepository: AccountRepository
}
