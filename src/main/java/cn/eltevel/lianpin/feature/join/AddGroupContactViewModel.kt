package cn.eltevel.lianpin.feature.join

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.di.DaggerAppComponent
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.GroupRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import javax.inject.Inject

/**
 * Shell holding only the injected repositories, so that DaggerAppComponent compiles; the owner of
 * this screen area writes its members.
 */
open class AddGroupContactViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var groupRepository: GroupRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    init {
        DaggerAppComponent.builder().build().inject(this)
    }
}
