/*
 * Holds one shared snapshot of device details, built under a lock on the first instance call and
 * reused afterwards.
 */
package com.ixvoro.vpn.betternet.nord.proxy.data

import android.os.Build
import android.provider.Settings
import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import java.util.Locale

class DeviceInfo private constructor(){
    companion object {
        private var info : DeviceInfo?= null
        fun instance() : DeviceInfo {
            synchronized(this) {
                if(info == null) {
                    info = DeviceInfo()
                }
                return info!!
            }
        }
    }

    val os: String
    val ov: String
    val frd: String
    var frr: String
    val fradj: String
    val model: String
    val locale: Locale
    val build: String

    var lat: Int

    init {
        this.os = "android"
        this.ov = Build.VERSION.RELEASE
        val ctx = BestApp.getAppContext()
        this.frd = Settings.System.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        this.fradj = ""
        // frr and lat are copied from StaticData only once, when this object is built, so if
        // StaticData's worker thread has not yet stored the advertising values, they keep
        // StaticData's starting values unless something reassigns them later.
        frr = StaticData.gId
        lat = StaticData.limit
        this.model = Build.MODEL
        this.locale = Locale.getDefault()
        this.build = Build.ID.let { "Build/$it" }

    }
}
