/*
 * Receives parsed server locations, adds them to the activity's list, refreshes the choices, then
 * stops the spinner and hides the loading view.
 */
package app.vpn.servers

import android.view.View
import app.server.model.ServerLocation
import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.ui.servers.ServersActivity

class ServersLoadedAction(
    private val activity: ServersActivity
) : (ArrayList<ServerLocation>) -> Unit {
    override fun invoke(locations: ArrayList<ServerLocation>) {
        // Appends rather than replaces, so repeated calls add to the entries.
        activity.servers.addAll(locations)
        activity.refreshChoices()
        activity.loadingView?.findViewById<View>(R.id.loadingImg)?.clearAnimation()
        activity.loadingView?.visibility = View.GONE
    }
}
