package cn.eltevel.lianpin.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeEncoder {

    /**
     * A size x size QR code of the content, with the logo (if any, its opaque pixels) over its centre at a
     * fifth of its width; the high error-correction level keeps it readable. Null if it cannot be made.
     */
    fun syncEncodeQRCode(content: String, size: Int, foregroundColor: Int, backgroundColor: Int, logo: Bitmap?): Bitmap? = try {
        // Level H restores up to about 30% damage, which covers the logo. With margin 0, the
        // bitmap has no quiet zone.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 0
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // Row-major: index i is x = i % size, y = i / size.
        val pixels = IntArray(size * size) {
            if (matrix.get(it % size, it / size)) foregroundColor else backgroundColor
        }
        if (logo != null) {
            // e.g. size 500 gives a 100 px logo covering pixels 200–299 on both axes.
            val logoSize = size / 5
            val start = (size - logoSize) / 2
            for (y in 0 until logoSize) for (x in 0 until logoSize) {
                // The logo is scaled by nearest-neighbour sampling.
                val color = logo.getPixel(x * logo.width / logoSize, y * logo.height / logoSize)
                // Fully transparent logo pixels leave the code underneath visible.
                if (Color.alpha(color) != 0) pixels[(start + y) * size + start + x] = color
            }
        }
        Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    } catch (e: Exception) {
        null
    }
}
