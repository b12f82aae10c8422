/*
 * Robolectric tests of the server list opened from the main screen: its rows and selection, and
 * how the chosen server reaches MainActivity and its next connect, both while idle and while
 * connected. openList and returnTo carry out the activity-for-result round trip by hand between
 * the two separately built activities.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.servers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import app.core.service.state.ConnectionState
import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBindingImpl
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ServerItemBindingImpl
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import testhost.StandInServer
import testhost.StandInServerTest
import testhost.connect
import testhost.launchMain
import testhost.waitUntil

@RunWith(RobolectricTestRunner::class)
class ServersTest : StandInServerTest() {
    /** Taps the main screen's flag and opens the list it asks for. */
    private fun openList(main: MainActivity): Pair<ActivityController<ServersActivity>, Intent> {
        (main.binding as ActivityMainBindingImpl).mboundView3.performClick()
        // The recorded request's intent is used both to build the list and, in returnTo, to match
        // the result to this request.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ServersActivity::class.java.name, request.intent.component!!.className)
        val servers = Robolectric.buildActivity(ServersActivity::class.java, request.intent).setup()
        // More than one entry means servers have loaded after the Auto Connect entry.
        waitUntil(app) { servers.get().servers.size > 1 }
        return Pair(servers, request.intent)
    }

    private fun row(list: ListView, position: Int): ServerItemBindingImpl {
        // Under Robolectric the ListView has no child rows until populateItems lays them out, so
        // getChildAt needs this first.
        shadowOf(list).populateItems()
        // executePendingBindings applies the row's bound values now instead of at the next frame.
        return DataBindingUtil.getBinding<ServerItemBindingImpl>(list.getChildAt(position))!!.apply { executePendingBindings() }
    }

    /**
     * Returns -1 when no server has the code.
     */
    private fun ServersActivity.position(code: String) = servers.indexOfFirst { it.code == code }

    /** The finished list goes away and hands its result to the main screen, as on a device. */
    private fun ActivityController<ServersActivity>.returnTo(main: MainActivity, request: Intent) {
        val servers = get()
        assertTrue(servers.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(servers).resultCode)
        // The result is read from the shadow after destroy and handed to main together with the
        // original request intent.
        pause().stop().destroy()
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(servers).resultIntent)
    }

    @Test
    fun listShowsTheServersAndTheChoiceReachesTheMainScreen() {
        val main = launchMain(app)
        val (controller, request) = openList(main)
        val servers = controller.get()
        // Each name is the code and city joined by " - ", after the Auto Connect entry.
        assertEquals(listOf("Auto Connect", "US - Dallas", "DE - Frankfurt", "JP - Tokyo", "CN - Beijing"),
            servers.servers.map { it.getServiceName() })
        val list = servers.findViewById<ListView>(R.id.listView)
        // Auto Connect uses ic_auto, and DE falls back to ic_unknown.
        assertEquals(R.mipmap.ic_auto, shadowOf(row(list, 0).flagImage.drawable).createdFromResId)
        assertEquals(R.mipmap.ic_unknown, shadowOf(row(list, 2).flagImage.drawable).createdFromResId)
        assertEquals("DE - Frankfurt", row(list, 2).mboundView2.text.toString())
        // mboundView3 marks the selected row; Auto Connect is selected at first.
        assertEquals(View.VISIBLE, row(list, 0).mboundView3.visibility)

        // While idle, tapping a row only moves the mark and does not close the list. Back then
        // finishes it with RESULT_OK.
        shadowOf(list).performItemClick(servers.position("DE"))
        assertEquals(View.GONE, row(list, 0).mboundView3.visibility)
        assertEquals(View.VISIBLE, row(list, servers.position("DE")).mboundView3.visibility)
        assertFalse(servers.isFinishing)

        servers.onBackPressed()
        controller.returnTo(main, request)
        waitUntil(app) { true }
        // Main shows the chosen name, and its next connect sends &wqci=DE.
        assertEquals("DE - Frankfurt", main.binding.serviceNameText.text.toString())
        connect(main)
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Connected }
        assertTrue(StandInServer.requests().any { it.startsWith("GET /app/v1s/winwin/") && it.endsWith("&wqci=DE ") })
    }

    @Test
    fun aNewChoiceWhileConnectedClosesTheListAndReconnects() {
        val main = launchMain(app)
        connect(main)
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Connected }
        val (controller, request) = openList(main)
        val servers = controller.get()
        // While connected, the tap alone finishes the list, so returnTo's isFinishing check passes
        // without onBackPressed.
        shadowOf(servers.findViewById<ListView>(R.id.listView)).performItemClick(servers.position("JP"))
        controller.returnTo(main, request)
        // Main stops the running tunnel and connects again with JP.
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Stopping }
        waitUntil(app) { main.viewModel.vpnState == ConnectionState.Connected }
        assertTrue(StandInServer.requests().any { it.startsWith("GET /app/v1s/winwin/") && it.endsWith("&wqci=JP ") })
        assertEquals("JP - Tokyo", main.binding.serviceNameText.text.toString())
    }
}
