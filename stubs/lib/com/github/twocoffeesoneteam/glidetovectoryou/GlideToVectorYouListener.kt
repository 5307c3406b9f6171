// Stand-in for GlideToVectorYou's listener (com.github.2coffees1team:GlideToVectorYou, served only
// by JitPack, not by Maven Central).
package com.github.twocoffeesoneteam.glidetovectoryou

interface GlideToVectorYouListener {
    fun onLoadFailed()
    fun onResourceReady()
}
