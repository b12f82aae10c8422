/*
 * Maps an AdConfig's adType string to an ad object for a location. Only the AdmobIntAd value
 * yields an AdmobIntAd; every other string yields null.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj.AdmobIntAd
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj.IAd
import ad.config.AdManager

object AdCreator {
    fun createIAd(adLocation: AdManager.AdLocation, adConfig: AdConfig): IAd? {
        return when (adConfig.adType) {
            AdType.AdmobIntAd -> AdmobIntAd(adLocation)
            else -> null
        }
    }
}
