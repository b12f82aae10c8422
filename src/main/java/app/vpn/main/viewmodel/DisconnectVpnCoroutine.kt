/*
 * Stops the VPN for a MainViewModel: sets the state to Stopping, waits two seconds, broadcasts a
 * close intent, then waits briefly before running the optional callback.
 */
package app.vpn.main.viewmodel

import android.content.Intent
import app.core.service.AppGlobals
import app.core.service.state.ConnectionState
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel
import kotlinx.coroutines.delay

suspend fun MainViewModel.disconnectVpn(callback: (() -> Unit)?) {

    setVpnState(ConnectionState.Stopping)
    delay(2000L)

    // ask the VPN service to shut down
    AppGlobals.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE"))
    delay(200L)
    callback?.invoke()
}
