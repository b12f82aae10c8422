/*
 * Handles taps in the server list. A tap on the location already chosen, matched by code, does
 * nothing. Any other tap stores the location in the shared ServersActivity.choice and refreshes
 * the list, and it closes the activity with a result if the VPN is connected.
 */
package app.vpn.servers

import android.view.View
import android.widget.AdapterView
import app.core.service.state.ConnectionState
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel
import com.ixvoro.vpn.betternet.nord.proxy.ui.servers.ServersActivity

class ServerItemClickListener(private val activity: ServersActivity) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        val location = activity.servers[position]
        if (location.code == ServersActivity.choice.code) return
        ServersActivity.choice = location
        activity.refreshChoices()
        if (MainViewModel.currentVpnState == ConnectionState.Connected) activity.finishWithResult()
    }
}
