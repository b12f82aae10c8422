/*
 * End-to-end Robolectric tests of app start and the launch screen against StandInServer. The first
 * waits for the start-up requests, then drives StartActivity until it shows the launch ad and
 * opens MainActivity. The second fills the daily click limit first and expects no ad. The third
 * sends MainActivity to the background and checks when coming back goes through the launch screen.
 */
package com.ixvoro.vpn.betternet.nord.proxy

import android.app.NotificationManager
import ad.config.AdManager
import app.net.handler.KeyValueStore
import app.net.handler.SharedState
import app.net.http.RequestSender
import app.core.service.state.ConnectionState
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.ServiceHost
import testhost.StandInServer
import testhost.StandInServerTest
import testhost.waitUntil

@RunWith(RobolectricTestRunner::class)
class LaunchTest : StandInServerTest() {
    @Test
    fun appStartsThenLaunchScreenShowsTheAdAndOpensMain() {
        // The remote ad config and the country code are fetched and stored, the admin log posted
        waitUntil(app) { KeyValueStore.get("AdConfig", "").isNotEmpty() && KeyValueStore.get("countryCode", "") == "US" }
        // The first launch config's id comes from the stored remote config, which shows AdManager
        // parsed the fetched response.
        assertEquals("stand-in-launch-1", AdManager.wfConfig.launchAd!!.configs!![0].id)
        assertEquals("US", RequestSender.appInfo!!.countryCode)
        // The log is a POST under /bslog/ whose body has an evts field.
        waitUntil(app) { StandInServer.requests().any { it.startsWith("POST /bslog/") && it.contains("\"evts\"") } }
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("service-vpn"))

        // The launch screen prefetches the servers, shows the launch ad, then opens the main screen
        ServiceHost.install(app)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // peekNextStartedActivity leaves the recorded start in place, so nextStartedActivity below
        // can still take it.
        waitUntil(app) { shadowOf(start).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)
        // tphQU must be in SharedState.responseData, which shows the server prefetch's answer was
        // stored.
        assertTrue(SharedState.responseData.contains("tphQU"))
        // One show is counted for the day once the launch ad has been shown.
        assertEquals(1, AdManager.limiters[AdManager.AdLocation.LaunchLocation]!!.sNum)
        waitUntil(app) { StandInServer.requests().any { it.startsWith("POST /zm/vb/") && it.contains("ad_sh") && it.contains("stand-in-launch-1") } }
    }

    @Test
    fun launchScreenLoadsNoAdOnceTheDailyLimitIsReachedAndStillOpensMain() {
        waitUntil(app) { KeyValueStore.get("AdConfig", "").isNotEmpty() }
        val limiter = AdManager.limiters[AdManager.AdLocation.LaunchLocation]!!
        // Clicking clickNum times reaches the daily click limit before the launch screen is
        // created.
        repeat(AdManager.wfConfig.launchAd!!.clickNum) { limiter.increaseClick() }
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitUntil(app) { shadowOf(start).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        // No show is counted, nothing is cached and no show log is posted, yet main still opens.
        assertEquals(0, limiter.sNum)
        assertTrue(AdManager.registry.adCache[AdManager.AdLocation.LaunchLocation].isNullOrEmpty())
        assertFalse(StandInServer.requests().any { it.contains("ad_sh") })
    }

    @Test
    fun returnFromTheBackgroundGoesThroughTheLaunchScreenWhichThenOnlyFinishes() {
        ServiceHost.install(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Drops whatever was started while main was set up, so later checks see only the starts
        // caused by restart.
        shadowOf(app).clearNextStartedActivities()
        main.pause().stop()
        // not while connecting
        MainViewModel.currentVpnState = ConnectionState.Connecting
        main.restart()
        assertNull(shadowOf(app).nextStartedActivity)
        // Stop again before the next restart, so the controller's lifecycle stays in a valid
        // order.
        main.stop()
        // Connected (ordinal 2) does bring up the launch screen, through an intent with the
        // BACK_TO_APP action.
        MainViewModel.currentVpnState = ConnectionState.Connected
        main.restart()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(StartActivity::class.java.name, back.component!!.className)
        assertEquals("BACK_TO_APP", back.action)

        // Built from that same intent, StartActivity only finishes: it opens no activity and sends
        // no GET to /app/v1s/mac/.
        val start = Robolectric.buildActivity(StartActivity::class.java, back).setup().get()
        waitUntil(app) { start.isFinishing }
        assertNull(shadowOf(start).nextStartedActivity)
        assertFalse(StandInServer.requests().any { it.startsWith("GET /app/v1s/mac/") })
    }
}
