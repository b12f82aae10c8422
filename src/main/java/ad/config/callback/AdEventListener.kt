/*
 * Maps each of the seven AdCallBack notifications onto one open, empty hook, so a screen overrides
 * only the events it wants. An invalid ad arrives as onFailShow, not onFailed. The waterfall reads
 * cancelled, which only mirrors navigated.
 */
package ad.config.callback

import com.ixvoro.vpn.betternet.nord.proxy.ad.callback.AdCallBack

/**
 * Turns the ad callbacks into the open events a screen overrides. Once the screen has navigated
 * away, the waterfall counts as cancelled.
 */
open class AdEventListener : AdCallBack {
    /**
     * Set by the owner and never reset here, so once a listener is marked it reads as cancelled
     * for every later load it is passed to.
     */
    var navigated = false
    val cancelled: Boolean get() = navigated

    /** Reported instead of loading when a show or click limit is reached. */
    fun loadFail() = onLimited()

    open fun onLoading() {}
    open fun onLoaded() {}
    open fun onLimited() {}
    open fun onFailed(errorMessage: String) {}
    open fun onFailShow(errorMessage: String) {}
    open fun onShow() {}
    open fun onClicks() {}
    open fun onClosed() {}

    override fun onAdRequested() = onLoading()
    override fun onAdLoaded() = onLoaded()
    override fun onAdFailed(errorMessage: String) = onFailed(errorMessage)
    override fun onAdShowed() = onShow()
    override fun onAdClicked() = onClicks()
    override fun onAdClosed() = onClosed()
    override fun onAdInvalid(errorMessage: String) = onFailShow(errorMessage)
}
