/*
 * Declares the Retrofit endpoints the app's data layer calls for accounts, certificate assets,
 * on-chain orders, contact groups, templates, verification codes and face checks. Each path is
 * relative, so Retrofit resolves it against the base URL of the instance that creates this
 * interface. Every method except downloadFile returns LiveData wrapping ApiResult, the same shape
 * NetworkBoundResource.createCall expects. Retrofit only supports that return type when a call
 * adapter producing LiveData is registered. Path segments come from @Path arguments and filters
 * from @Query arguments, while DTO and VO objects are serialized as @Body content.
 */
package cn.eltevel.lianpin.data.api

import androidx.lifecycle.LiveData

import cn.eltevel.lianpin.data.ApiResult
import cn.eltevel.lianpin.data.vo.AccountVO
import cn.eltevel.lianpin.data.vo.AssetVO
import cn.eltevel.lianpin.data.vo.ChainTaskResult
import cn.eltevel.lianpin.data.vo.Contact
import cn.eltevel.lianpin.data.vo.ContactDetailResult
import cn.eltevel.lianpin.data.vo.CredentialDTO
import cn.eltevel.lianpin.data.vo.EmailDTO
import cn.eltevel.lianpin.data.vo.EncryptedAssetResult
import cn.eltevel.lianpin.data.vo.EncryptedAssetVO
import cn.eltevel.lianpin.data.vo.Group
import cn.eltevel.lianpin.data.vo.IDCardVO
import cn.eltevel.lianpin.data.vo.InstitutionLoginDTO
import cn.eltevel.lianpin.data.vo.InstitutionRegisterDTO
import cn.eltevel.lianpin.data.vo.OnChainResult
import cn.eltevel.lianpin.data.vo.OrganizeAccountModifyDTO
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.RegisterdVO
import cn.eltevel.lianpin.data.vo.ShareInfoVO
import cn.eltevel.lianpin.data.vo.SocialShareVO
import cn.eltevel.lianpin.data.vo.TemplateSubType
import cn.eltevel.lianpin.data.vo.TemplateType
import cn.eltevel.lianpin.data.vo.UnEncryptedAssetVO
import cn.eltevel.lianpin.data.vo.UserAccountModifyDTO
import cn.eltevel.lianpin.data.vo.UserLoginDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * REST API access points
 */
interface ApiService {
    /**
     * The on-chain order and the revoke order below both send the asset as the body and the
     * payment type as a query parameter, and both return an OnChainResult.
     */
    @POST("payment/onchain")
    fun getOnChainOrder(@Body asset: AssetVO,
                        @Query("paymentType") paymentType: String): LiveData<ApiResult<OnChainResult>>

    /**
     * Looks up a chain task by the md5 value placed in the path, while the revoke counterpart
     * below keys its task by asset id instead.
     */
    @GET("blockchain/tasks/md5/{md5}")
    fun getOnChainTaskResult(@Path("md5") md5: String): LiveData<ApiResult<ChainTaskResult>>

    @POST("payment/onchain/revoke")
    fun getRevokeOrder(@Body asset: AssetVO,
                       @Query("paymentType") paymentType: String): LiveData<ApiResult<OnChainResult>>

    @GET("certificate/assets/revoke/{assetId}")
    fun getRevokeChainTaskResult(@Path("assetId") assetId: String): LiveData<ApiResult<ChainTaskResult>>

    @POST("account/login")
    fun userSignIn(@Body userLoginDTO: UserLoginDTO): LiveData<ApiResult<AccountVO>>

    @GET("account/phone/{phone}")
    fun getAccountInfoByPhone(@Path("phone") phone: String): LiveData<ApiResult<AccountVO>>

    @POST("account/register")
    fun signUpUser(@Body userRegisterDTO: UserRegisterDTO): LiveData<ApiResult<AccountVO>>

    @POST("account/addCredential")
    fun addCredential(@Body credentialDTO: CredentialDTO): LiveData<ApiResult<Boolean>>

    @POST("account/changeCredential")
    fun changeCredential(@Body credentialDTO: CredentialDTO): LiveData<ApiResult<Boolean>>

    @POST("account/updateCredential")
    fun updateCredential(@Body credentialDTO: CredentialDTO): LiveData<ApiResult<Boolean>>

    @POST("account/account/modify")
    fun changeUserAccountInfo(@Body userAccountModifyDTO: UserAccountModifyDTO): LiveData<ApiResult<Boolean>>

    @GET("account/accounts/{id}")
    fun getUserAccountInfoById(@Path("id") id: String): LiveData<ApiResult<AccountVO>>

    /**
     * Overloaded with the next method: the compiler picks one by argument type, so an
     * EncryptedAssetVO goes to send and an UnEncryptedAssetVO goes to sendtophone.
     */
    @POST("certificate/assets/send")
    fun sendCertificationAsset(@Body encryptedAssetVO: EncryptedAssetVO): LiveData<ApiResult<String>>

    @POST("certificate/assets/sendtophone")
    fun sendCertificationAsset(@Body unEncryptedAssetVO: UnEncryptedAssetVO): LiveData<ApiResult<String>>

    @GET("account/receiveClientId/{accountId}")
    fun registerClientId(@Path("accountId") accountId: String?,
                         @Query("clientId") clientId: String,
                         @Query("clientType") clientType: String): LiveData<ApiResult<Any>>

    @GET("certificate/assets/pickcode/{code}")
    fun receiveCertificationAsset(@Path("code") code: String): LiveData<ApiResult<EncryptedAssetResult>>

    @POST("account/orgnizes/register")
    fun signUpInstitution(@Body institutionRegisterDTO: InstitutionRegisterDTO): LiveData<ApiResult<AccountVO>>

    @POST("console/v1/group/add")
    fun createGroup(@Body group: Group): LiveData<ApiResult<Group>>

    @POST("console/v1/group/update")
    fun updateGroup(@Body group: Group): LiveData<ApiResult<Group>>

    /**
     * Fetches a group with POST rather than GET and sends no body; the group id is taken from the
     * path.
     */
    @POST("console/v1/group/{groupId}")
    fun getGroup(@Path("groupId") groupId: String?): LiveData<ApiResult<Group>>

    @POST("console/v1/group/{groupId}/delete")
    fun deleteGroup(@Path("groupId") groupId: String?): LiveData<ApiResult<Any>>

    /**
     * The IDCardVO body is posted under the target group's path, and as with the other group
     * calls, Retrofit rejects a null groupId before any request is made.
     */
    @POST("console/v1/group/{groupId}/contact/ocr/add")
    fun addGroupContact(@Path("groupId") groupId: String?,
                        @Body idCardVO: IDCardVO): LiveData<ApiResult<Any>>

    /**
     * Both the group and the contact are identified in the path, in that order.
     */
    @POST("console/v1/group/{groupId}/contact/{id}/delete")
    fun deleteGroupContact(@Path("groupId") groupId: String?,
                           @Path("id") contactId: String?): LiveData<ApiResult<Any>>

    @GET("console/v1/group/contact/{id}")
    fun getGroupContactDetail(@Path("id") id: String?): LiveData<ApiResult<ContactDetailResult>>

    @GET("console/v1/group/{groupId}/contact")
    fun getGroupContacts(@Path("groupId") groupId: String?): LiveData<ApiResult<List<Contact>>>

    @GET("console/v1/group/{groupId}/contact/export")
    fun shareGroupContacts(@Path("groupId") groupId: String?): LiveData<ApiResult<String>>

    @POST("console/v1/group/contact/qr/code/add")
    fun joinGroup(@Body shareInfoVO: ShareInfoVO): LiveData<ApiResult<Any>>

    @GET("account/orgnizes/get/{id}")
    fun getOrganizeAccountInfoById(@Path("id") id: String): LiveData<ApiResult<AccountVO>>

    /**
     * Takes no arguments, so Retrofit posts an empty body; the same holds for comfirm below.
     */
    @POST("account/orgnizes/certify")
    fun certifyOrganize(): LiveData<ApiResult<Boolean>>

    @POST("account/orgnizes/modify")
    fun changeOrganizeAccountInfo(@Body organizeAccountModifyDTO: OrganizeAccountModifyDTO): LiveData<ApiResult<Boolean>>

    @POST("payment/orders/delete/{id}")
    fun cancelOrder(@Path("id") id: String): LiveData<ApiResult<Any>>

    @POST("certificate/share/social")
    fun socailShareCertification(@Body socialShareVO: SocialShareVO): LiveData<ApiResult<String>>

    @POST("certificate/share/social/pickcode")
    fun getCertificationShareCode(@Body socialShareVO: SocialShareVO): LiveData<ApiResult<String>>

    /**
     * The template id is sent as the id query parameter, not as a path segment.
     */
    @GET("nodecerts/feapi/template/zip")
    fun getCertificationTemplateDetail(@Query("id") templateId: String): LiveData<ApiResult<TemplateSubType>>

    @GET("nodecerts/feapi/template/list/type")
    fun getCertificationTemplateList(): LiveData<ApiResult<List<TemplateType>>>

    @GET("account/registered/{tag}")
    fun isRegistered(@Path("tag") tag: String): LiveData<ApiResult<RegisterdVO>>

    /**
     * The Long timestamp is converted to its decimal string for the begin query parameter,
     * alongside direction and event.
     */
    @GET("certificate/assets/myencrypted")
    fun getCertificationAssets(@Query("direction") direction: String,
                               @Query("begin") startTimeStamp: Long,
                               @Query("event") event: String): LiveData<ApiResult<List<EncryptedAssetResult>>>

    /**
     * The trailing slash is kept in the relative path, so the request URL ends with group/.
     */
    @GET("console/v1/group/")
    fun getGroupList(): LiveData<ApiResult<List<Group>>>

    @POST("account/orgnizes/login")
    fun institutionSignIn(@Body loginDTO: InstitutionLoginDTO): LiveData<ApiResult<AccountVO>>

    @POST("im/mail/send")
    fun sendSmsCode2Email(@Body email: EmailDTO): LiveData<ApiResult<Boolean>>

    @POST("im/sms/send")
    fun sendSmsCode2Phone(@Body phone: PhoneDTO): LiveData<ApiResult<Boolean>>

    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>

    @POST("account/orgnizes/showpassed")
    fun comfirm(): LiveData<ApiResult<Any>>

    /**
     * Both encrypted values are sent as query parameters on a POST with no body.
     */
    @POST("account/changePassword")
    fun changePassword(@Query("encryptMnemonic") encryptMnemonic: String,
                       @Query("encryptPk") encryptPk: String): LiveData<ApiResult<Boolean>>

    @POST("certificate/assets/delete")
    fun deleteRemoteCertificationAsset(@Query("assetId") assetId: String): LiveData<ApiResult<String>>

    @POST("account/qrlogin/addQrCodeInfo")
    fun addQrCodeInfo(@Query("qrCode") qrCode: String): LiveData<ApiResult<String>>

    /**
     * Returns a string token and takes no request arguments; checkFaceId sends a bizToken as a
     * query parameter and gets an AccountVO back.
     */
    @GET("im/tencent/faceid/detectAuth")
    fun getAuthBizToken(): LiveData<ApiResult<String>>

    @POST("account/faceIdCheck")
    fun checkFaceId(@Query("bizToken") bizToken: String): LiveData<ApiResult<AccountVO>>
}
