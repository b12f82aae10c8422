/*
 * Reads the device advertising ID through Play services and passes it to callback, with limit set
 * to 1 when limit-ad-tracking is enabled. Any exception reports ("", 0) instead.
 * getAdvertisingIdInfo blocks and must not run on the main thread.
 */
package app.common

import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdvertisingIdTask(val callback: (adId: String, limit: Int) -> Unit) :
    Runnable {


    override fun run() {
        try {
            val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(BestApp.getAppContext())
            val adId = adIdInfo.id
            val limit = if (adIdInfo.isLimitAdTrackingEnabled) 1 else 0
            callback.invoke(adId, limit)

        } catch (e: Exception) {
            callback.invoke("", 0)
        }

    }

}
