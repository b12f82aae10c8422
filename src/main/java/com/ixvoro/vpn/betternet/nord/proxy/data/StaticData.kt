/*
 * Holds process-wide settings. The isDebug flag chooses the default ad config string and the
 * endpoint domain, and init fills the advertising id and limit flag from a worker thread. Url's
 * domain is read from isDebug when Url is first accessed, so isDebug must be set before that, and
 * later changes do not move the derived URLs.
 */
package com.ixvoro.vpn.betternet.nord.proxy.data

import app.common.AdvertisingIdTask

object StaticData {

    var isDebug : Boolean = false

    var gId: String = ""

    var limit: Int = 0
    val defaultAdWFConfig : String
        get() {
            // This is computed on each read, so it follows the current isDebug value, unlike the
            // URLs in Url.
            return if(isDebug) {
                "ewogICJzaG93TnVtIjogMTAsCiAgImNsaWNrTnVtIjogNSwKICAibGF1bmNoQWQiOiB7CiAgICAic2hvd051bSI6IDEwLAogICAgImNsaWNrTnVtIjogMSwKICAgICJjb25maWdzIjogWwogICAgICAgIHsKICAgICAgICAgICJpZCI6ICJjYS1hcHAtcHViLTM5NDAyNTYwOTk5NDI1NDQvMTAzMzE3MzcxMiIsCiAgICAgICAgICAibGV2ZWwiOiAyLAogICAgICAgICAgInR5cGUiOiAiYWRtb2IiLAogICAgICAgICAgImFkVHlwZSI6ICJBZG1vYkludEFkIgogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgImlkIjogImNhLWFwcC1wdWItMzk0MDI1NjA5OTk0MjU0NC8xMDMzMTczNzEyIiwKICAgICAgICAgICJsZXZlbCI6IDEsCiAgICAgICAgICAidHlwZSI6ICJhZG1vYiIsCiAgICAgICAgICAiYWRUeXBlIjogIkFkbW9iSW50QWQiCiAgICAgICAgfSwKICAgICAgICB7CiAgICAgICAgICAiaWQiOiAiY2EtYXBwLXB1Yi0zOTQwMjU2MDk5OTQyNTQ0LzEwMzMxNzM3MTIiLAogICAgICAgICAgImxldmVsIjogMywKICAgICAgICAgICJ0eXBlIjogImFkbW9iIiwKICAgICAgICAgICJhZFR5cGUiOiAiQWRtb2JJbnRBZCIKICAgICAgICB9CiAgICAgIF0KICB9Cn0="
            } else {
                "ewogICAgInNob3dOdW0iOiA1LAoiY2xpY2tOdW0iOiAyLAogICAgImxhdW5jaEFkIjogewogICAgICAgICJzaG93TnVtIjogNSwKImNsaWNrTnVtIjogMiwKICAgICAgICAiY29uZmlncyI6IFsKICAgICAgICAgICAgewogICAgICAgICAgICAgICAgImlkIjogImNhLWFwcC1wdWItNTg4MTkxNTcwOTU5ODU1MS8zMjY3NDMwMDA2IiwKICAgICAgICAgICAgICAgICJsZXZlbCI6IDIsCiAgICAgICAgICAgICAgICAidHlwZSI6ICJhZG1vYiIsCiAgICAgICAgICAgICAgICAiYWRUeXBlIjogIkFkbW9iSW50QWQiCiAgICAgICAgICAgIH0KICAgICAgICBdCiAgICB9Cn0="
            }
        }

    object Url {
        val domain = if (isDebug) "https://staging.service.example" else "https://api.service.example"

        val ssConfig = "$domain/app/v1s/winwin/"
        val adConfig = "$domain/app/v1f/bsad/"
        val services = "$domain/app/v1s/mac/"
        val ipParse = "$domain/app/v1f/bsip/"

        var log2Admin = "https://logs.service.example/bslog/"
            private set

        var adLog2Admin = "https://adlogs.service.example/zm/vb/"
            private set

        var ssIp : String = ""

        /**
         * ssIp is read on every call, so the URL uses whichever host was stored last, and it has
         * no host while ssIp is unset.
         */
        fun beatUrl(): String {
            return "https://${ssIp}/bshtht/"
        }
    }

    /**
     * Call this before DeviceInfo.instance is first used, or the device record keeps the starting
     * gId and limit.
     */
    fun init() {
        // Reads the advertising id and its limit-tracking flag on a worker thread
        AdvertisingIdTask{id, lat ->
            gId = id
            limit = lat
        }.let { Thread(it).start() }
    }
}
