// Stand-in for the tunnel library's service connection, under the name the app calls it by: binds
// to the tunnel service of the current mode and hands its state changes to the callback on the
// handler's thread.
package h.d.a.d

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import app.core.service.state.ConnectionState
import app.core.settings.AppSettings
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.ProxyService
import com.github.shadowsocks.bg.TransproxyService
import com.github.shadowsocks.bg.VpnService

class a(private val handler: Handler) : ServiceConnection, IBinder.DeathRecipient {
    companion object {
        /** The action of a bind, which tells it from a start. */
        const val ACTION_SERVICE = "com.github.shadowsocks.SERVICE"
    }

    /** What a bound screen is told. */
    interface a_2 {
        /** The service's state changed. */
        fun d(state: ConnectionState, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
        fun trafficPersisted(profileId: Long)
        /** The service is connected. */
        fun e(service: IShadowsocksService)
        /** The service is disconnected. */
        fun b()
        /** The service's binder died. */
        fun a()
    }

    /** Bound to the service. */
    var e = false
    /** The state callback is registered with the service. */
    var f = false
    var g: a_2? = null
    val h_3 = object : IShadowsocksServiceCallback {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            handler.post { g?.d(ConnectionState.values()[state], profileName, msg) }
        }
    }
    var i_3: IBinder? = null
    var j: IShadowsocksService? = null
    /** Watch the binder for death. */
    var l = true

    fun a(context: Context, callback: a_2) {
        if (e) return
        e = true
        g = callback
        val serviceClass = when (AppSettings.serviceMode.currentMode()) {
            "proxy" -> ProxyService::class.java
            "transproxy" -> TransproxyService::class.java
            else -> VpnService::class.java
        }
        context.bindService(Intent(context, serviceClass).setAction(ACTION_SERVICE), this, Context.BIND_AUTO_CREATE)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        i_3 = binder
        val service = binder as? IShadowsocksService ?: return
        j = service
        if (l) binder.linkToDeath(this, 0)
        service.registerCallback(h_3)
        f = true
        g?.e(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (f) j?.unregisterCallback(h_3)
        f = false
        j = null
        i_3 = null
        g?.b()
    }

    override fun binderDied() {
        j = null
        f = false
        i_3 = null
        handler.post { g?.a() }
    }
}
