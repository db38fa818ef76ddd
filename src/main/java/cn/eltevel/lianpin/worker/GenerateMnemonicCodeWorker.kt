/*
 * Creates a fresh mnemonic from 128 bits of SecureRandom entropy with an empty passphrase, which
 * gives 12 words. It returns the words as a string array under mnemonicCodes, the key
 * GenerateAccountInfoWorker reads.
 */
package cn.eltevel.lianpin.worker

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.security.SecureRandom
import org.bitcoinj.wallet.DeterministicSeed

/**
 * 生成助记词的Worker
 *
 * @Param context
 * @Param params
 */
class GenerateMnemonicCodeWorker(context: Context, params: WorkerParameters):
    Worker(context, params) {

    override fun doWork(): Result {
        val secureRandom = SecureRandom()
        val deterministicSeed =
            DeterministicSeed(secureRandom, 128, "")

        deterministicSeed.mnemonicCode?.let {
            val outputData = Data.Builder()
            outputData.putStringArray("mnemonicCodes", it.toTypedArray())
            return Result.success(outputData.build())
        }
        return Result.failure()
    }
}
