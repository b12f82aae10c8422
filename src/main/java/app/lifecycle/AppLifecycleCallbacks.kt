/*
 * Watches every activity's start and stop to count how many activities are started and to remember
 * which one started last. When that count rises to one, the activity is not StartActivity, no
 * full-screen ad is showing and the VPN state is neither Connecting nor Stopping, the app is
 * treated as coming back from the background. In that case it launches StartActivity with the
 * BACK_TO_APP action.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartActivity

import ad.config.AdManager

import app.core.service.state.ConnectionState

import java.lang.ref.WeakReference

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    companion object {
        // Weak reference to the most recently started activity
        @JvmField
        var currentActivity: WeakReference<Activity>? = null

        /**
         * Number of activities started and not yet stopped; going from zero to one marks a return
         * to the foreground.
         */
        @JvmField
        var activityCount = 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = WeakReference(activity)

        // Example: with every activity stopped the count is 0; bringing the app back starts one
        // activity, the count becomes 1 and the checks below run.
        activityCount++
        if (activityCount == 1 &&
            currentActivity?.get() !is StartActivity &&
            !AdManager.isFullAdShowing &&
            MainViewModel.currentVpnState != ConnectionState.Connecting &&
            MainViewModel.currentVpnState != ConnectionState.Stopping
        ) {
            backToAppFromBackground()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // no-op
    }

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {
        val previousCount = activityCount
        // Undoes the increment that onActivityStarted made for this activity.
        activityCount--
        if (previousCount == 0 &&
            activityCount == 1 &&
            currentActivity?.get() !is StartActivity &&
            !AdManager.isFullAdShowing &&
            MainViewModel.currentVpnState != ConnectionState.Connecting &&
            MainViewModel.currentVpnState != ConnectionState.Stopping
        ) {
            backToAppFromBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    private fun backToAppFromBackground() {
        val context = BestApp.getAppContext()
        val intent = Intent(context, StartActivity::class.java)
        intent.action = "BACK_TO_APP"
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it; assigning flags replaces any others.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
