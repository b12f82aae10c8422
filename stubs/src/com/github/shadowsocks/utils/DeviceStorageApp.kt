// Stand-in for the tunnel library's device-storage application: the app's context on
// device-protected storage. Its application context stays the app itself, so that WorkManager,
// which refuses device-protected storage, starts on it.
package com.github.shadowsocks.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("Registered")
class DeviceStorageApp(context: Context) : Application() {
    init {
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }
}
