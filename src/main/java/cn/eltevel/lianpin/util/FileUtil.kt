package cn.eltevel.lianpin.util

import android.content.Context
import cn.eltevel.lianpin.App
import java.io.File
import java.io.IOException
import java.security.MessageDigest

object FileUtil {

    /** The one file the ID-card camera writes its picture to. */
    fun getSaveFile(context: Context?): File = File((context ?: App.instance).applicationContext.filesDir, "pic.jpg")

    /** @return the file's MD5 as 32 lower-case hex digits, or null when it cannot be read */
    fun getFileMD5(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var count: Int
            // The file is read in 8 KB chunks so it is never held whole; only the count bytes
            // actually read are hashed.
            while (input.read(buffer).also { count = it } != -1) {
                digest.update(buffer, 0, count)
            }
        }
        HexUtil.byte2hex(digest.digest())
    } catch (e: IOException) {
        null
    }
}
