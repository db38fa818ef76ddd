package cn.eltevel.lianpin.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeEncoder {

    /**
     * A size x size QR code of the content, with the logo (if any) drawn over its centre at a fifth
     * of its width; the high error-correction level keeps it readable. Null if it cannot be made.
     */
    fun syncEncodeQRCode(content: String, size: Int, foregroundColor: Int, backgroundColor: Int, logo: Bitmap?): Bitmap? = try {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 0
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size) {
            if (matrix.get(it % size, it / size)) foregroundColor else backgroundColor
        }
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        if (logo != null) {
            val bitmapWithLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val logoSize = size / 5
            val left = (size - logoSize) / 2
            Canvas(bitmapWithLogo).drawBitmap(logo, null, Rect(left, left, left + logoSize, left + logoSize), null)
            bitmapWithLogo
        } else {
            bitmap
        }
    } catch (e: Exception) {
        null
    }
}
