// Stand-in for the tunnel library's system tweak, a device-level change that is not rebuilt here:
// it is never active, and activating it does nothing.
package com.tunnel.core.tweak

import kotlinx.coroutines.CoroutineScope

object Tweak {
    val isActive = false
}

@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ActivateTweakTask(context: Any?): suspend CoroutineScope.() -> Unit = {}
