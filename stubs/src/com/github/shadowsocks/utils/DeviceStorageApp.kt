// Stand-in for the tunnel library's device-storage application: the app's context on
// device-protected storage.
package com.github.shadowsocks.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("Registered")
class DeviceStorageApp(context: Context) : Application() {
    init {
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    override fun getApplicationContext(): Context = this
}
