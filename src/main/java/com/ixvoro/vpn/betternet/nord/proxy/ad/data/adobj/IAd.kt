/*
 * Contract for each ad type: load with a config and callback, check validity and level, show in a
 * context, and build a log object.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj

import android.content.Context
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdConfig
import com.ixvoro.vpn.betternet.nord.proxy.ad.callback.AdCallBack

interface IAd {

    fun checkFullAdShowing(): Boolean

    fun getAdLevel(): Int

    /**
     * 50 minutes, that is 3,000,000 ms.
     */
    val validTimeSpan: Long get() = 50L * 60L * 1000L

    fun adIsValid(): Boolean

    fun loadAd(adConfig: AdConfig, callback: AdCallBack?)

    fun showAd(context: Context, requestCode: Int, callback: AdCallBack?)

    fun getAdLog(key: String): Any
}
