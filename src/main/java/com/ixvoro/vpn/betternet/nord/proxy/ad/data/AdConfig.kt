/*
 * Holds one ad entry's id, level and types; getTime returns 10 for any requestTime at or below
 * zero, e.g. 0 or -5 gives 10 and 30 gives 30.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data

class AdConfig(
    var id: String, var level: Int, var type: String, var adType: String, requestTime: Int = 10
) {
    private var requestTime: Int = requestTime
    fun getTime(): Int {
        return if (requestTime <= 0) 10 else requestTime
    }
}
