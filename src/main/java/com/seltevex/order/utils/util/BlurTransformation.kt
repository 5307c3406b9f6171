package com.seltevex.order.utils.util

import android.content.Context
import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that blurs the loaded image (used as a soft background behind the
 * product image). The image is scaled down first, which makes the blur both cheaper and wider.
 */
class BlurTransformation(context: Context) : Transformation {
    private val context: Context = context.applicationContext

    override fun transform(source: Bitmap): Bitmap {
        // Example: 1000 x 600 becomes 250 x 150. coerceAtLeast keeps a side under 4 px from
        // becoming 0, which createScaledBitmap rejects.
        val width = (source.width / SAMPLING).coerceAtLeast(1)
        val height = (source.height / SAMPLING).coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        // RSBlur works in place, so it gets a mutable ARGB_8888 copy.
        val bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true)
        // createScaledBitmap may return source itself when the size does not change, so scaled is
        // recycled only when it is a separate bitmap.
        if (scaled != source) scaled.recycle()
        // Picasso expects source to be recycled when a different bitmap is returned.
        source.recycle()
        return try {
            RSBlur.blur(context, bitmap, RADIUS) ?: bitmap
        } catch (e: RuntimeException) {
            // Without RenderScript the image is shown unblurred rather than not at all.
            bitmap
        }
    }

    /**
     * Radius and sampling are part of the cache key, so changing either one keeps old blurred
     * copies from being reused.
     */
    override fun key(): String = "BlurTransformation(radius=$RADIUS, sampling=$SAMPLING)"

    companion object {
        private const val RADIUS = 25
        private const val SAMPLING = 4
    }
}
