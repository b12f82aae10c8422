/*
 * Unbound service that sends a signed, secure heartbeat request with how=on once a minute from a
 * background thread, and one how=off request when destroyed. onDestroy sets the stopped flag, and
 * the loop checks it only before each request, so the thread exits after its current sleep ends.
 */
package com.ixvoro.vpn.betternet.nord.proxy.component.server

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.provider.Settings
import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import com.ixvoro.vpn.betternet.nord.proxy.data.StaticData
import app.net.http.RequestConfig
import app.net.http.RequestSender

class BeatServer : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means the service can only be started, not bound.
        return null
    }

    /**
     * Marked volatile so the worker thread sees the write made in onDestroy.
     */
    @Volatile
    private var stopped = false

    override fun onCreate() {
        super.onCreate()
        Thread(object : Runnable {

            override fun run() {
                while (!stopped) {
                    buildBeatParams(true).let { query ->
                        RequestConfig.Builder().apply {
                            setBaseUrl(StaticData.Url.beatUrl())   //设置baseUrl
                            listener = null
                            this.query = query
                            signed = true
                            secure = true
                        }.build().let {
                            RequestSender.send(it)
                        }
                    }

                    //暂停一分钟
                    Thread.sleep(60 * 1000)

                }
            }
        }).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopped = true
        // The off beat is sent from onDestroy itself, separately from the loop thread.
        buildBeatParams(false).let { query ->
            RequestConfig.Builder().apply {
                setBaseUrl(StaticData.Url.beatUrl())   //设置baseUrl
                listener = null
                this.query = query
                signed = true
                secure = true
            }.build().let {
                RequestSender.send(it)
            }
        }
    }

    private fun buildBeatParams(onOff: Boolean): String {
        // Builds a query string that starts with "?". It carries from=package name,
        // frv=versionName, zmhXBP=ANDROID_ID, how=on or off, and sri=super. For example,
        // onOff=false ends the string with "&how=off&sri=super".
        val params = StringBuilder()
        params.append("?from=").append(BestApp.getAppContext().packageName)
        params.append("&frv=").append(
            BestApp.getAppContext().packageManager.getPackageInfo(
                BestApp.getAppContext().packageName, 0
            ).versionName
        )
        params.append("&zmhXBP=")
            .append(
                Settings.System.getString(
                    BestApp.getAppContext().contentResolver, Settings.Secure.ANDROID_ID
                )
            ).append("&how=").append(if (onOff) "on" else "off").append("&sri=super")
        return params.toString()

    }

}
