package com.ixvoro.vpn.betternet.nord.proxy.data

import android.os.Build
import android.provider.Settings
import app.net.http.RequestConfig
import app.net.http.RequestSender
import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import java.util.Locale

/**
 * Single shared record, created on first access of instance. Every logInfo call posts this same
 * object.
 */
class AdminLogInfo private constructor(){

    companion object{
        val instance by lazy(mode=LazyThreadSafetyMode.SYNCHRONIZED){
            AdminLogInfo()
        }

        /**
         * Stamps clits with the current time, then posts the record as a one-element JSON array,
         * asynchronously and with no listener, so the outcome is never observed.
         */
        fun logInfo(){
            val obj = instance
            obj.clits = System.currentTimeMillis()

            val logContent = Gson().toJson(arrayListOf(obj))

            val config = RequestConfig.Builder().apply {
                setBaseUrl(StaticData.Url.log2Admin)
                data = logContent
                encodeData = false
                sync = false
                listener = null
            }.build()

            RequestSender.sendPost(config)
        }
    }

    // trcid starts empty and the worker thread below fills it, so a log sent soon after creation
    // can carry an empty id. Other threads read both when they send logs.
    @Volatile
    var trcid : String = ""
    @Volatile
    var lat : Int = 0


    val from: String
    val frver: String
    val os: String
    val osv: String
    val zmhXBP: String
    val model: String
    val locale: Locale
    val build: String

    var clits: Long = 0L
    val evts: ArrayList<Map<String, String>>

    init {
        // The advertising id can only be read off the main thread
        Thread{
            // Any failure is swallowed, leaving trcid empty and lat at 0.
            try {
                val androidAdsInfo = AdvertisingIdClient.getAdvertisingIdInfo(BestApp.getAppContext())
                trcid = androidAdsInfo.id
                lat = if(androidAdsInfo.isLimitAdTrackingEnabled) 1 else 0
            }catch (e:Exception) {}
        }.start()

        val ctx = BestApp.getAppContext()

        this.from = ctx.packageName
        this.frver = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        this.os = "android"
        this.osv = Build.VERSION.RELEASE
        this.zmhXBP = Settings.System.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        this.model = Build.MODEL
        this.locale = Locale.getDefault()
        this.build = Build.ID.let { "Build/$it" }


        // evts always holds one entry, mapping "enc" to "tok".
        this.evts = arrayListOf(mutableMapOf("enc" to "tok"))
    }
}
