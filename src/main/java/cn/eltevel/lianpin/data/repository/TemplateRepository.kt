/*
 * Exposes template data to callers as LiveData of Resource, drawing on two sources. Certification
 * templates come from ApiService through NetworkBoundResource, which fetches them on every call
 * and saves nothing. Locally saved Template rows come from TemplateDao through DbBoundResource.
 * New rows enter through insert, which hands the DAO call to the disk executor. Both dependencies
 * are Dagger Lazy, so each one is created only on its first get().
 */
package cn.eltevel.lianpin.data.repository

import androidx.lifecycle.LiveData
import cn.eltevel.lianpin.data.AbsentLiveData
import cn.eltevel.lianpin.data.ApiResult
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.DbBoundResource
import cn.eltevel.lianpin.data.NetworkBoundResource
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.api.ApiService
import cn.eltevel.lianpin.data.db.TemplateDao
import cn.eltevel.lianpin.data.model.Template
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.data.vo.TemplateType
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The singleton scope gives one shared instance, so every caller uses the same executors and the
 * same lazily built service and DAO.
 */
@Singleton
class TemplateRepository @Inject constructor(
        var apiService: Lazy<ApiService>,
        var templateDao: Lazy<TemplateDao>,
        private var appExecutors: AppExecutors
){
    //获取认证模版列表
    fun getCertificationTemplateList() : LiveData<Resource<List<TemplateType>>> {
        return object : NetworkBoundResource<List<TemplateType>>(appExecutors) {
            override fun saveCallResult(item: List<TemplateType>?) {

            }

            /**
             * Returning true while loadFromDb gives an absent source means each call to this
             * method starts a new network request.
             */
            override fun shouldFetch(data: List<TemplateType>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<List<TemplateType>> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<List<TemplateType>>> {
                return apiService.get().getCertificationTemplateList()
            }
        }.asLiveData()
    }

    //获取认证模版详细信息
    fun getCertificationTemplateDetail(templateId: String) : LiveData<Resource<TemplateSubType>> {
        return object: NetworkBoundResource<TemplateSubType>(appExecutors) {
            override fun loadFromDb(): LiveData<TemplateSubType> = AbsentLiveData.create()

            override fun createCall(): LiveData<ApiResult<TemplateSubType>> = apiService.get().getCertificationTemplateDetail(templateId)

            override fun saveCallResult(item: TemplateSubType?) {

            }

            /**
             * This follows the same always-fetch pattern as the list, and templateId is passed
             * straight to the API call.
             */
            override fun shouldFetch(data: TemplateSubType?): Boolean = true
        }.asLiveData()
    }


    fun insert(template: Template) {
        // The write runs on the diskIO executor, off the calling thread, so this method returns
        // before the row is stored.
        appExecutors.diskIO().execute {
            templateDao.get().insert(template)
        }
    }

    fun getTemplateNameList() : LiveData<Resource<List<String>>> {
        return object: DbBoundResource<List<String>>(appExecutors) {
            override fun loadFromDb(): LiveData<List<String>> {
                return templateDao.get().getTemplateNameList()
            }
        }.asLiveData()
    }

    fun getLocalTemplateList() : LiveData<Resource<List<Template>>> {
        return object: DbBoundResource<List<Template>>(appExecutors) {
            override fun loadFromDb(): LiveData<List<Template>> {
                return templateDao.get().getTemplateList()
            }
        }.asLiveData()
    }

    fun getTemplate(templateId:String) : LiveData<Resource<Template>> {
        return object: DbBoundResource<Template>(appExecutors) {
            override fun loadFromDb(): LiveData<Template> {
                return templateDao.get().getTemplate(templateId)
            }
        }.asLiveData()
    }



}
