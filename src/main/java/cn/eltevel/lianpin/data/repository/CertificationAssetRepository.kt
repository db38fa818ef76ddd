/*
 * Fetches, decrypts and stores certification assets, and wraps the other certification-related
 * server calls. Every NetworkBoundResource here returns AbsentLiveData from loadFromDb and true
 * from shouldFetch, so each call goes to the network every time and emits only the server's
 * answer. Only the two fetch methods write anything locally: they read an RSA-wrapped private key
 * from preferences, unwrap it through KeyStoreManager and pass each result to
 * insertEncryptedAsset. That method decrypts or passes the payload through, parses it as JSON into
 * CertificationAsset and queues the insert on the disk IO executor. Stored assets are read back
 * through DbBoundResource or as paged lists of 8 rows.
 */
package cn.eltevel.lianpin.data.repository

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.sqlite.db.SimpleSQLiteQuery
import android.text.TextUtils

import cn.eltevel.lianpin.data.AbsentLiveData
import cn.eltevel.lianpin.data.ApiResult
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.DbBoundResource
import cn.eltevel.lianpin.data.NetworkBoundResource
import cn.eltevel.lianpin.data.Resource
import cn.eltevel.lianpin.data.api.ApiService
import cn.eltevel.lianpin.data.db.CertificationAssetDao
import cn.eltevel.lianpin.data.model.CertificationAsset
import cn.eltevel.lianpin.data.vo.AssetVO
import cn.eltevel.lianpin.data.vo.ChainTaskResult
import cn.eltevel.lianpin.data.vo.EncryptedAssetResult
import cn.eltevel.lianpin.data.vo.EncryptedAssetVO
import cn.eltevel.lianpin.data.vo.GroupLabel
import cn.eltevel.lianpin.data.vo.OnChainResult
import cn.eltevel.lianpin.data.vo.SocialShareVO
import cn.eltevel.lianpin.data.vo.UnEncryptedAssetVO
import cn.eltevel.lianpin.util.ECISCrypto
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.util.PreferenceHelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is injected app-wide, so the API service, the DAO and the executors are shared by
 * every caller; the first two are mutable properties and can be swapped after construction.
 */
@Singleton
class CertificationAssetRepository @Inject constructor(
        var apiService: ApiService,
        var certificationAssetDao: CertificationAssetDao,
        private val appExecutors: AppExecutors
) {

    /**
     * Pulls every asset from startTimestamp on and stores the decrypted ones. The returned
     * LiveData carries the raw encrypted list, not the stored rows, because nothing is loaded from
     * the database.
     */
    fun getCertificationAssets(startTimestamp: Long): LiveData<Resource<List<EncryptedAssetResult>>> {
        return object : NetworkBoundResource<List<EncryptedAssetResult>>(appExecutors){
            override fun saveCallResult(item: List<EncryptedAssetResult>?) {
                item?.let {
                    // The key is read from preferences on each save, so a key changed between
                    // calls is picked up; the plain key exists only as a local and is handed to
                    // the insert path.
                    val encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
                    val privateKey = KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey)
                    insertEncryptedAssets(item, privateKey)
                }
            }

            override fun loadFromDb(): LiveData<List<EncryptedAssetResult>> {
                return AbsentLiveData.create<List<EncryptedAssetResult>>()
            }

            override fun createCall(): LiveData<ApiResult<List<EncryptedAssetResult>>> {
                return apiService.getCertificationAssets("DESC", startTimestamp, "ALL")
            }

            /**
             * True regardless of data, and loadFromDb never yields rows, so there is no cached
             * answer to fall back on.
             */
            override fun shouldFetch(data: List<EncryptedAssetResult>?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * Claims one asset by code and stores it through the same decrypt-and-insert path as the list
     * fetch.
     */
    fun receiveCertificationAsset(code: String): LiveData<Resource<EncryptedAssetResult>> {
        return object : NetworkBoundResource<EncryptedAssetResult>(appExecutors){
            override fun saveCallResult(item: EncryptedAssetResult?) {
                item?.let {
                    val encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
                    val privateKey = KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey)
                    insertEncryptedAsset(item, privateKey)
                }
            }

            override fun loadFromDb(): LiveData<EncryptedAssetResult> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<EncryptedAssetResult>> {
                return apiService.receiveCertificationAsset(code)
            }

            override fun shouldFetch(data: EncryptedAssetResult?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * Each element goes through insertEncryptedAsset on its own, whose catch block stops one bad
     * record from cancelling the rest.
     */
    fun insertEncryptedAssets(encryptedAssetResultList: List<EncryptedAssetResult>, privateKey: String){
        encryptedAssetResultList.forEach {
            insertEncryptedAsset(it, privateKey)
        }
    }

    /**
     * Chooses the payload source, for example: encrypted with event "from" goes to
     * decryptForSender; encrypted with any other event, null included since TextUtils.equals
     * accepts null, goes to decryptForReceiver; not encrypted uses encryptData as the JSON itself.
     */
    fun insertEncryptedAsset(encryptedAssetResult: EncryptedAssetResult, privateKey: String) {
        // Built on each call and used only to tell Gson the target class.
        val type = object : TypeToken<CertificationAsset>() {}.type
        try {
            val decrypt = if (encryptedAssetResult.encrypted) {
                if (TextUtils.equals("from", encryptedAssetResult.event)) {
                    ECISCrypto.decryptForSender(privateKey, encryptedAssetResult.encryptData)
                } else {
                    ECISCrypto.decryptForReceiver(privateKey, encryptedAssetResult.encryptData)
                }
            } else {
                encryptedAssetResult.encryptData
            }
            // A null result from decryption skips the record without inserting it.
            decrypt?.let {
                val certificationAsset: CertificationAsset = Gson().fromJson(it, type)
                // The existing-row check runs synchronously on the calling thread through the DAO.
                // Unencrypted records skip it, so what happens to their duplicates depends on the
                // DAO's insert conflict handling.
                if (encryptedAssetResult.encrypted //加密数据时 进行去重复操作
                        && certificationAssetDao.getCertificationCount(certificationAsset.header.assetId) != 0L) {
                    return
                }
                // The stored date comes from the server result and overrides whatever createdDate
                // the decrypted JSON held.
                certificationAsset.createdDate = encryptedAssetResult.createdDate
                insert(certificationAsset)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*发好友*/
    fun sendCertificationAsset(assetId: String, data: String, fromUserId: String, fromPubKey: String?, receiverInfo: String, sendType: Int): LiveData<Resource<String>> {
        // Send-only call: the response string is not stored, and saveCallResult ignores it.
        return object : NetworkBoundResource<String>(appExecutors) {
            override fun saveCallResult(item: String?) {
            }

            override fun loadFromDb(): LiveData<String> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<String>> {
                // sendType 0 wraps the same five values in EncryptedAssetVO; any other value, such
                // as 1 or -1, uses UnEncryptedAssetVO.
                return if (sendType == 0) {
                    apiService.sendCertificationAsset(EncryptedAssetVO(assetId, data, fromUserId, fromPubKey, receiverInfo))
                } else {
                    apiService.sendCertificationAsset(UnEncryptedAssetVO(assetId, data, fromUserId, fromPubKey, receiverInfo))
                }
            }

            override fun shouldFetch(data: String?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * Creates a payment order for an asset; nothing is saved locally.
     */
    fun onChain(onChainType: Int, paymentType: String, address: String, assertId: String, raw: String, rawmd5: String, sign: String): LiveData<Resource<OnChainResult>> {
        return object : NetworkBoundResource<OnChainResult>(appExecutors) {
            override fun saveCallResult(item: OnChainResult?) {
            }

            override fun loadFromDb(): LiveData<OnChainResult> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<OnChainResult>> {
                // onChainType 0 requests an on-chain order, and any other value requests a revoke
                // order, both with the same AssetVO and paymentType.
                return if (onChainType == 0) {
                    apiService.getOnChainOrder(AssetVO(address, assertId, raw, rawmd5, sign), paymentType)
                } else {
                    apiService.getRevokeOrder(AssetVO(address, assertId, raw, rawmd5, sign), paymentType)
                }
            }

            override fun shouldFetch(data: OnChainResult?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * Queries the task status by the md5 value; a caller polling progress must call this again,
     * since each call returns one fresh network answer.
     */
    fun getOnChainTaskResult(md5: String) : LiveData<Resource<ChainTaskResult>> {
        return object : NetworkBoundResource<ChainTaskResult>(appExecutors) {
            override fun saveCallResult(item: ChainTaskResult?) {
            }

            override fun loadFromDb(): LiveData<ChainTaskResult> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<ChainTaskResult>> {
                return apiService.getOnChainTaskResult(md5)
            }

            override fun shouldFetch(data: ChainTaskResult?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * Same as getOnChainTaskResult, but the revoke task is keyed by assetId rather than md5.
     */
    fun getRevokeChainTaskResult(assetId: String) : LiveData<Resource<ChainTaskResult>> {
        return object : NetworkBoundResource<ChainTaskResult>(appExecutors) {
            override fun saveCallResult(item: ChainTaskResult?) {
            }

            override fun loadFromDb(): LiveData<ChainTaskResult> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<ChainTaskResult>> {
                return apiService.getRevokeChainTaskResult(assetId)
            }

            override fun shouldFetch(data: ChainTaskResult?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /*删除远程凭证*/
    fun deleteRemoteCertificationAsset(assetId: String): LiveData<Resource<String>> {
        // Removes only the server copy; the local row stays until delete is called separately.
        return object : NetworkBoundResource<String>(appExecutors) {
            override fun saveCallResult(item: String?) {
            }

            override fun loadFromDb(): LiveData<String> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<String>> {
                return apiService.deleteRemoteCertificationAsset(assetId)
            }

            override fun shouldFetch(data: String?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /*取消订单*/
    fun cancelOrder(orderId: String): LiveData<Resource<Any>> {
        // Typed as Any because the response body is not used by this repository.
        return object : NetworkBoundResource<Any>(appExecutors) {
            override fun saveCallResult(item: Any?) {
            }

            override fun loadFromDb(): LiveData<Any> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<Any>> {
                return apiService.cancelOrder(orderId)
            }

            override fun shouldFetch(data: Any?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /*社交分享*/
    fun socailShareCertification(socialShareVO: SocialShareVO): LiveData<Resource<String>> {
        // Sends the share request and returns the server's string unchanged.
        return object : NetworkBoundResource<String>(appExecutors) {
            override fun saveCallResult(item: String?) {
            }

            override fun loadFromDb(): LiveData<String> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<String>> {
                return apiService.socailShareCertification(socialShareVO)
            }

            override fun shouldFetch(data: String?): Boolean {
                return true
            }
        }.asLiveData()
    }

    fun getCertificationShareCode(socialShareVO: SocialShareVO): LiveData<Resource<String>> {
        // Takes the same SocialShareVO as socailShareCertification but calls a different endpoint,
        // returning the share code string.
        return object : NetworkBoundResource<String>(appExecutors) {
            override fun saveCallResult(item: String?) {
            }

            override fun loadFromDb(): LiveData<String> {
                return AbsentLiveData.create()
            }

            override fun createCall(): LiveData<ApiResult<String>> {
                return apiService.getCertificationShareCode(socialShareVO)
            }

            override fun shouldFetch(data: String?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * Queued on the disk IO executor and returns at once, with no completion signal to the caller.
     */
    fun delete(certificationAsset: CertificationAsset) {
        appExecutors.diskIO().execute {
            certificationAssetDao.delete(certificationAsset)
        }
    }

    /**
     * Fire-and-forget like delete; a row queued here is not visible to getCertificationCount until
     * the executor has run it.
     */
    fun insert(certificationAsset: CertificationAsset) {
        appExecutors.diskIO().execute {
            certificationAssetDao.insert(certificationAsset)
        }
    }

    /**
     * Reads from the DAO only, with no network call; the value updates whenever the DAO's LiveData
     * emits.
     */
    fun getLastUpdateTime(): LiveData<Resource<Long>> {
        return object : DbBoundResource<Long>(appExecutors) {

            override fun loadFromDb(): LiveData<Long> {
                return certificationAssetDao.getLastUpdateTime()
            }

        }.asLiveData()
    }

    /**
     * Local lookup by assetId through the DAO, wrapped in Resource by DbBoundResource.
     */
    fun getCertification(assetId: String): LiveData<Resource<CertificationAsset>> {
        return object : DbBoundResource<CertificationAsset>(appExecutors) {

            override fun loadFromDb(): LiveData<CertificationAsset> {
                return certificationAssetDao.getCertification(assetId)
            }

        }.asLiveData()
    }


    /**
     * queryClause is run as raw SQL, a complete statement whose ? take args in order. Pages load 8
     * rows at a time.
     */
    fun getLocalCertificationAssets(queryClause: String, vararg args: Any): LiveData<PagedList<CertificationAsset>> {
        // Each change the data source reports produces a new PagedList on the returned LiveData.
        return LivePagedListBuilder(
                certificationAssetDao.getCertifications(SimpleSQLiteQuery(queryClause, args)), /* page size */8)
                .build()
    }

    /**
     * Filters stored assets by the label's templateName, in pages of 8.
     */
    fun getCertificationAssets(groupLabel: GroupLabel): LiveData<PagedList<CertificationAsset>> {
        return LivePagedListBuilder(certificationAssetDao.getCertificationsByTemplate(groupLabel.templateName), /* page size */8).build()
    }

    /**
     * Pages of 8 from the DAO's keyword query; how queryKey is matched is decided by that DAO
     * method.
     */
    fun getLocalCertificationsByKeyWord(queryKey: String): LiveData<PagedList<CertificationAsset>> {
        return LivePagedListBuilder(certificationAssetDao.getCertifications(queryKey), /* page size */ 8)
                .build()
    }
}
