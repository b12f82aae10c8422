// Stand-in for the tunnel library's services (a device-level engine is not rebuilt here). It opens
// no tunnel: started, it reads the active profile and reports Connecting then Connected (Stopped
// with a message when there is none) to bound callbacks; on the close broadcast it reports
// Stopping then Stopped and stops itself.
package com.github.shadowsocks.bg

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.IBinder
import app.core.service.AppGlobals
import app.core.service.state.ConnectionState
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback

abstract class TunnelStandInService : Service() {
    private var state = ConnectionState.Idle
    private var profileName: String? = null
    private val callbacks = LinkedHashSet<IShadowsocksServiceCallback>()

    private val binder = object : Binder(), IShadowsocksService {
        override val state get() = this@TunnelStandInService.state.ordinal

        override fun registerCallback(cb: IShadowsocksServiceCallback) {
            callbacks.add(cb)
        }

        override fun unregisterCallback(cb: IShadowsocksServiceCallback) {
            callbacks.remove(cb)
        }

        override fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback) {}
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            changeState(ConnectionState.Stopping)
            changeState(ConnectionState.Stopped)
            stopSelf()
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter("com.github.shadowsocks.CLOSE")
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(closeReceiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val profile = AppGlobals.getActiveProfile()?.first
        if (profile == null) {
            changeState(ConnectionState.Stopped, "No profile selected")
            stopSelf()
        } else {
            profileName = profile.name
            changeState(ConnectionState.Connecting)
            changeState(ConnectionState.Connected)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(closeReceiver)
        super.onDestroy()
    }

    private fun changeState(newState: ConnectionState, msg: String? = null) {
        state = newState
        for (cb in callbacks.toList()) cb.stateChanged(newState.ordinal, profileName, msg)
    }
}

class VpnService : TunnelStandInService()

class ProxyService : TunnelStandInService()

class TransproxyService : TunnelStandInService()
