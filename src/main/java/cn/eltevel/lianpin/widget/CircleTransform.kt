package cn.eltevel.lianpin.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Crops an image to the largest centred circle (Glide 3 transformation).
 */
class CircleTransform(context: Context?) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // e.g. a 400×300 image gives a 300 px square cut from x = 50.
        val size = Math.min(toTransform.width, toTransform.height)
        val squared = Bitmap.createBitmap(
            toTransform, (toTransform.width - size) / 2, (toTransform.height - size) / 2, size, size
        )
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = size / 2f
        Canvas(result).drawCircle(radius, radius, radius, paint)
        return result
    }

    /**
     * There are no parameters, so one id for all instances keeps Glide's cache keys stable.
     */
    override fun getId(): String = javaClass.name
}
