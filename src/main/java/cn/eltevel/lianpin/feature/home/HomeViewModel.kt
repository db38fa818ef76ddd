package cn.eltevel.lianpin.feature.home

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.CertificationAssetRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.repository.GroupRepository
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/** The home screen's view model: the signed-in account, its lists and groups. */
class HomeViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var certificationAssetRepository: CertificationAssetRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    @Inject
    lateinit var groupRepository: GroupRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }

}
