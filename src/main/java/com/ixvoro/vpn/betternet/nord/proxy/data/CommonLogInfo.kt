/*
 * Bundles an event with the shared app and device records and creation time, as Gson JSON.
 */
package com.ixvoro.vpn.betternet.nord.proxy.data

import com.google.gson.Gson

class CommonLogInfo(val fromevt: Any) {
    val fromapp = AppInfo.instance()
    val fromdev = DeviceInfo.instance()
    var cts = System.currentTimeMillis()

    fun toLogInfo() : String {
        return Gson().toJson(this)
    }
}
