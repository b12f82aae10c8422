/*
 * Loads an AdMob interstitial for one ad location, tracks how long it stays usable, shows it, and
 * posts JSON log events to the admin log URL. loadAd must run before showAd: BaseAd stores the
 * config and callback, and then the InterstitialAd listener records the load time, counts clicks
 * and forwards each event to iAdCallBack. showAd refuses to show when a full-screen ad is already
 * up, when the ad is stale or not created, or when the context is not an Activity. A show log goes
 * out on every successful showAd, a click log on the first click, and a total-click log on close
 * after more than one click.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj

import android.app.Activity
import android.content.Context
import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdConfig
import com.ixvoro.vpn.betternet.nord.proxy.data.CommonLogInfo
import com.ixvoro.vpn.betternet.nord.proxy.data.Keys
import com.ixvoro.vpn.betternet.nord.proxy.data.StaticData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import ad.config.AdManager
import com.ixvoro.vpn.betternet.nord.proxy.ad.callback.AdCallBack
import app.net.http.RequestConfig
import app.net.http.RequestSender

/**
 * Interstitial wrapper. The full-screen flag in AdManager.isFullAdShowing is shared by all ads: it is
 * set true once this ad is shown and false when it closes.
 */
class AdmobIntAd(val adLocation: AdManager.AdLocation) : BaseAd() {

    private var admobInt: InterstitialAd? = null

    /**
     * Click count for this instance; it decides which click log is sent.
     */
    private var clickNum = 0

    override fun adIsValid(): Boolean {
        // Because time starts at 0, this is false until onAdLoaded sets it. For example, an ad
        // loaded at 1,000,000 ms stays valid until 4,000,000 ms (plus 3,000,000 ms from
        // validTimeSpan).
        return (time + validTimeSpan) >= System.currentTimeMillis()
    }

    override fun getAdLog(key: String): Any {
        // Builds {"name": key, "detail": [{aid, afr, ts}]}; aid falls back to "" when no config is
        // set.
        val adlog = JsonObject()
        adlog.addProperty("name", key)
        val detail = JsonArray()
        val item = JsonObject()
        item.addProperty("aid", adConfig?.id ?: "")
        item.addProperty("afr", adLocation.name)
        item.addProperty("ts", System.currentTimeMillis())
        // cnt is only added for the total-click key.
        if (Keys.keyAdTotalCL == key) {
            item.addProperty("cnt", clickNum)
        }
        detail.add(item)
        adlog.add("detail", detail)
        return adlog
    }

    var time: Long = 0

    override fun loadAd(adConfig: AdConfig, callback: AdCallBack?) {
        // The super call must come first so adConfig and iAdCallBack are set before any listener
        // event can fire.
        super.loadAd(adConfig, callback)

        admobInt = InterstitialAd(BestApp.getAppContext())
        admobInt!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // This load timestamp is what adIsValid measures against.
                time = System.currentTimeMillis()
                iAdCallBack?.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError?) {
                super.onAdFailedToLoad(error)
                iAdCallBack?.onAdFailed(error?.message ?: "Load Failed")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                // A single click was already logged in onAdClicked, so only repeat clicks produce
                // the total-click log, carrying the final count.
                if (clickNum > 1) {
                    CommonLogInfo(getAdLog(Keys.keyAdTotalCL)).toLogInfo().let {
                        RequestConfig.Builder().apply {
                            setBaseUrl(StaticData.Url.adLog2Admin) //设置baseUrl
                            data = it
                            encodeData = false
                            sync = false
                            listener = null
                        }.build().let {
                            RequestSender.sendPost(it)                //执行post请求
                        }
                    }
                }
                // The shared flag is cleared before the callback runs, so the callback can show
                // another full-screen ad.
                AdManager.isFullAdShowing = false
                iAdCallBack?.onAdClosed()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                // Only the first click sends the click log; later clicks are just counted for the
                // close-time total.
                clickNum++
                if (clickNum == 1) {
                    CommonLogInfo(getAdLog(Keys.keyAdCL)).toLogInfo().let {
                        RequestConfig.Builder().apply {
                            setBaseUrl(StaticData.Url.adLog2Admin) //设置baseUrl
                            data = it
                            encodeData = false
                            sync = false
                            listener = null
                        }.build().let {
                            RequestSender.sendPost(it)                //执行post请求
                        }
                    }
                }
                iAdCallBack?.onAdClicked()
            }
        }
        admobInt!!.adUnitId = adConfig.id
        // The listener is attached before loading starts, so no load result is missed.
        admobInt!!.loadAd(AdRequest.Builder().build())
    }

    override fun showAd(context: Context, requestCode: Int, callback: AdCallBack?) {
        // Storing the callback first means the invalid branch reports to the callback passed in
        // this call.
        super.showAd(context, requestCode, callback)
        if (checkFullAdShowing() || !adIsValid() || admobInt == null || context !is Activity) {
            iAdCallBack?.onAdInvalid("差评广告无效 或者 上下文不是activity $context")
            return
        }
        // The flag is set after show() and before onAdShowed, so other ads checking
        // checkFullAdShowing back off until onAdClosed.
        admobInt?.show()
        // a full-screen ad is now showing
        AdManager.isFullAdShowing = true
        iAdCallBack?.onAdShowed()
        CommonLogInfo(getAdLog(Keys.keyAdSh)).toLogInfo().let {
            RequestConfig.Builder().apply {
                setBaseUrl(StaticData.Url.adLog2Admin) //设置baseUrl
                data = it
                encodeData = false
                sync = false
                listener = null
            }.build().let {
                RequestSender.sendPost(it)                //执行post请求
            }
        }
    }
}
