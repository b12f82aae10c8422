// Stand-in for the ad SDK's advertising-id client. There is no ad service here, so it answers as a
// device whose user has limited ad tracking: the zero id with the limit flag set.
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String, val isLimitAdTrackingEnabled: Boolean)

    /**
     * This answers on any thread, unlike the SDK, which throws when called on the main thread.
     */
    @JvmStatic
    fun getAdvertisingIdInfo(@Suppress("UNUSED_PARAMETER") context: Context) =
        Info("00000000-0000-0000-0000-000000000000", true)
}
