/*
 * Robolectric tests of MainActivity: a full connect and disconnect, the region-limit overlay, a
 * server that cannot be reached, and how the service link reacts to a preference change and to
 * binder death. Each test starts with launchMain, drives connect, then waits on viewModel.vpnState
 * while checking the bound views and the requests StandInServer recorded.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.main

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceDataStore
import app.core.service.state.ConnectionState
import app.core.settings.AppSettings
import app.core.settings.OnPreferenceDataStoreChangeListener
import app.server.model.ServerLocation
import app.store.ProfileStore
import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.data.StaticData
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testhost.button
import testhost.connect
import testhost.launchMain
import testhost.StandInServer
import testhost.StandInServerTest
import testhost.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : StandInServerTest() {
    /**
     * Counts GET /bshtht/ requests with how set to on or off and sri set to super. The app's
     * parameters come first, hence the from= prefix.
     */
    private fun beats(how: String) = StandInServer.requests().count { it.startsWith("GET /bshtht/?from=") && it.contains("&how=$how&sri=super") }

    @Test
    fun connectsToFirstReachableServerThenDisconnects() {
        val main = launchMain(app)
        // a binding with no view model yet shows the idle state
        val bare = DataBindingUtil.inflate<ActivityMainBinding>(main.layoutInflater, R.layout.activity_main, null, false)
        bare.executePendingBindings()
        assertEquals(R.mipmap.ic_home_connect, shadowOf(bare.connectIcon.drawable).createdFromResId)
        connect(main)
        // Connecting shows its status text and makes ingLottieView visible.
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Connecting }
        assertEquals("Connecting", main.binding.statusText.text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ingLottieView).visibility)

        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Connected }
        assertEquals("Connected", main.binding.statusText.text.toString())
        assertEquals("Connected", main.button().text.toString())
        assertEquals(R.mipmap.ic_home_connected, shadowOf(main.binding.connectIcon.drawable).createdFromResId)
        // The connected profile is the one named by the profileId preference. Its host is
        // StaticData.Url.ssIp and lies in the loopback range.
        val profile = ProfileStore.getProfile(AppSettings.preferences.getLongOrNull("profileId")!!)!!
        assertEquals(StaticData.Url.ssIp, profile.host)
        assertTrue(profile.host.startsWith("127.0.0."))
        // Exactly one "on" request follows the connect.
        waitUntil(app) { beats("on") == 1 }

        // Clicking the button while connected disconnects.
        main.button().performClick()
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Stopping }
        assertEquals("Stopping", main.binding.statusText.text.toString())
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Stopped }
        assertEquals("Connect", main.button().text.toString())
        // Exactly one "off" request follows the disconnect.
        waitUntil(app) { beats("off") == 1 }
    }

    @Test
    fun regionLimitShowsTheOverlayUntilClicked() {
        val main = launchMain(app)
        // With a CN session location, the connect request ends with &wqci=CN. The answer sets the
        // state to Failed and shows limitView.
        main.viewModel.sessionInfo = ServerLocation("China", "Beijing", "CN")
        connect(main)
        waitUntil(app) { main.limitView?.visibility == View.VISIBLE }
        assertEquals(ConnectionState.Failed, main.viewModel.vpnState)
        assertTrue(StandInServer.requests().any { it.startsWith("GET /app/v1s/winwin/") && it.endsWith("&wqci=CN ") })
        // limitBtn hides the overlay at once, without waiting.
        main.limitView!!.findViewById<View>(R.id.limitBtn).performClick()
        assertEquals(View.GONE, main.limitView!!.visibility)
    }

    @Test
    fun noReachableServerFails() {
        // Adds a ZZ server to StandInServer's data, which the connect below cannot reach.
        File(StandInServer.dataDir, "servers.tsv").appendText("ZZ\tNowhere\tNowhere\t\t8388\tpass\taes-256-gcm\n")
        val main = launchMain(app)
        main.viewModel.sessionInfo = ServerLocation("Nowhere", "Nowhere", "ZZ")
        connect(main)
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Failed }
        assertEquals("Connect Failed", main.binding.statusText.text.toString())
        // The failure shows both in the status text and as a toast. regionLimited stays false,
        // which tells this case apart from the region limit.
        assertEquals("Connect Failed", ShadowToast.getTextOfLatestToast())
        assertFalse(main.viewModel.regionLimited.value!!)
    }

    @Test
    fun serviceLinkRebindsOnPreferenceChangeAndGoesIdleWhenTheBinderDies() {
        val main = launchMain(app)
        val told = ArrayList<String>()
        AppSettings.preferences.registerChangeListener(object : OnPreferenceDataStoreChangeListener {
            override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
                told.add(key)
            }
        })
        // putLong notifies synchronously, so told is already filled when it returns.
        AppSettings.preferences.putLong("profileId", 42L)
        assertEquals(42L, AppSettings.preferences.getLong("profileId", 0L))
        assertEquals(listOf("profileId"), told)
        // the main screen dropped its service link and bound again
        assertNull(main.connection.service)
        assertTrue(main.connection in shadowOf(app).boundServiceConnections)
        waitUntil(app) { main.connection.service != null }

        // Binder death while connected resets the screen to Idle.
        main.viewModel.setVpnState(ConnectionState.Connected)
        main.connection.binderDied()
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Idle }
    }
}
