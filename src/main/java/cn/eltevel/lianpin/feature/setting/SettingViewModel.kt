package cn.eltevel.lianpin.feature.setting

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/** The settings screens' view model, shared by the fragments of the settings activity. */
class SettingViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }

}
