/*
 * Renders a string as a QR code bitmap. ZXing's MultiFormatWriter encodes it into a bit matrix
 * whose width and height both come from toPxFromDp applied to 212, so the result is square, and
 * BarcodeEncoder turns that matrix into a Bitmap.
 */
package com.seltevex.order.utils.util

import android.content.Context
import android.graphics.Bitmap
import com.seltevex.order.utils.extensions.toPxFromDp
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder

object QRUtil {

    fun encodeAsBitmap(context: Context?, content: String) : Bitmap {

        val qrCodeWriter = MultiFormatWriter()
        val encodeHintWidth = 212.toPxFromDp(context)
        val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, encodeHintWidth, encodeHintWidth)
        val bitmap = BarcodeEncoder().createBitmap(bitMatrix)
        return bitmap
    }
}
