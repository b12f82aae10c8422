/*
 * Seven ad events. Only onAdFailed and onAdInvalid carry an error message.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.callback

/**
 * What an ad and its waterfall report back, from the request to the close.
 */
interface AdCallBack {
    fun onAdRequested()
    fun onAdLoaded()
    fun onAdFailed(errorMessage: String)
    fun onAdShowed()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdInvalid(errorMessage: String)
}
