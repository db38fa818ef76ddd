/*
 * Turns a mnemonic word list into an account. It builds a seed, derives a key along a fixed
 * hierarchical path, encrypts the private key, and returns the address, the encrypted key and the
 * compressed public key. Its input key mnemonicCodes matches the output of
 * GenerateMnemonicCodeWorker, and its encryptedPrivateKey output is the value
 * GenerateSignatureWorker decrypts.
 */
package cn.eltevel.lianpin.worker

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import cn.eltevel.lianpin.compressPubKey
import cn.eltevel.lianpin.util.KeyStoreManager
import cn.eltevel.lianpin.util.PreferenceHelper
import org.bitcoinj.crypto.ChildNumber
import org.bitcoinj.crypto.DeterministicKey
import org.bitcoinj.crypto.HDKeyDerivation
import org.bitcoinj.wallet.DeterministicSeed
import org.web3j.crypto.Credentials
import org.web3j.crypto.ECKeyPair

/**
 * GenerateAccountInfoWorker
 * 根据助记词生成账户私钥、公钥和地址，并加密保存私钥
 */
class GenerateAccountInfoWorker(context: Context, params: WorkerParameters):
    Worker(context, params) {

    /**
     * Without mnemonicCodes the worker still returns success, but with no output data.
     */
    override fun doWork(): Result {
        val mnemonicCodes = inputData.getStringArray("mnemonicCodes")
        mnemonicCodes?.let {
            val seed = DeterministicSeed(it.toMutableList(), null, "", 1409478661L)
            val derivationPath = "m/44'/711'/0'/0'/0'"
            // Splitting gives m, 44', 711', 0', 0', 0'; dropLastWhile strips only empty trailing
            // tokens, such as one left by a trailing slash.
            val parts: Array<String> = derivationPath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // 这是一个种子的根，具有私钥和公钥，链码
            var key: DeterministicKey = HDKeyDerivation.createMasterPrivateKey(seed.seedBytes)

            // Starts at index 1 to skip the m root token. A trailing apostrophe selects a hardened
            // child, so 44' becomes ChildNumber(44, true). Each step derives from the previous
            // key, so the order of tokens determines the final key.
            for (i in 1..parts.size - 1) {
                val childNumber: ChildNumber
                if (parts[i].endsWith("'")) {
                    val number = Integer.parseInt(parts[i].substring(0, parts[i].length - 1))
                    childNumber = ChildNumber(number, true)
                } else {
                    val number = Integer.parseInt(parts[i])
                    childNumber = ChildNumber(number, false)
                }
                key = HDKeyDerivation.deriveChildKey(key, childNumber)
            }

            val eccKey: ECKeyPair = ECKeyPair.create(key.privKeyBytes)
            // BigInteger.toString(16) drops leading zeros, so padding to 64 characters restores
            // the full 32-byte width; a key whose hex form has 63 characters gains one leading 0.
            val privateKeyHex = eccKey.privateKey.toString(16).padStart(64, '0')
            // Both the assignment and the later read in the output go through the PreferenceHelper
            // delegate under the key encryptedPrivateKey.
            var encryptedPrivateKey by PreferenceHelper("encryptedPrivateKey", "")
            encryptedPrivateKey = KeyStoreManager.getInstance().encryptRSA(privateKeyHex)

            val publicKey = eccKey.publicKey
            val compressedPubKey = compressPubKey(publicKey)

            val credentials = Credentials.create(eccKey)
            // web3j gives the address with a 0x prefix, which is stripped so the output holds bare
            // hex.
            val accountAddress = credentials.address.removePrefix("0x")

            val outputData = Data.Builder()
                .putString("address", accountAddress)
                .putString("encryptedPrivateKey", encryptedPrivateKey)
                .putString("publicKey", compressedPubKey)
                .build()
            return Result.success(outputData)
        }
        return Result.success()
    }
}
