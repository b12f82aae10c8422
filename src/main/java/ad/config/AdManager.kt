/*
 * Holds shared ad state as a singleton: an AdPool whose per-location cache is seeded with empty
 * Vectors at init, the AdWFConfig that parseConfig replaces, per-location limiters and a
 * full-ad-showing flag. hasAds and getAdLocationConfig read this state for one AdLocation at a
 * time.
 */
package ad.config

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdLimiter
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdLocationConfig
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdWFConfig
import com.google.gson.Gson
import java.util.Vector

object AdManager {
    @JvmField
    val registry = AdPool()
    var wfConfig: AdWFConfig = AdWFConfig()
    val limiters: MutableMap<AdLocation, AdLimiter> = mutableMapOf()
    var isFullAdShowing = false

    enum class AdLocation(var isLoading: Boolean = false) {
        LaunchLocation,
        ConnectLocation
    }

    @JvmStatic
    fun hasAds(adLocation: AdLocation): Boolean {
        // Pruning first means only entries that survive clearInvalid are counted.
        registry.clearInvalid(adLocation)
        return !registry.adCache[adLocation].isNullOrEmpty()
    }

    fun getAdLocationConfig(location: AdLocation): AdLocationConfig? {
        return when (location) {
            AdLocation.LaunchLocation -> wfConfig.launchAd
            AdLocation.ConnectLocation -> wfConfig.connectAd
        }
    }

    fun parseConfig(info: String) {
        try {
            // Bad JSON leaves the previous wfConfig in place.
            wfConfig = Gson().fromJson(info, AdWFConfig::class.java)
        } catch (e: Exception) {
        }
    }

    /**
     * Every location gets an empty Vector.
     */
    init {
        for (location in AdLocation.values()) {
            registry.adCache[location] = Vector()
        }
    }

}
