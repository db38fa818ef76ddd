/*
 * Downloads a zip archive, checks it against an expected MD5, and unpacks it into a named cache
 * directory, reporting that directory's absolute path under filePath. doWork first calls
 * checkUnZipDirectory, so a directory that already holds a hidden marker named after the MD5 is
 * returned without any network call. Otherwise the file is fetched synchronously, verified with
 * checkFileMD5 and passed to unzip. unzip writes the marker only after all entries are extracted,
 * and it relies on resolveEntryFile to keep each entry inside the destination.
 */
package cn.eltevel.lianpin.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import cn.eltevel.lianpin.data.LiveDataCallAdapterFactory
import cn.eltevel.lianpin.data.api.ApiService
import cn.eltevel.lianpin.util.FileUtil
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.serverUrl
import cn.eltevel.lianpin.writeFile2Disk
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 下载并解压文件的Worker
 *
 * @Param context
 * @Param params
 *
 * 参数：
 * ① fileUrl：下载的文件地址
 * ② fileMD5：文件的MD5
 * ③ dirName：保存的文件夹名称
 */
class DownloadAndUnZipFileWorker(context: Context,
                                 params: WorkerParameters): Worker(context, params) {
    /**
     * All three inputs must be present; a missing one falls through to Result.failure, as does a
     * failed write, an MD5 mismatch or an extraction error.
     */
    override fun doWork(): Result {
        val fileUrl = inputData.getString("fileUrl")
        val fileMD5 = inputData.getString("fileMD5")
        val dirName = inputData.getString("dirName")

        // The Retrofit instance is built on every run, even when the inputs turn out to be
        // missing; only the ApiService it creates is used below.
        val retrofit = Retrofit.Builder()
            .baseUrl (serverUrl("https://api.backend.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()

        if (fileUrl != null && fileMD5 != null && dirName != null) {
            val destDir = getAppCacheDir(dirName)
            // 检测是否存在以MD5命名的隐藏文件
            if (checkUnZipDirectory(destDir, fileMD5)) {
                return Result.success(Data.Builder().putString("filePath", destDir.absolutePath).build())
            }
            // The archive is named after the MD5 and placed in the same directory it will be
            // extracted into, so MD5 abc12 with dirName res gives res/abc12.zip; unzip deletes it
            // after a successful extraction.
            val zipFile = File(getAppCacheDir(dirName), "${fileMD5}.zip")
            val apiService = retrofit.create(ApiService::class.java)
            // execute() blocks the calling thread, which is acceptable here because Worker.doWork
            // runs on a background thread.
            val call = apiService.downloadFile(serverUrl(fileUrl))
            // 同步下载文件
            val responseBody = call.execute().body()
            if (writeFile2Disk(responseBody, zipFile)) {
                // 比较MD5值
                if (checkFileMD5(zipFile, fileMD5)) {
                    // 解压文件到文件夹，成功后创建一个以MD5命名的隐藏文件，避免重复下载
                    if (unzip(zipFile, destDir, fileMD5)) {
                        return Result.success(Data.Builder().putString("filePath", destDir.absolutePath).build())
                    }
                }
            }
        }

        return Result.failure()
    }

    /**
     * Returns true only when the directory exists and contains a hidden entry named a dot followed
     * by the MD5, which is the marker unzip creates. On Unix-like file systems isHidden is true
     * for any name starting with a dot, so the name comparison decides the result.
     */
    private fun checkUnZipDirectory(zipFileDirectory: File, fileMd5: String): Boolean {
        return if (zipFileDirectory.exists() && zipFileDirectory.isDirectory) {
            val files = zipFileDirectory.listFiles()
            var result = false
            val fileCount = files.size
            for (index in 0 until fileCount) {
                val file = files[index]
                // 检测文件夹中是否存在隐藏的以文件MD5命名的文件
                if (file.isHidden && TextUtils.equals(file.name, ".$fileMd5")) {
                    result = true
                    break
                }
            }
            result
        } else {
            false
        }
    }

    private fun checkFileMD5(file: File, md5: String): Boolean {
        return file.exists() && TextUtils.equals(md5, FileUtil.getFileMD5(file))
    }

    /**
     * Extracts every entry, then creates the marker and deletes the archive. Any exception is
     * printed and yields false, and because the marker is written last, a failed extraction leaves
     * no marker and the next run downloads again.
     */
    private fun unzip(zipFile: File, desDirectory: File, fileMd5: String): Boolean {
        if (!desDirectory.exists()) {
            desDirectory.mkdir()
        }

        try {
            ZipInputStream(FileInputStream(zipFile)).use { zipInput ->
                var entry: ZipEntry? = null

                while (zipInput.nextEntry.also { entry = it } != null) {
                    entry?.let {
                        // An entry that resolves outside the destination yields null and is
                        // skipped, without aborting the rest of the extraction.
                        val entryFile = resolveEntryFile(desDirectory, it.name) ?: return@let
                        if (it.isDirectory) {
                            entryFile.mkdirs()
                        } else {
                            entryFile.parentFile?.mkdirs()
                            // zipInput.read returns -1 at the end of the current entry, not the
                            // whole archive; closeEntry then positions the stream for the next
                            // nextEntry call.
                            BufferedOutputStream(FileOutputStream(entryFile)).use { bos ->
                                var count = 0
                                val buffer = ByteArray(1024)

                                while (zipInput.read(buffer).also { count = it } != -1) {
                                    bos.write(buffer, 0, count)
                                }
                                zipInput.closeEntry()
                            }
                        }
                    }
                }
            }
            // 创建占位文件
            File(desDirectory, ".$fileMd5").createNewFile()
            zipFile.delete()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Canonicalising both paths resolves .. segments, so an entry named ../x under base /cache/d
     * becomes /cache/x, fails the prefix test and returns null. The separator is appended so that
     * a sibling such as /cache/d2 does not pass as lying inside /cache/d. Equality with base
     * admits an entry that names the root itself.
     */
    private fun resolveEntryFile(desDirectory: File, entryName: String): File? {
        val base = desDirectory.canonicalFile
        val target = File(base, entryName).canonicalFile
        return if (target == base || target.path.startsWith(base.path + File.separator)) target else null
    }
}
