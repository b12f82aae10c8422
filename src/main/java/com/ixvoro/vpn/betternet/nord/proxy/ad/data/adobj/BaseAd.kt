/*
 * Base IAd that keeps the config and callback passed to loadAd and showAd, and reads the shared
 * full-screen flag. It also supplies defaults: always valid, an empty log, and the level from the
 * config or 1 when no config is loaded. Subclasses call super first so these fields are filled.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj

import android.content.Context
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdConfig
import ad.config.AdManager
import com.ixvoro.vpn.betternet.nord.proxy.ad.callback.AdCallBack

open class BaseAd : IAd {

    var iAdCallBack: AdCallBack? = null

    var adConfig: AdConfig? = null

    override fun checkFullAdShowing(): Boolean {
        return AdManager.isFullAdShowing
    }

    override fun adIsValid(): Boolean {
        return true
    }

    override fun getAdLog(key: String): Any {
        return ""
    }

    override fun loadAd(adConfig: AdConfig, callback: AdCallBack?) {
        this.adConfig = adConfig
        iAdCallBack = callback
    }

    override fun showAd(context: Context, requestCode: Int, callback: AdCallBack?) {
        iAdCallBack = callback
    }

    override fun getAdLevel(): Int {
        return adConfig?.level ?: 1
    }
}
