// Stand-in for the tunnel library's service interface (the real one is AIDL): what the app's
// connection and main screen call on the bound tunnel service.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    /** Ordinal of app.core.service.state.ConnectionState. */
    val state: Int

    fun registerCallback(cb: IShadowsocksServiceCallback)

    fun unregisterCallback(cb: IShadowsocksServiceCallback)

    fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback)
}

/** What the tunnel service tells a bound client. */
interface IShadowsocksServiceCallback {
    fun stateChanged(state: Int, profileName: String?, msg: String?)
}
