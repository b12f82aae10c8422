/*
 * Builds one shared record of the app's package name and version name on the first instance call,
 * then returns that same object on every later call.
 */
package com.ixvoro.vpn.betternet.nord.proxy.data

import com.ixvoro.vpn.betternet.nord.proxy.BestApp

class AppInfo private constructor(){
    companion object {
        private var info : AppInfo?= null
        fun instance() : AppInfo {
            // The lock makes concurrent first calls share a single instance.
            synchronized(this) {
                if(info == null) {
                    info = AppInfo()
                }
                return info!!
            }
        }
    }

    val pkg : String
    val pkv : String

    init {
        val ctx = BestApp.getAppContext()
        pkg = ctx.packageName
        pkv = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
    }
}
