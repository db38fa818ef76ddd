package cn.eltevel.lianpin.feature.setting

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.di.DaggerAppComponent
import cn.eltevel.lianpin.data.repository.AccountRepository
import javax.inject.Inject

/**
 * Shell holding only the injected repositories, so that DaggerAppComponent compiles; the owner of
 * this screen area writes its members.
 */
class SettingViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }
}
