/*
 * Wraps each group and contact operation of the remote API in a NetworkBoundResource and returns
 * its LiveData of Resource from asLiveData. Every method builds an anonymous subclass with the
 * same setup: loadFromDb gives AbsentLiveData, shouldFetch returns true for any data, and
 * createCall issues one ApiService request. Only the contact detail lookup writes anything
 * locally, storing the certificate assets it parses through CertificationAssetDao. ApiService sits
 * behind a Dagger Lazy, so it is first obtained when a call is created, not when the repository is
 * built.
 */
package cn.eltevel.lianpin.data.repository

import androidx.lifecycle.LiveData

import cn.eltevel.lianpin.data.AbsentLiveData
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.NetworkBoundResource
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.api.ApiService
import cn.eltevel.lianpin.data.db.CertificationAssetDao
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.vo.Contact
import cn.eltevel.lianpin.data.vo.ContactDetailResult
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.data.vo.IDCardVO
import cn.eltevel.lianpin.data.vo.ShareInfoVO

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dagger.Lazy

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The injector shares one instance, and so one executor set and one DAO, across all callers.
 */
@Singleton
class GroupRepository @Inject constructor(
        private var apiService: Lazy<ApiService>,
        private val appExecutors: AppExecutors,
        private var certificationAssetDao: CertificationAssetDao) {

    /**
     * The fetch decision ignores the local value, so every call goes to the network.
     * saveCallResult drops the list, so nothing is cached between calls.
     */
    fun getGroupList(): LiveData<Resource<List<Group>>> {
        return object : NetworkBoundResource<List<Group>>(appExecutors) {
            override fun saveCallResult(item: List<Group>?) = Unit

            override fun shouldFetch(data: List<Group>?) = true

            override fun loadFromDb() = AbsentLiveData.create<List<Group>>()

            override fun createCall() = apiService.get().getGroupList()
        }.asLiveData()
    }

    /**
     * Follows the same pattern as getGroupList, keyed by groupId, and the fetched group is not
     * saved.
     */
    fun getGroup(groupId: String): LiveData<Resource<Group>> {

        return object : NetworkBoundResource<Group>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<Group>()

            override fun createCall() = apiService.get().getGroup(groupId)

            override fun saveCallResult(item: Group?) = Unit

            override fun shouldFetch(data: Group?) = true

        }.asLiveData()
    }

    /**
     * The request body is a Group built here from groupName, requiredField and templates. A null
     * templates list is passed on unchanged.
     */
    fun createGroup(groupName: String, requiredField: String, templates: List<GroupLabel>?): LiveData<Resource<Group>> {
        return object : NetworkBoundResource<Group>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<Group>()

            override fun createCall() = apiService.get().createGroup(Group("", groupName, null, requiredField, templates))

            override fun saveCallResult(item: Group?) = Unit

            override fun shouldFetch(data: Group?) = true

        }.asLiveData()
    }

    fun updateGroup(group: Group): LiveData<Resource<Group>> {
        return object : NetworkBoundResource<Group>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<Group>()

            override fun createCall() = apiService.get().updateGroup(group)

            override fun saveCallResult(item: Group?) = Unit

            override fun shouldFetch(data: Group?) = true

        }.asLiveData()
    }

    /**
     * Only group.id is sent, so the other fields of the passed group do not affect the request.
     */
    fun deleteGroup(group: Group): LiveData<Resource<Any>>{
        return object : NetworkBoundResource<Any>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<Any>()

            override fun createCall() = apiService.get().deleteGroup(group.id)

            override fun saveCallResult(item: Any?) = Unit

            override fun shouldFetch(data: Any?) = true

        }.asLiveData()
    }

    /**
     * The share request is made again on each call, and its String result is not saved. Callers
     * must keep the result if they need it later.
     */
    fun shareGroupContacts(groupId: String): LiveData<Resource<String>> {
        return object : NetworkBoundResource<String>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<String>()

            override fun createCall() = apiService.get().shareGroupContacts(groupId)

            override fun saveCallResult(item: String?) = Unit

            override fun shouldFetch(data: String?) = true

        }.asLiveData()
    }

    /**
     * The group id and the contact id go to the API in that order, so swapping the arguments
     * targets the wrong record.
     */
    fun deleteGroupContact(groupId: String, id: String): LiveData<Resource<Any>> {
        return object : NetworkBoundResource<Any>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<Any>()

            override fun createCall() = apiService.get().deleteGroupContact(groupId, id)

            override fun saveCallResult(item: Any?) = Unit

            override fun shouldFetch(data: Any?) = true

        }.asLiveData()
    }

    /**
     * The whole ShareInfoVO is forwarded as the request, and the response is discarded.
     */
    fun joinGroup(shareInfoVO: ShareInfoVO): LiveData<Resource<Any>> {
        return object : NetworkBoundResource<Any>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<Any>()

            override fun createCall() = apiService.get().joinGroup(shareInfoVO)

            override fun saveCallResult(item: Any?) = Unit

            override fun shouldFetch(data: Any?) = true

        }.asLiveData()
    }

    /**
     * idCardVO is sent as the contact to add under groupId.
     */
    fun addGroupContact(groupId: String, idCardVO: IDCardVO): LiveData<Resource<Any>> {
        return object : NetworkBoundResource<Any>(appExecutors) {
            override fun loadFromDb() = AbsentLiveData.create<Any>()

            override fun createCall() = apiService.get().addGroupContact(groupId, idCardVO)

            override fun saveCallResult(item: Any?) = Unit

            override fun shouldFetch(data: Any?) = true

        }.asLiveData()
    }

    /**
     * Contacts come only from the network, fetched fresh on every call.
     */
    fun getGroupContacts(groupId: String): LiveData<Resource<List<Contact>>> {
        return object : NetworkBoundResource<List<Contact>>(appExecutors) {
            override fun saveCallResult(item: List<Contact>?) = Unit

            override fun shouldFetch(data: List<Contact>?) = true

            override fun loadFromDb() = AbsentLiveData.create<List<Contact>>()

            override fun createCall() = apiService.get().getGroupContacts(groupId)
        }.asLiveData()
    }

    fun getGroupContactDetail(contactId: String): LiveData<Resource<ContactDetailResult>> {
        return object : NetworkBoundResource<ContactDetailResult>(appExecutors) {
            // Parses each certificate's asset JSON and stores the assets locally
            override fun saveCallResult(item: ContactDetailResult?) {
                // The TypeToken gives Gson CertificationAsset as the target type.
                val type = object : TypeToken<CertificationAsset>() {}.type
                // A null item or a null certificates list skips the insert entirely. An empty list
                // still reaches insertAll, with no elements. Each certificate's asset string is
                // parsed by a new Gson instance.
                item?.certificates?.map {
                    // fromJson is typed as Any here, so this cast is what gives the DAO a list of
                    // CertificationAsset.
                    Gson().fromJson<Any>(it.asset, type) as CertificationAsset
                }?.let {
                    certificationAssetDao.insertAll(it)
                }
            }
            /**
             * Because fetching always happens, the assets are parsed and inserted again on every
             * detail request.
             */
            override fun shouldFetch(data: ContactDetailResult?) = true

            /**
             * The assets are written to the database, but the detail itself is never read back
             * from it.
             */
            override fun loadFromDb() = AbsentLiveData.create<ContactDetailResult>()

            override fun createCall() = apiService.get().getGroupContactDetail(contactId)

        }.asLiveData()
    }

}
