/*
 * Once the requested permission is granted, renders the certificate web view into a bitmap, writes
 * it as a PDF in the app's export cache on a disk thread, and then offers the file through a share
 * chooser on the UI thread. If permission is denied, the permission name is shown as a toast.
 */
package cn.eltevel.lianpin.feature.certification

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.getAppCacheDir
import cn.eltevel.lianpin.permission.PermissionsResultAction
import cn.eltevel.lianpin.toast
import com.lowagie.text.Document
import com.lowagie.text.Image
import com.lowagie.text.pdf.PdfWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import wendu.dsbridge.DWebView

class ExportPermissionAction(private val activity: CertificationDetailActivity) : PermissionsResultAction {

    override fun onGranted() {
        activity.showLoadingView()
        // Height is multiplied by activity.scale so the bitmap covers the scaled web content,
        // not just the visible view height; RGB_565 halves memory against ARGB_8888 but drops
        // alpha. The web view is drawn here, on the main thread; only the PDF is written off it.
        val bitmap = Bitmap.createBitmap(activity.findViewById<DWebView>(R.id.webView).width, (activity.findViewById<DWebView>(R.id.webView).height * activity.scale).toInt(), Bitmap.Config.RGB_565)
        //  利用bitmap生成画布
        val canvas = Canvas(bitmap)
        //  把view中的内容绘制在画布上
        activity.findViewById<DWebView>(R.id.webView).draw(canvas)
        // PNG compression and PDF writing run on the disk executor; the bitmap was filled
        // beforehand because views must be drawn on the main thread.
        AppExecutors().diskIO().execute {
            val assetId = activity.mCertificationAsset?.header?.assetId

            // The file is named after the asset id, so exporting the same asset again overwrites
            // the earlier PDF; with no asset id the name becomes null.pdf.
            val file = File(getAppCacheDir("export"), "$assetId.pdf")
            val document = Document()
            PdfWriter.getInstance(document, FileOutputStream(file))
            document.open()
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val image = Image.getInstance(baos.toByteArray())
            image.alignment = 5
            // Scaling to fit keeps the aspect ratio, so a tall capture is shrunk until its height
            // fits one page instead of being split across pages.
            image.scaleToFit(document.pageSize.width, document.pageSize.height)
            document.add(image)
            document.close()

            //  释放资源
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }

            // Hiding the loading view and starting the chooser touch the UI, so they are posted
            // back to the main thread after the document is closed.
            activity.runOnUiThread {
                activity.hideLoadingView()
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "application/pdf"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//FileProvider 适配
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "cn.eltevel.lianpin.provider", file))//通过FileProvider创建一个content类型的Uri
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                }
                activity.startActivity(Intent.createChooser(intent, "导出PDF并发送至"))
            }
        }
    }


    override fun onDenied(permission: String) {
        activity.toast(permission)
    }


}
