package cn.eltevel.lianpin.feature.join

import androidx.lifecycle.ViewModel
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.repository.GroupRepository
import cn.eltevel.lianpin.data.repository.TemplateRepository
import cn.eltevel.lianpin.data.vo.IDCardVO
import cn.eltevel.lianpin.di.DaggerAppComponent

import javax.inject.Inject

/** Adding a contact to a group: shared by the contact screens and joining a group. */
open class AddGroupContactViewModel() : ViewModel() {

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var groupRepository: GroupRepository

    @Inject
    lateinit var templateRepository: TemplateRepository

    init {
        // The fields are injected here, once for this class and for JoinGroupViewModel, which uses
        // groupRepository from this.
        DaggerAppComponent.builder().build().inject(this)
    }

    fun addGroupContact(groupId: String, idCardVO: IDCardVO) = groupRepository.addGroupContact(groupId, idCardVO)

    fun getGroup(groupId: String) = groupRepository.getGroup(groupId)
}
