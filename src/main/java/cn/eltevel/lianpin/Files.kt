package cn.eltevel.lianpin

import java.io.File
import java.io.IOException
import okhttp3.ResponseBody

/** A directory (such as "template/<id>/detail") in the app's cache, made if missing. */
fun getAppCacheDir(dirName: String): File = File(App.instance.cacheDir, dirName).apply { mkdirs() }

/** Writes the response body to the file; false when there is no body or it cannot be written. */
fun writeFile2Disk(body: ResponseBody?, file: File): Boolean {
    if (body == null) return false
    return try {
        // use closes both streams even if the copy throws. Only IOException becomes false; other
        // exceptions propagate.
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: IOException) {
        false
    }
}
