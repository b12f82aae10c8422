/*
 * Parses the server-list JSON from a fetch into ServerLocation objects and hands the list to an
 * action launched in the view model's scope. The action runs even on failure or malformed JSON. In
 * that case it gets whatever items were parsed before the error, possibly none.
 */
package app.vpn.servers

import androidx.lifecycle.viewModelScope
import app.server.model.ServerLocation
import com.ixvoro.vpn.betternet.nord.proxy.ui.servers.ServersViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject

class ServicesInfoHandler(
    private val model: ServersViewModel,
    private val action: (ArrayList<ServerLocation>) -> Unit
) : (Boolean, String) -> Unit {

    override fun invoke(success: Boolean, info: String) {
        val items = ArrayList<ServerLocation>()
        if (success) {
            try {

                val arr = JSONObject(info).optJSONArray("tphQU")

                if (arr != null) {
                    for (i in 0 until arr.length()) {

                        val node = arr.getJSONObject(i)

                        // The name comes from the first object of a nested array. A missing array
                        // or object gives an empty name, but a missing key makes getString throw,
                        // which ends parsing.
                        val name = node.optJSONArray("DHYcIue")
                            ?.optJSONObject(0)
                            ?.getString("DnHpIeD")
                            .orEmpty()

                        items.add(ServerLocation(
                            node.optString("XjzEouHmbw", ""),
                            name,
                            node.optString("ciz", "")
                        ))
                    }
                }
            } catch (e: Exception) { }
        }
        // viewModelScope runs on the main dispatcher, so the action can update views.
        model.viewModelScope.launch { action(items) }
    }
}
