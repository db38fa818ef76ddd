/*
 * Decrypts the encrypted private key from the input and uses it to sign the content input,
 * returning the result under signature.
 */
package cn.eltevel.lianpin.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import cn.eltevel.lianpin.signMessage
import cn.eltevel.lianpin.util.KeyStoreManager

/**
 * GenerateSignatureWorker
 * 根据参数中的加密私钥和信息生成签名
 */
class GenerateSignatureWorker(context: Context, params: WorkerParameters):
    Worker(context, params) {

    override fun doWork(): Result {
        val encryptedPrivateKey = inputData.getString("encryptedPrivateKey")
        val privateKey = KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey)
        // A null or empty decrypted key yields failure. The content value is passed to signMessage
        // as given, even when it is absent.
        if (!TextUtils.isEmpty(privateKey)) {
            val content = inputData.getString("content")
            val signatureStr = signMessage(content, privateKey)
            val outputData = Data.Builder().putString("signature", signatureStr).build()
            return Result.success(outputData)
        }
        return Result.failure()
    }
}
