/*
 * Eight seconds after starting, unconditionally sets the view model's ad state to AdIsFailShow.
 */
package app.start.internal

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdState
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartViewModel
import kotlinx.coroutines.delay

suspend fun StartViewModel.adTimeoutCoroutine() {
    delay(8000)
    updateAdState(AdState.AdIsFailShow)
}
