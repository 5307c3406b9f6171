// Stand-in for GlideToVectorYou (com.github.2coffees1team:GlideToVectorYou, served only by
// JitPack, not by Maven Central). It has no SVG decoder: the image is handed to Picasso, so raster
// images load, while an SVG fails, leaves the ImageView as it was and reports onLoadFailed.
package com.github.twocoffeesoneteam.glidetovectoryou

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class GlideToVectorYou private constructor() {
    private var listener: GlideToVectorYouListener? = null

    /**
     * The context is ignored; the library hands it to Glide, while Picasso.get() needs none.
     */
    fun with(context: Context?): GlideToVectorYou = this

    fun withListener(listener: GlideToVectorYouListener?): GlideToVectorYou {
        this.listener = listener
        return this
    }

    fun load(uri: Uri?, imageView: ImageView?) {
        if (uri == null || imageView == null) {
            listener?.onLoadFailed()
            return
        }
        Picasso.get().load(uri).into(imageView, object : Callback {
            override fun onSuccess() {
                listener?.onResourceReady()
            }

            override fun onError(e: Exception?) {
                listener?.onLoadFailed()
            }
        })
    }

    companion object {
        @JvmStatic
        fun init(): GlideToVectorYou = GlideToVectorYou()
    }
}
