/*
 * Runs an ad waterfall for one location: loadAd tries each AdConfig in list order, creates the ad
 * through AdCreator on a main-thread scope, and moves to the next index when creation returns
 * null, the SDK reports failure or the step's timeout fires. Each loaded ad goes into adCache for
 * its location, and that list is re-sorted with AdLevelComparator. adLocation.isLoading is the
 * shared flag: it is set while a waterfall runs, and it is cleared on success, on exhaustion or on
 * cancellation.
 */
package ad.config

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdConfig
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdCreator
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj.IAd
import com.ixvoro.vpn.betternet.nord.proxy.ad.callback.AdCallBack
import ad.config.callback.AdEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean

class AdPool {


    /** 广告缓存池 */
    @JvmField
    val adCache = mutableMapOf<AdManager.AdLocation, Vector<IAd>?>()

    /** 协程父级 随着对象释放 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)



    /** 广告是否取消加载 */
    private fun isCancelled(adCallBack: AdCallBack?): Boolean {
        // A null callback, or one that is not an AdEventListener, is never treated as cancelled.
        return (adCallBack as? AdEventListener)?.cancelled ?: false
    }

    /** 清理无效缓存 */
    fun clearInvalid(adLocation: AdManager.AdLocation) {
        // The entry is always replaced with a new Vector, so afterwards the location holds a
        // non-null list, possibly empty. Loaded ads are cached only when such a list exists.
        val vector = Vector<IAd>()
        adCache[adLocation]?.forEach {
            if (it.adIsValid()) {
                vector.add(it)
            }
        }
        adCache[adLocation] = vector
    }



    /** 真实加载广告 */
    fun loadAd(
        adLocation: AdManager.AdLocation,
        adCallBack: AdCallBack?,
        adConfigs: ArrayList<AdConfig>?,
        index: Int = 0,

    ) {
        // Only the entry call is turned away while loading. Recursive steps pass index > 0 and
        // continue even though isLoading is already true.
        if (index == 0 && adLocation.isLoading) {
            adCallBack?.onAdRequested()
            return
        }

        if (adConfigs.isNullOrEmpty()) {
            adCallBack?.onAdFailed("No AdConfig ${adLocation.name}")
            return
        }
        // With 3 configs, the step at index 3 lands here, ends the waterfall and frees the
        // location.
        if (index >= adConfigs.size) {
            adLocation.isLoading = false
            adCallBack?.onAdFailed("${adLocation.name} 已经走完了ad WaterFall")
            return
        }


        adLocation.isLoading = true

        // nextBlock captures this step's index, so each call advances exactly one config. After
        // cancellation it stops the chain and clears isLoading instead of recursing.
        val nextBlock = {

            if (!isCancelled(adCallBack)) {
                loadAd(
                    adLocation = adLocation,
                    adCallBack = adCallBack,
                    adConfigs = adConfigs,
                    index + 1
                )
            } else {
                adLocation.isLoading = false

            }


        }

        val curAdConfig = adConfigs[index]

        scope.launch {

            // A config that yields no ad is skipped at once, without starting a timeout.
            val ad = AdCreator.createIAd(adLocation, curAdConfig)
            if (ad == null) {
                nextBlock()
                return@launch
            }


            // Whichever comes first, this timeout or an SDK callback, advances the waterfall; each
            // must claim the step first, so a step never advances twice. time is in seconds: 5
            // gives 5000 ms.
            val stepClaimed = AtomicBoolean(false)
            val createTimeOutJob = scope.launch(Dispatchers.IO) {
                //防止三方广告sdk加载不回调 设置Job 限定加载时间
                delay(curAdConfig.getTime() * 1000L)
                if (stepClaimed.compareAndSet(false, true)) nextBlock()
            }


            ad.loadAd(curAdConfig, object : AdEventListener() {
                override fun onAdLoaded() {

                    if (isCancelled(adCallBack)) {
                        adLocation.isLoading = false

                        return
                    }

                    // Nothing is added when the location has no list yet.
                    adCache[adLocation]?.run {
                        add(ad)
                        if (size > 1) sortWith(AdLevelComparator())
                    }



                    // If the timeout claimed the step first, the ad stays cached above. The caller
                    // is not notified here, and the waterfall goes on from the timeout.
                    if (stepClaimed.compareAndSet(false, true)) {
                        createTimeOutJob.cancel()
                        adCallBack?.onAdLoaded()
                        adLocation.isLoading = false


                    }

                }

                override fun onAdFailed(errorMessage: String) {


                    // On cancellation the waterfall stops here without advancing.
                    if (isCancelled(adCallBack)) {
                        adLocation.isLoading = false

                        return
                    }

                    if (stepClaimed.compareAndSet(false, true)) {
                        createTimeOutJob.cancel()
                        nextBlock()
                    }

                }
            })
        }
    }


}
