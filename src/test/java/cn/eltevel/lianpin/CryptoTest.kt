package cn.eltevel.lianpin

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import android.content.Context
import cn.eltevel.lianpin.util.AESCrypto
import cn.eltevel.lianpin.util.ECISCrypto
import cn.eltevel.lianpin.util.HexUtil
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.worker.GenerateSignatureWorker
import java.math.BigInteger
import java.util.UUID
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

@RunWith(RobolectricTestRunner::class)
class CryptoTest {

    @Test
    fun theWrappedKeySignsThroughTheSignatureWorker() {
        val privateKey = "5c".repeat(32)
        val publicKey = compressPubKey(Sign.publicKeyFromPrivate(BigInteger(privateKey, 16)))
        val encryptedPrivateKey = KeyStoreManager.getInstance().encryptRSA(privateKey)
        assertEquals(privateKey, KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey))

        val content = "{\"subject\":\"diploma\"}"
        val signed = runWorker(::GenerateSignatureWorker, Data.Builder()
            .putString("encryptedPrivateKey", encryptedPrivateKey).putString("content", content).build())
        val signature = Numeric.hexStringToByteArray((signed as ListenableWorker.Result.Success).outputData.getString("signature"))
        val data = Sign.SignatureData(signature.copyOfRange(64, 65), signature.copyOfRange(0, 32), signature.copyOfRange(32, 64))
        assertEquals(publicKey, compressPubKey(Sign.signedMessageToKey(content.toByteArray(), data)))
        assertNotEquals(publicKey, compressPubKey(Sign.signedMessageToKey("$content ".toByteArray(), data)))
        assertEquals(ListenableWorker.Result.failure(), runWorker(::GenerateSignatureWorker, Data.Builder()
            .putString("encryptedPrivateKey", "bm90IHdyYXBwZWQ=").putString("content", content).build()))
    }

    @Test
    fun aesOpensTheMnemonicOnlyWithThePassword() {
        fun key(password: String) = MD5(password + "iclass0711").toUpperCase()
        val key = key("123456")
        val encryptMnemonic = HexUtil.byte2hex(AESCrypto.encrypt(key, key.substring(16), "apple banana cherry".toByteArray()))
        assertEquals("apple banana cherry", String(AESCrypto.decrypt(key, key.substring(16), HexUtil.hex2byte(encryptMnemonic))!!))
        val wrong = key("654321")
        assertNull(AESCrypto.decrypt(wrong, wrong.substring(16), HexUtil.hex2byte(encryptMnemonic)))
    }

    @Test
    fun eciesPayloadOpensForSenderAndReceiverOnly() {
        val sender = "1f".repeat(32)
        val receiver = "2e".repeat(32)
        val payload = ECISCrypto.encrypt(sender, compressPubKey(Sign.publicKeyFromPrivate(BigInteger(receiver, 16))), "证书")
        assertEquals("证书", ECISCrypto.decryptForSender(sender, payload))
        assertEquals("证书", ECISCrypto.decryptForReceiver(receiver, payload))
        assertNull(ECISCrypto.decryptForReceiver("3d".repeat(32), payload))
        assertNull(ECISCrypto.decryptForSender("3d".repeat(32), payload))
    }

    private fun runWorker(create: (Context, WorkerParameters) -> Worker, input: Data): ListenableWorker.Result {
        val executor = Executor { it.run() }
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
            ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
        return create(RuntimeEnvironment.getApplication(), params).doWork()
    }
}
