package cn.eltevel.lianpin.feature.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.data.vo.TemplateType
import cn.eltevel.lianpin.feature.join.AddGroupContactViewModel

/** The contact screens' view model, shared by the fragments of the contact activity. */
class ContactViewModel() : AddGroupContactViewModel() {

    /** The group shown; ContactActivity sets it from its "group" extra, CreateGroupFragment through currentGroup. */
    val mGroup = MutableLiveData<Group?>()

    /**
     * A view over mGroup. Setting it goes through setValue, so it must happen on the main thread.
     */
    var currentGroup: Group?
        get() = mGroup.value
        set(value) {
            mGroup.value = value
        }

    /**
     * Requested on first read only. Afterwards all fragments of the activity share this one
     * LiveData.
     */
    val certificationTemplateList: LiveData<Resource<List<TemplateType>>> by lazy {
        templateRepository.getCertificationTemplateList()
    }

    /**
     * The methods below only forward to the repositories, which own the loading and the Resource
     * states.
     */
    fun getGroupContacts(groupId: String) = groupRepository.getGroupContacts(groupId)

    fun updateGroup(group: Group) = groupRepository.updateGroup(group)

    fun shareGroupContacts(groupId: String) = groupRepository.shareGroupContacts(groupId)

    fun deleteGroupContact(groupId: String, contactId: String) = groupRepository.deleteGroupContact(groupId, contactId)

    fun deleteGroup(group: Group) = groupRepository.deleteGroup(group)

    fun getGroupList() = groupRepository.getGroupList()

    fun createGroup(groupName: String, requiredField: String, templates: List<GroupLabel>) =
        groupRepository.createGroup(groupName, requiredField, templates)

    fun getGroupContactDetail(contactId: String) = groupRepository.getGroupContactDetail(contactId)

    fun getLocalCertificationTemplate(templateId: String) = templateRepository.getTemplate(templateId)

    fun getRemoteCertificationTemplateDetail(templateId: String) = templateRepository.getCertificationTemplateDetail(templateId)
}
