package com.seltevex.order.utils.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.seltevex.order.feature.shared.model.response.Products
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileOutputStream

/**
 * Product thumbnails and the downscaled copy of a photo before it is uploaded.
 */
object ImageUtils {

    // Longest side, in pixels, of an uploaded photo.
    private const val MAX_UPLOAD_SIZE = 1024

    /**
     * Shows the product's icon, or its first image when it has no icon; with neither the view is
     * cleared, so a recycled row does not keep another product's picture.
     */
    fun loadThumbnailImage(context: Context?, product: Products?, imageView: ImageView?) {
        if (imageView == null) return
        // An empty icon text counts as missing, so the first image is used instead.
        val url = product?.icon?.takeIf { it.isNotEmpty() } ?: product?.images?.firstOrNull()?.imageName
        if (url.isNullOrEmpty()) {
            // Cancels the pending load so a late result cannot fill the cleared view.
            Picasso.get().cancelRequest(imageView)
            imageView.setImageDrawable(null)
        } else {
            Picasso.get().load(url).into(imageView)
        }
    }

    /**
     * Writes a JPEG copy of the image at filePath, scaled down to at most MAX_UPLOAD_SIZE pixels
     * on its longest side, into the cache folder under fileName and returns its path. An image
     * that cannot be decoded or written is uploaded as it is: its own path comes back.
     */
    fun resizeAndCompressImageBeforeUpload(context: Context?, filePath: String, fileName: String): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)
        var sampleSize = 1
        // Doubles the sample size until both sides fit. Example: a 4000 x 3000 photo gets
        // sampleSize 4, giving 1000 x 750. If the bounds cannot be read, the loop stops at 1 and
        // the decode below returns the original path.
        while (bounds.outWidth / sampleSize > MAX_UPLOAD_SIZE || bounds.outHeight / sampleSize > MAX_UPLOAD_SIZE) {
            sampleSize *= 2
        }
        val bitmap = BitmapFactory.decodeFile(filePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return filePath
        val cacheDir = context?.cacheDir ?: return filePath
        return try {
            val output = File(cacheDir, fileName)
            // JPEG quality 80 of 100. use closes the stream even when compress throws.
            FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            output.path
        } catch (e: Exception) {
            filePath
        } finally {
            // The bitmap is freed on every path, including a failed write.
            bitmap.recycle()
        }
    }
}
