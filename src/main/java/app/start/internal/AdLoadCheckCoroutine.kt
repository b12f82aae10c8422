/*
 * Waits two seconds, then marks the start screen interrupted if an ad loaded, or otherwise sets
 * enabled from adState.isOk.
 */
package app.start.internal

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdState
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartViewModel
import kotlinx.coroutines.delay

suspend fun StartViewModel.adLoadCheckCoroutine() {
    delay(2000)
    if (adState == AdState.AdIsLoaded) {
        interruptedLive.value = true
        return
    }
    enabledLive.value = adState.isOk
}
