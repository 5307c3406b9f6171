/*
 * Blurs a bitmap in place with the RenderScript blur intrinsic. The bitmap is wrapped in an input
 * allocation, and a same-typed output allocation receives the blurred pixels. Those pixels are
 * copied back over the original, so the returned reference is the argument itself and is never
 * null.
 */
package com.seltevex.order.utils.util

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

object RSBlur {
    fun blur(context: Context?, bitmap: Bitmap, radius: Int): Bitmap? {
        var rs: RenderScript? = null
        var input: Allocation? = null
        var output: Allocation? = null
        var blur: ScriptIntrinsicBlur? = null
        try {
            rs = RenderScript.create(context)
            rs.setMessageHandler(RenderScript.RSMessageHandler())
            input = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
            )
            output = Allocation.createTyped(rs, input.getType())
            // U8_4 is four unsigned bytes per pixel, the layout the input allocation must have for
            // the intrinsic to accept it.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            blur.setInput(input)
            blur.setRadius(radius.toFloat())
            blur.forEach(output)
            // This overwrites the caller's bitmap; to keep the original, pass a copy.
            output.copyTo(bitmap)
        } finally {
            if (rs != null) {
                rs.destroy()
            }
            input?.destroy()
            output?.destroy()
            blur?.destroy()
        }
        return bitmap
    }
}
