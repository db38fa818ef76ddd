package cn.eltevel.lianpin.feature.scan

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView

import cn.eltevel.lianpin.BaseActivity
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.toast
import cn.eltevel.lianpin.widget.CompatToolbar

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Scans a QR code with the camera: each preview frame is decoded until one holds a code, whose
 * text is returned as the String extra "SCAN_RESULT" with RESULT_OK.
 */
class ScanActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private var camera: Camera? = null
    private var surfaceHolder: SurfaceHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        findViewById<CompatToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<SurfaceView>(R.id.sv_scan_preview).holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Any failure to open the camera, including a missing back camera, shows the toast and
            // closes the screen.
            camera = Camera.open().apply {
                setPreviewCallback(this@ScanActivity)
                // The surface may not exist yet; surfaceCreated attaches it then.
                surfaceHolder?.let { setPreviewDisplay(it) }
                startPreview()
            }
        } catch (e: Exception) {
            toast(getString(R.string.scan_no_camera))
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The callback is cleared before release, so no frame reaches a released camera. Releasing
        // it also frees the camera for others.
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        camera?.apply {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
    }

    /** A preview frame in the camera's default NV21 format: its first width x height bytes are the luminance. */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
        val size = camera.parameters.previewSize
        // Missing or short frames are skipped: the luminance plane of a 640 x 480 frame alone is
        // 307,200 bytes.
        if (data == null || data.size < size.width * size.height) return
        // The crop covers the whole frame, unmirrored.
        decode(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))?.let {
            setResult(Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", it))
            finish()
        }
    }

    companion object {
        /** The text of the QR code in the image, or null when it holds none. */
        fun decode(source: LuminanceSource): String? = try {
            // TRY_HARDER spends more time per frame for a better chance of a read. The text is
            // read as UTF-8.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.CHARACTER_SET to "UTF-8", DecodeHintType.TRY_HARDER to true)).text
        } catch (e: ReaderException) {
            null
        }
    }
}
