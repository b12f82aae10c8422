/*
 * Initializes the application once per process. It finds this process's name by matching its pid
 * against the running processes. Only when that name equals the package name does it store the
 * context, set up MMKV-backed storage, build ad limiters, load the ad waterfall config and send
 * the ad config and country code requests. The rest runs in every process: it registers
 * AppGlobals, migrates storage on N and later, initializes WorkManager, flushes traffic stats, may
 * activate the tweak, refreshes acl assets after an update and creates notification channels on O
 * and later.
 */
package com.ixvoro.vpn.betternet.nord.proxy

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.UserManager
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.WorkManager
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdLimiter
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdWFConfig
import com.ixvoro.vpn.betternet.nord.proxy.data.AdminLogInfo
import com.ixvoro.vpn.betternet.nord.proxy.data.StaticData
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity
import com.github.shadowsocks.utils.DirectBoot
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import ad.config.AdConfigFetchListener
import ad.config.AdManager
import app.lifecycle.AppLifecycleCallbacks
import app.net.http.RequestConfig
import app.net.http.RequestSender
import app.net.model.AppInfo
import app.net.handler.CountryCodeCallback
import app.net.handler.KeyValueStore
import app.core.service.ActivityPendingIntentFactory
import app.core.service.AppGlobals
import app.core.settings.AppSettings
import com.tunnel.core.rules.RuleFiles
import com.tunnel.core.tweak.ActivateTweakTask
import com.tunnel.core.tweak.Tweak
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException

class BestApp : Application() {

    companion object {
        /**
         * Assigned only in the main process during onCreate; reading it earlier, or from any other
         * process, throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        @JvmStatic
        fun getAppContext(): Context {
            return context
        }
    }

    override fun onCreate() {
        super.onCreate()

        val pid = Process.myPid()
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // If no running process has this pid, the name stays empty and the main-process setup
        // below is skipped.
        var processName = ""
        for (process in manager.runningAppProcesses) if (process.pid == pid) {
            processName = process.processName
            break
        }

        // Only the main process sets up ads, storage and network requests
        if (processName == packageName) {
            context = this
            StaticData.init()
            MMKV.initialize(context)
            // Must be set before the AdLimiter loop and the AdConfig lookup below; AdLimiter
            // writes through this field with ?., so without it the counts would not persist.
            KeyValueStore.mmkv = MMKV.defaultMMKV()
            RequestSender.appInfo = AppInfo()
            AdminLogInfo.logInfo()

            registerActivityLifecycleCallbacks(AppLifecycleCallbacks())

            // Only the first two AdLocation values, in declaration order, get a limiter, and each
            // one restores or resets its stored counts as it is constructed.
            val adLocations = AdManager.AdLocation.values().take(2)
            for (adLocation in adLocations) {
                AdManager.limiters[adLocation] = AdLimiter(adLocation)
            }

            // Saved config first, otherwise the bundled Base64 default
            val saved: String = KeyValueStore.get("AdConfig", "")
            val config = if (saved.isEmpty()) {
                val decode: ByteArray =
                    android.util.Base64.decode(StaticData.defaultAdWFConfig, android.util.Base64.NO_WRAP)
                String(decode)
            } else saved
            // Malformed JSON makes fromJson throw, and the catch then leaves AdManager.wfConfig as
            // it was.
            try {
                AdManager.wfConfig = Gson().fromJson(config,
                    AdWFConfig::class.java)
            } catch (ex: java.lang.Exception) {
            }

            val adConfigRequest = RequestConfig.Builder().apply {
                setBaseUrl(StaticData.Url.adConfig)
                listener = AdConfigFetchListener()
            }.build()
            // Sent after the local config is parsed, so a parsed config is already in place while
            // this request is pending.
            RequestSender.send(adConfigRequest)

            val countryCodeRequest = RequestConfig.Builder().apply {
                setBaseUrl(StaticData.Url.ipParse)
                listener = CountryCodeCallback(null)
            }.build()
            RequestSender.sendPost(countryCodeRequest)
        }

        // Set in every process, before the AppGlobals calls below and before the notification
        // channel labels that read AppGlobals.app.
        AppGlobals.app = this
        AppGlobals.pendingIntentFactory = ActivityPendingIntentFactory(MainActivity::class)

        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.N) {
            AppGlobals.deviceStorage.moveDatabaseFrom(this, "config.db")
            // Move the custom rules file into device storage
            RuleFiles.getFile("custom-rules", this).let { source ->
                if (source.canRead()) {
                    // The copy is written before the source is deleted, so a failing write leaves
                    // the source in place; an unreadable source is not touched.
                    RuleFiles.getFile("custom-rules").writeText(source.readText())
                    source.delete()
                }
            }
        }

        System.setProperty("kotlinx.coroutines.debug", "on")
        // WorkManager.initialize may run only once per process, and Application.onCreate runs once
        // per process, which keeps that rule.
        WorkManager.initialize(AppGlobals.deviceStorage,
            Configuration.Builder().build())

        if (sdk >= Build.VERSION_CODES.N && AppSettings.directBootAware) {
            val userManager =
                ContextCompat.getSystemService(this, UserManager::class.java)
            // A null UserManager or a user that is still locked skips the flush.
            if (userManager != null && userManager.isUserUnlocked) {
                DirectBoot.flushTrafficStats()
            }
        }

        if (AppSettings.tweakEnabled && !Tweak.isActive) {
            // runBlocking holds onCreate on this thread until the task completes.
            runBlocking(block = ActivateTweakTask(null))
        }

        // Copy the bundled acl assets again after an app update
        if (AppSettings.preferences.getLong("assetUpdateTime", -1L) != AppGlobals.getPackageInfo().lastUpdateTime) {
            // The -1 default differs from any real lastUpdateTime, so the first launch after
            // install copies the assets too.
            val assetManager = assets
            try {
                for (path in assetManager.list("acl")!!) {
                    assetManager.open("acl/$path").use { input ->
                        File(AppGlobals.deviceStorage.noBackupFilesDir, path).outputStream()
                            .use { output ->
                                input.copyTo(output)
                            }
                    }
                }
            } catch (e: IOException) {
                // An IOException stops the loop at the failing file, yet the timestamp below is
                // still saved, so no copy is tried again until lastUpdateTime changes.
                e.printStackTrace()
            }
            AppSettings.preferences.putLong("assetUpdateTime", AppGlobals.getPackageInfo().lastUpdateTime)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            with(
                ContextCompat.getSystemService(AppGlobals.app, NotificationManager::class.java)!!
            ) {
                // Creating a channel that already exists only updates its name, so running this on
                // each start keeps the labels current without resetting user settings.
                createNotificationChannels(
                    listOf(
                        NotificationChannel("service-vpn",
                            AppGlobals.app.getText(R.string.service_vpn),
                            NotificationManager.IMPORTANCE_LOW),
                        NotificationChannel("service-proxy",
                            AppGlobals.app.getText(R.string.service_proxy),
                            NotificationManager.IMPORTANCE_LOW),
                        NotificationChannel("service-transproxy",
                            AppGlobals.app.getText(R.string.service_transproxy),
                            NotificationManager.IMPORTANCE_LOW)
                    )
                )
                deleteNotificationChannel("service-nat")
            }
        }
    }
}
