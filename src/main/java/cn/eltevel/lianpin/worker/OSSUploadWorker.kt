/*
 * Uploads a local file to a fixed OSS bucket under the object key fileDirectory/fileKey.extension,
 * using short-lived credentials issued by the backend. getFederationToken runs only when the OSS
 * client asks for credentials, not when the provider object is created. When the rewritten
 * endpoint names another host, the client is routed through that host as a proxy.
 */
package cn.eltevel.lianpin.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import cn.eltevel.lianpin.serverUrl
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * OSSUploadWorker
 * 阿里云OSS上传
 */
class OSSUploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val filePath = inputData.getString("filePath")
        val fileKey = inputData.getString("fileKey")
        val fileDirectory = inputData.getString("fileDirectory")
        // All three inputs are required, and empty strings count as missing, so nothing is
        // uploaded and no credentials are fetched.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileKey) || TextUtils.isEmpty(fileDirectory)) return Result.failure()

        val provider = object : OSSFederationCredentialProvider() {
            // Returns null unless the backend answers with a JSON code of 200, in which case the
            // four fields of data become the token. Any exception, such as a missing field or a
            // network error, is printed and also leaves null.
            override fun getFederationToken(): OSSFederationToken? {
                var token: OSSFederationToken? = null
                try {
                    val conn = (URL(serverUrl("https://api.backend.example/im/oss/sts")).openConnection() as HttpURLConnection)
                    val response = JSONObject(IOUtils.readStreamAsString(conn.inputStream, "utf-8"))
                    if (response.getInt("code") == 200) {
                        val data = response.getJSONObject("data")
                        val accessKeyId: String = data.getString("accessKeyId")
                        val accessKeySecret: String = data.getString("accessKeySecret")
                        val securityToken: String = data.getString("securityToken")
                        val expiration: String = data.getString("expiration")
                        token = OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return token
            }
        }
        // With api.server set, the client reaches the store through that server as its HTTP proxy:
        // the client turns an endpoint given by address into a "//key" path that servers refuse.
        val configuration = ClientConfiguration.getDefaultConf()
        // The result of serverUrl is compared with the store's own host, and only a different host
        // becomes the proxy. URL.port is -1 when the address names no port, and that value is
        // passed on unchanged.
        URL(serverUrl("http://oss-cn-beijing.aliyuncs.com")).takeIf { it.host != "oss-cn-beijing.aliyuncs.com" }?.let {
            configuration.proxyHost = it.host
            configuration.proxyPort = it.port
        }
        val oss = OSSClient(applicationContext, "http://oss-cn-beijing.aliyuncs.com", provider, configuration)
        // ext is the text after the last dot, so /sdcard/a/photo.jpg with fileKey k1 and
        // fileDirectory img gives img/k1.jpg. A path with no dot makes ext the whole path.
        val ext = filePath?.substringAfterLast(".")
        val objectKey = "$fileDirectory/$fileKey.$ext"
        val request = PutObjectRequest("mediabox", objectKey, filePath)
        // Only client and service exceptions turn into failure, and success carries no output
        // data.
        var result = Result.success()
        try {
            oss.putObject(request)
        } catch (e: ClientException) {
            e.printStackTrace()
            result = Result.failure()
        } catch (e: ServiceException) {
            e.printStackTrace()
            result = Result.failure()
        }
        return result
    }
}
