/*
 * When true is observed, animates loading to full progress with duration 0.2, then navigates to
 * main; false is ignored.
 */
package app.start.internal

import androidx.lifecycle.Observer
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartActivity

class ShortDelayObserver(private val activity: StartActivity): Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        if (value){
            activity.loadingAnim(progress = 1f, duration = 0.2f) {
                activity.navigateToMain()
            }
        }
    }
}
