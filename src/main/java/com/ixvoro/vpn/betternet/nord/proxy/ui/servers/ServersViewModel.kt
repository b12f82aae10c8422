/*
 * Holds a ServersPlaceholder as serverSource, which survives configuration changes for as long as
 * the ViewModel lives.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.servers

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import app.vpn.servers.ServersPlaceholder

// ViewModel для списка серверов
class ServersViewModel : ViewModel(), LifecycleObserver {
  val serverSource = ServersPlaceholder()
}
