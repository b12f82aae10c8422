/*
 * Holds process-wide state and lazily computed values for the services. app must be assigned
 * before any getter or lazy value is read, since each reaches it through getApplication. Package
 * info, device storage and the encryption flag are computed once on first access and then cached.
 * getActiveProfile prefers the direct-boot device profile and falls back to the stored profile
 * pair, while startVpnService picks the service class from the current service mode.
 */
package app.core.service

import android.app.Application
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import app.core.settings.AppSettings
import app.store.Profile
import app.store.ProfileStore
import com.github.shadowsocks.bg.ProxyService
import com.github.shadowsocks.bg.TransproxyService
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.utils.DeviceStorageApp
import com.github.shadowsocks.utils.DirectBoot

object AppGlobals {
    lateinit var app: Application

    var pendingIntentFactory: ((Context) ->PendingIntent)? = null

    /**
     * Signing data is requested with the flag for the API level: signing certificates from 28 on,
     * the older signatures flag below.
     */
    private val packageInfoLazy = lazy {
        getApplication().packageManager.getPackageInfo(getApplication().packageName,
            if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES)!!
    }

    private val applicationLazy = lazy {
        // Below API 24 the plain application is returned; from 24 on it is wrapped in
        // DeviceStorageApp.
        if (Build.VERSION.SDK_INT < 24) getApplication() else DeviceStorageApp(getApplication())
    }
    val deviceStorage get() = applicationLazy.value
    val storageEncryptedLazy = lazy {
        // per-user storage encryption is only reported from API 24 on
        if (Build.VERSION.SDK_INT >= 24) {
            val dpm = getApplication().getSystemService<DevicePolicyManager>()
            if (dpm != null && dpm.storageEncryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER)
                return@lazy true
        }
        false
    }

    fun getApplication(): Application { return app }
    fun getPackageInfo(): PackageInfo {
        return packageInfoLazy.value
    }

    fun getActiveProfile(): Pair<Profile, Profile>? {
        if (AppSettings.serviceMode.isDirectBootSupported()) {
            val file = DirectBoot.getDeviceProfile()
            if (file != null) return file
        }
        // A missing profileId falls back to 0, and the result is null when no profile matches that
        // id.
        val profile = ProfileStore.getProfile(AppSettings.preferences.getLongOrNull("profileId") ?: 0L)
        return if (profile != null) ProfileStore.getProfilePair(profile) else null
    }

    fun startVpnService() {
        // Any mode other than these three throws UnknownError instead of starting nothing.
        val serviceClass = when (AppSettings.serviceMode.currentMode()) {
            "proxy" -> ProxyService::class.java
            "vpn" -> VpnService::class.java
            "transproxy" -> TransproxyService::class.java
            else -> throw UnknownError()
        }
        ContextCompat.startForegroundService(getApplication(), Intent(getApplication(), serviceClass))
    }
}
