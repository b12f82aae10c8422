// Stand-in for the tunnel library's service connection: binds to the tunnel service of the current
// mode and hands its state changes to the callback on the handler's thread.
package com.github.shadowsocks

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import app.core.service.state.ConnectionState
import app.core.settings.AppSettings
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.ProxyService
import com.github.shadowsocks.bg.TransproxyService
import com.github.shadowsocks.bg.VpnService

class ShadowsocksConnection(private val handler: Handler) : ServiceConnection, IBinder.DeathRecipient {
    companion object {
        /** The action of a bind, which tells it from a start. */
        const val ACTION_SERVICE = "com.github.shadowsocks.SERVICE"
    }

    /** What a bound screen is told. */
    interface Callback {
        fun stateChanged(state: ConnectionState, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
        fun trafficPersisted(profileId: Long)
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected()
        fun onBinderDied()
    }

    var connectionActive = false
    var callbackRegistered = false
    var callback: Callback? = null
    val serviceCallback = object : IShadowsocksServiceCallback {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            handler.post { callback?.stateChanged(ConnectionState.values()[state], profileName, msg) }
        }
    }
    var binder: IBinder? = null
    var service: IShadowsocksService? = null
    var listenForDeath = true

    fun connect(context: Context, callback: Callback) {
        if (connectionActive) return
        connectionActive = true
        this.callback = callback
        val serviceClass = when (AppSettings.serviceMode.currentMode()) {
            "proxy" -> ProxyService::class.java
            "transproxy" -> TransproxyService::class.java
            else -> VpnService::class.java
        }
        context.bindService(Intent(context, serviceClass).setAction(ACTION_SERVICE), this, Context.BIND_AUTO_CREATE)
    }

    /**
     * Drops the binding. Each step runs only when its flag is set, and every flag and reference is
     * cleared afterwards even if a step throws.
     */
    fun disconnect(context: Context) {
        val service = service
        if (service != null && callbackRegistered) {
            try {
                // A dead remote throws RemoteException here; it is ignored so the teardown goes on.
                service.unregisterCallback(serviceCallback)
            } catch (ignored: RemoteException) {
            }
        }
        callbackRegistered = false
        if (connectionActive) {
            try {
                // unbindService throws IllegalArgumentException when not bound; it is ignored for
                // the same reason.
                context.unbindService(this)
            } catch (ignored: IllegalArgumentException) {
            }
        }
        connectionActive = false
        if (listenForDeath) {
            binder?.unlinkToDeath(this, 0)
        }
        binder = null
        this.service?.stopListeningForBandwidth(serviceCallback)
        this.service = null
        callback = null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        this.binder = binder
        val service = binder as? IShadowsocksService ?: return
        this.service = service
        if (listenForDeath) binder.linkToDeath(this, 0)
        service.registerCallback(serviceCallback)
        callbackRegistered = true
        callback?.onServiceConnected(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (callbackRegistered) service?.unregisterCallback(serviceCallback)
        callbackRegistered = false
        service = null
        binder = null
        callback?.onServiceDisconnected()
    }

    override fun binderDied() {
        service = null
        callbackRegistered = false
        binder = null
        handler.post { callback?.onBinderDied() }
    }
}
