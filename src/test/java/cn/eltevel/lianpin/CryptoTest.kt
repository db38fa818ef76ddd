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
import cn.eltevel.lianpin.util.PreferenceHelper
import cn.eltevel.lianpin.worker.DownloadAndUnZipFileWorker
import cn.eltevel.lianpin.worker.GenerateAccountInfoWorker
import cn.eltevel.lianpin.worker.GenerateMnemonicCodeWorker
import cn.eltevel.lianpin.worker.GenerateSignatureWorker
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.Executor
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
        // A fixed private key of 32 bytes in hex, so the expected public key is known before the
        // worker runs.
        val privateKey = "5c".repeat(32)
        val publicKey = compressPubKey(Sign.publicKeyFromPrivate(BigInteger(privateKey, 16)))
        // Wrapped with the key store's RSA key; the round trip must give the same hex back.
        val encryptedPrivateKey = KeyStoreManager.getInstance().encryptRSA(privateKey)
        assertEquals(privateKey, KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey))

        val content = "{\"subject\":\"diploma\"}"
        val signed = runWorker(::GenerateSignatureWorker, Data.Builder()
            .putString("encryptedPrivateKey", encryptedPrivateKey).putString("content", content).build())
        val signature = Numeric.hexStringToByteArray((signed as ListenableWorker.Result.Success).outputData.getString("signature"))
        // The worker's signature is r (32 bytes), s (32 bytes), then v (1 byte); SignatureData
        // takes them as v, r, s.
        val data = Sign.SignatureData(signature.copyOfRange(64, 65), signature.copyOfRange(0, 32), signature.copyOfRange(32, 64))
        // The key recovered from the signature must be the wallet key for the exact content, and a
        // different key once a space is added.
        assertEquals(publicKey, compressPubKey(Sign.signedMessageToKey(content.toByteArray(), data)))
        assertNotEquals(publicKey, compressPubKey(Sign.signedMessageToKey("$content ".toByteArray(), data)))
        // A value the key store did not wrap must make the worker fail, not throw.
        assertEquals(ListenableWorker.Result.failure(), runWorker(::GenerateSignatureWorker, Data.Builder()
            .putString("encryptedPrivateKey", "bm04QLbuUPOfGHP=").putString("content", content).build()))
    }

    @Test
    fun aesOpensTheMnemonicOnlyWithThePassword() {
        // The AES key is the upper-cased MD5 of the password plus a fixed suffix; its last 16
        // characters serve as the IV.
        fun key(password: String) = MD5(password + "iclass0711").toUpperCase()
        val key = key("123456")
        val encryptMnemonic = HexUtil.byte2hex(AESCrypto.encrypt(key, key.substring(16), "apple banana cherry".toByteArray()))
        assertEquals("apple banana cherry", String(AESCrypto.decrypt(key, key.substring(16), HexUtil.hex2byte(encryptMnemonic))!!))
        val wrong = key("654321")
        // A wrong password must give null, not garbage or an exception.
        assertNull(AESCrypto.decrypt(wrong, wrong.substring(16), HexUtil.hex2byte(encryptMnemonic)))
    }

    @Test
    fun eciesPayloadOpensForSenderAndReceiverOnly() {
        val sender = "1f".repeat(32)
        val receiver = "2e".repeat(32)
        // The receiver is given only by its compressed public key, the sender by its private key.
        val payload = ECISCrypto.encrypt(sender, compressPubKey(Sign.publicKeyFromPrivate(BigInteger(receiver, 16))), "证书")
        assertEquals("证书", ECISCrypto.decryptForSender(sender, payload))
        assertEquals("证书", ECISCrypto.decryptForReceiver(receiver, payload))
        // A third key opens neither the receiver's side nor the sender's side.
        assertNull(ECISCrypto.decryptForReceiver("3d".repeat(32), payload))
        assertNull(ECISCrypto.decryptForSender("3d".repeat(32), payload))
    }

    @Test
    fun theAccountWorkerDerivesTheSameKeysFromTheSameMnemonic() {
        val words = (runWorker(::GenerateMnemonicCodeWorker, Data.EMPTY) as ListenableWorker.Result.Success)
            .outputData.getStringArray("mnemonicCodes")!!
        assertEquals(12, words.size)
        val input = Data.Builder().putStringArray("mnemonicCodes", words).build()
        val first = (runWorker(::GenerateAccountInfoWorker, input) as ListenableWorker.Result.Success).outputData
        val again = (runWorker(::GenerateAccountInfoWorker, input) as ListenableWorker.Result.Success).outputData
        // The address has 40 hex characters, that is 20 bytes.
        assertEquals(40, first.getString("address")!!.length)
        for (key in listOf("address", "publicKey")) assertEquals(first.getString(key), again.getString(key))
        // The worker also stores the wrapped key in preferences, and that must equal what it
        // outputs.
        val encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
        assertEquals(encryptedPrivateKey, again.getString("encryptedPrivateKey"))
        // the output, which WorkManager stores, holds the key only wrapped
        val privateKey = KeyStoreManager.getInstance().decryptRSA(encryptedPrivateKey)
        assertEquals(compressPubKey(Sign.publicKeyFromPrivate(BigInteger(privateKey, 16))), first.getString("publicKey"))
        // No other output key exists, so the plain private key never enters the data that
        // WorkManager stores.
        assertEquals(setOf("address", "encryptedPrivateKey", "publicKey"), first.keyValueMap.keys)
    }

    @Test
    fun theUnzipWorkerRefusesAZipWhoseMd5Differs() {
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("detail.html")); it.write("<html/>".toByteArray())
                it.putNextEntry(ZipEntry("images/seal.svg")); it.write("<svg/>".toByteArray()) // no entry for its folder
            }
        }.toByteArray()
        val cut = zip.copyOf(45) // ends inside detail.html's data
        // Port 0 lets the system choose a free port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path.endsWith("cut.zip")) cut else zip
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Points api.server at the local server for the worker; finally puts the previous value
        // back so other tests do not see it.
        val previous = System.setProperty("api.server", "http://127.0.0.1:${server.address.port}")
        try {
            fun unzip(md5: String, dirName: String, file: String = "1.zip") = runWorker(::DownloadAndUnZipFileWorker, Data.Builder()
                .putString("fileUrl", "https://files.example/template/$file").putString("fileMD5", md5)
                .putString("dirName", dirName).build())
            fun md5(bytes: ByteArray) = HexUtil.byte2hex(MessageDigest.getInstance("MD5").digest(bytes))
            // A wrong MD5 must fail before anything is unpacked.
            assertEquals(ListenableWorker.Result.failure(), unzip(MD5("another zip"), "template/1/detail"))
            assertFalse(File(getAppCacheDir("template/1/detail"), "detail.html").exists())
            // Each case unpacks into its own folder, so leftovers from an earlier case cannot make
            // a later one pass.
            assertTrue(unzip(md5(zip), "template/2/detail") is ListenableWorker.Result.Success)
            assertEquals("<html/>", File(getAppCacheDir("template/2/detail"), "detail.html").readText())
            assertEquals("<svg/>", File(getAppCacheDir("template/2/detail"), "images/seal.svg").readText())
            // an archive that breaks off is a failure, not a template folder
            assertEquals(ListenableWorker.Result.failure(), unzip(md5(cut), "template/3/detail", "cut.zip"))
        } finally {
            server.stop(0)
            if (previous == null) System.clearProperty("api.server") else System.setProperty("api.server", previous)
        }
    }

    private fun runWorker(create: (Context, WorkerParameters) -> Worker, input: Data): ListenableWorker.Result {
        // Runs every task on the calling thread, so doWork returns a finished result.
        val executor = Executor { it.run() }
        // The progress and foreground updaters throw, so a worker that uses them fails the test.
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
            ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })
        // doWork is called directly, without WorkManager, on a new worker each time.
        return create(RuntimeEnvironment.getApplication(), params).doWork()
    }
}
