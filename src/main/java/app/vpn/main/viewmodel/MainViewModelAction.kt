/*
 * Wraps a MainViewModel as a no-argument function that calls tryToConnectVpn.
 */
package app.vpn.main.viewmodel

import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel

class MainViewModelAction(private val model: MainViewModel) : () -> Unit {
    override fun invoke() { model.tryToConnectVpn() }
}
