/*
 * Robolectric tests of the ad waterfall in AdManager.registry, of one AdmobIntAd's show and click
 * logging, and of AdLimiter's daily counts. Each waterfall test calls loadAd for the launch
 * location with two configs, records only loaded and failed events through an AdEventListener
 * subclass, and then checks what adCache holds. The logging test filters the requests
 * StandInServer recorded. The limiter test writes stored counts straight into KeyValueStore.mmkv.
 */
package ad.config

import android.app.Activity
import android.os.Looper
import app.net.handler.KeyValueStore
import ad.config.callback.AdEventListener
import com.google.android.gms.ads.InterstitialAd
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdConfig
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdLimiter
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj.AdmobIntAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.StandInServerTest
import testhost.StandInServer
import testhost.waitUntil

@RunWith(RobolectricTestRunner::class)
class AdPoolTest : StandInServerTest() {
    /**
     * This location object also carries the isLoading flag that the waterfall tests check.
     */
    private val launch = AdManager.AdLocation.LaunchLocation
    private val events = ArrayList<String>()
    /**
     * Only two hooks are overridden, so other events leave events unchanged. A result of exactly
     * listOf("loaded") therefore also shows that no failure was reported.
     */
    private val listener = object : AdEventListener() {
        override fun onLoaded() {
            events.add("loaded")
        }

        override fun onFailed(errorMessage: String) {
            events.add("failed")
        }
    }

    /**
     * seconds is the per-ad timeout; the timeout test lowers it to 1. The level argument decides
     * the order of the cache.
     */
    private fun config(id: String, level: Int, seconds: Int = 10) = AdConfig(id, level, "admob", "AdmobIntAd", seconds)

    /**
     * Ids of the launch location's cached ads, in cache order. The "!!" throws if loadAd never
     * created the entry.
     */
    private fun cachedIds() = AdManager.registry.adCache[launch]!!.map { (it as AdmobIntAd).adConfig!!.id }

    @Test
    fun waterfallMovesToTheNextConfigWhenOneFails() {
        // The blank id cannot load, so the level-2 config fails and unit-b is tried next. The
        // listener sees one loaded event and no failed one, because a failure the waterfall
        // recovers from is not reported.
        AdManager.registry.loadAd(launch, listener, arrayListOf(config(" ", 2), config("unit-b", 1)), 0)
        waitUntil(app) { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)
        assertEquals(listOf("unit-b"), cachedIds())
        // isLoading is cleared once the waterfall has finished.
        assertFalse(launch.isLoading)
    }

    @Test
    fun waterfallMovesToTheNextConfigWhenOneTimesOut() {
        // Drain earlier main-looper work first, so that runOneTask below runs the first ad's
        // request and not something queued before it.
        shadowOf(Looper.getMainLooper()).idle()
        AdManager.registry.loadAd(launch, listener, arrayListOf(config("unit-a", 2, seconds = 1), config("unit-b", 1)), 0)
        // the first ad is asked for, but the SDK's answer waits on the main thread past the timeout
        shadowOf(Looper.getMainLooper()).runOneTask()
        // 1.5 seconds of wall time passes unit-a's one-second timeout, so the timeout has to be
        // measured in real time, not in looper time.
        Thread.sleep(1500)
        // Waits for unit-b's loaded event and for the late unit-a load, so the cache ends up
        // holding two entries.
        waitUntil(app) { events.isNotEmpty() && AdManager.registry.adCache[launch]!!.size == 2 }
        assertEquals(listOf("loaded"), events)
        // the late ad is still cached; higher levels sort last
        assertEquals(listOf("unit-b", "unit-a"), cachedIds())
    }

    @Test
    fun waterfallStopsWhenCancelled() {
        // Marking the listener as navigated makes cancelled true before loadAd runs. The waterfall
        // then reports neither event and caches nothing, not even unit-b.
        listener.navigated = true
        AdManager.registry.loadAd(launch, listener, arrayListOf(config(" ", 2), config("unit-b", 1)), 0)
        // isLoading going false marks the end. Idling the main looper afterwards flushes any event
        // that might still be posted.
        waitUntil(app) { !launch.isLoading }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), events)
        assertEquals(emptyList<String>(), cachedIds())
    }

    @Test
    fun interstitialPostsShowClickAndTotalClickLogs() {
        // A real activity that setup drives through resume, to show the interstitial on.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = AdmobIntAd(launch)
        ad.loadAd(config("unit-a", 1), listener)
        // Showing needs a loaded ad, so wait for exactly one loaded event first.
        waitUntil(app) { events == listOf("loaded") }
        ad.showAd(activity, -1, listener)
        assertTrue(AdManager.isFullAdShowing)
        // the user taps the ad twice before closing it
        val sdkAd = AdmobIntAd::class.java.getDeclaredField("admobInt").apply { isAccessible = true }.get(ad) as InterstitialAd
        sdkAd.adListener!!.onAdClicked()
        sdkAd.adListener!!.onAdClicked()
        // Log posts are told apart by their JSON name field. Each recorded request starts with its
        // method and path.
        fun logs(name: String) = StandInServer.requests().filter { it.startsWith("POST /zm/vb/") && it.contains("\"name\":\"$name\"") }
        // Waits until the full-screen ad is no longer showing and both the total-click log and the
        // show log have arrived.
        waitUntil(app) { !AdManager.isFullAdShowing && logs("ad_total_cl").isNotEmpty() && logs("ad_sh").isNotEmpty() }
        // Two taps post a single ad_cl log, while the single ad_total_cl log carries cnt 2, with
        // unit-a under aid and LaunchLocation under afr.
        assertEquals(1, logs("ad_cl").size)
        assertTrue(logs("ad_total_cl").single().contains("\"aid\":\"unit-a\",\"afr\":\"LaunchLocation\""))
        assertTrue(logs("ad_total_cl").single().contains("\"cnt\":2"))
    }

    @Test
    fun limiterKeepsTodaysCountsAndStartsANewDayAtZero() {
        val store = KeyValueStore.mmkv!!
        // Seeds today's stored values: the time stamped now, 4 shows and 2 clicks. The keys are
        // built from a prefix and the location name.
        store.putLong("time_LaunchLocation", System.currentTimeMillis())
        store.putInt("show_LaunchLocation", 4)
        store.putInt("click_LaunchLocation", 2)
        // A new AdLimiter reads the stored counts, so today.sNum is 4.
        val today = AdLimiter(launch)
        assertEquals(4, today.sNum)
        // Each increase is written back, so fresh limiters then read 5 shows and 3 clicks.
        today.increaseShow()
        today.increaseClick()
        assertEquals(5, AdLimiter(launch).sNum)
        assertEquals(3, AdLimiter(launch).cNum)

        // Stamping the stored time two days back makes the next limiter treat the counts as
        // belonging to another day. It starts at 0 and also writes 0 back, which the read with a
        // default of -1 confirms.
        store.putLong("time_LaunchLocation", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        val nextDay = AdLimiter(launch)
        assertEquals(0, nextDay.sNum)
        assertEquals(0, nextDay.cNum)
        assertEquals(0, KeyValueStore.get<Int>("show_LaunchLocation", -1))

        // the app stays alive past midnight: a click, then a show, is the first of a new day
        val time = AdLimiter::class.java.getDeclaredField("time").apply { isAccessible = true }
        val yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L
        // alive gets one show and one click today before its private time is moved back.
        val alive = AdLimiter(launch).apply { increaseShow(); increaseClick() }
        // With time set back a day, a click counts as the first event of a new day, so the show
        // count is cleared as well.
        time.set(alive, yesterday)
        alive.increaseClick()
        assertEquals(0, alive.sNum)
        // The same holds for a show: the click count goes back to 0.
        time.set(alive, yesterday)
        alive.increaseShow()
        assertEquals(0, alive.cNum)
    }
}
