// Stand-in for the ad SDK's interstitial ad (no ad network here). It loads when the unit id is not
// blank and, as the SDK does, reports back on the main thread after the call has returned; show()
// reports the close the same way.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(@Suppress("UNUSED_PARAMETER") context: Context) {
    var adListener: AdListener? = null
    var adUnitId = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAd(@Suppress("UNUSED_PARAMETER") request: AdRequest) {
        val loads = adUnitId.isNotBlank()
        mainHandler.post {
            if (loads) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(LoadAdError("Ad unit id is blank"))
        }
    }

    /**
     * Nothing is shown and the close is posted at once, unlike the SDK, which shows a full-screen
     * ad and calls onAdClosed only when the user dismisses it.
     */
    fun show() {
        mainHandler.post { adListener?.onAdClosed() }
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(p0: LoadAdError?) {}
    open fun onAdClosed() {}
    open fun onAdClicked() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)
