/*
 * Collects the app's package name, version name, Android ID and a country code from the
 * application context at construction, and throws NameNotFoundException if the package lookup
 * fails.
 */
package app.net.model

import android.content.pm.PackageManager
import android.provider.Settings

import com.ixvoro.vpn.betternet.nord.proxy.BestApp

import app.net.handler.KeyValueStore

import java.util.UUID

class AppInfo @Throws(
    PackageManager.NameNotFoundException::class
) constructor() {
    val packageName: String = BestApp.getAppContext().packageName
    val versionName: String = BestApp.getAppContext().packageManager.getPackageInfo(
        BestApp.getAppContext().packageName,
        0
    ).versionName
    var countryCode: String
    val androidId: String = Settings.System.getString(
        BestApp.getAppContext().contentResolver,
        Settings.Secure.ANDROID_ID
    )

    init {
        val initialValue = UUID.randomUUID().toString()
        // Uses the stored country code, or a fresh random UUID string when none is stored or the
        // store is unset, so such instances each get a different value.
        countryCode = KeyValueStore.get("countryCode", initialValue)
    }
}
