/*
 * Drives the start screen's launch-ad flow: adListener callbacks map to AdState values through
 * updateAdState, which applies each accepted state inside viewModelScope and publishes results
 * through LiveData. loadJob and pollJob are only read or cancelled here. Limited, shown or failed
 * states cancel pollJob, and AdIsPoll starts a cache check that ends when an ad appears or pollJob
 * stops.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ui.start

import ad.config.AdManager
import ad.config.callback.AdEventListener
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.start.internal.StartHelper
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartViewModel : ViewModel(), LifecycleObserver {
    /**
     * Neither job is started in this class; whether each is active gates polling and enabledLive.
     */
    var loadJob: Job? = null
    var pollJob: Job? = null

    var isPending = false
    val readyLive = MutableLiveData(false)
    val enabledLive = MutableLiveData(false)
    val interruptedLive = MutableLiveData(false)
    val loadingLive = MutableLiveData(false)
    /**
     * Only updateAdState changes this value.
     */
    var adState: AdState = AdState.AdIsInit
        private set

    @JvmField
    val adListener = object : AdEventListener() {
        override fun onLoading() {
            updateAdState(AdState.AdIsLoading)
        }

        override fun onLoaded() {
            updateAdState(AdState.AdIsLoaded)
        }

        override fun onLimited() {
            updateAdState(AdState.AdIsLimited)
        }

        override fun onFailed(errorMessage: String) {
            updateAdState(AdState.AdIsFailed)
        }

        override fun onFailShow(errorMessage: String) {
            updateAdState(AdState.AdIsFailShow)
        }

        override fun onShow() {
            updateAdState(AdState.AdIsShow)
            // Does nothing if no limiter is registered for LaunchLocation.
            AdManager.limiters[AdManager.AdLocation.LaunchLocation]?.increaseShow()
        }

        override fun onClicks() {
            AdManager.limiters[AdManager.AdLocation.LaunchLocation]?.increaseClick()
        }

        override fun onClosed() {
            updateAdState(AdState.AdIsClosed)
        }
    }

    val adLoader = StartHelper()

    private fun isJobActive(job: Job?): Boolean = job?.isActive == true

    fun updateAdState(value: AdState) {
        // Repeated states are ignored, and once adState.isOk is true every later state is ignored,
        // so an ok state is final.
        if (adState == value || adState.isOk) {
            return
        }
        // LiveData value writes need the main thread, and viewModelScope dispatches on the main
        // dispatcher.
        viewModelScope.launch {
            adState = value
            when (adState) {
                AdState.AdIsLimited -> {
                    pollJob?.cancel()
                }
                AdState.AdIsShow -> {
                    pollJob?.cancel()
                }
                AdState.AdIsFailed -> {
                    pollJob?.cancel()
                }
                AdState.AdIsClosed -> {

                }
                AdState.AdIsLoaded -> {
                    // If an ad loads while polling and no load job is running, polling stops and
                    // interruptedLive is set.
                    if (isJobActive(pollJob) && !isJobActive(loadJob)) {
                        pollJob?.cancel()
                        interruptedLive.value = true
                    }
                }
                AdState.AdIsLoading -> {
                    loadingLive.value = true
                }
                AdState.AdIsInit -> {

                }
                AdState.AdIsFailShow -> {

                }
                AdState.AdIsClick -> {

                }
                AdState.AdIsPoll -> {
                    var isAdLoaded = false
                    // Checks the launch ad cache once a second while the poll job runs
                    viewModelScope.launch {
                        // The loop exits when an ad is found or pollJob stops; the nested
                        // updateAdState(AdIsLoaded) then cancels pollJob if loadJob is inactive.
                        while (!isAdLoaded && isJobActive(pollJob)) {
                            delay(1000)
                            isAdLoaded =
                                AdManager.hasAds(AdManager.AdLocation.LaunchLocation)
                            if (isAdLoaded) updateAdState(AdState.AdIsLoaded)
                        }
                    }
                }
            }

            // Recomputed after every accepted state: enabled only when the state is ok and no load
            // job is active.
            enabledLive.value = adState.isOk && !isJobActive(loadJob)
        }
    }

}
