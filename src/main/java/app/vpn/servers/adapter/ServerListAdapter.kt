/*
 * Backs a list view with ServerLocation entries and uses each position as the item id. getView
 * binds a recycled row through DataBindingUtil, or inflates server_item when no row is passed in.
 * It then sets the binding's item variable.
 */
package app.vpn.servers.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import app.server.model.ServerLocation
import com.ixvoro.vpn.betternet.nord.proxy.R
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ServerItemBinding

class ServerListAdapter(
    private val context: Context,
    private var servers: ArrayList<ServerLocation>
) : BaseAdapter() {

    override fun getCount() = servers.size

    override fun getItem(position: Int) = servers[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: ServerItemBinding? = if (convertView == null) {
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.server_item,
                null, false
            )
        } else {
            DataBindingUtil.bind(convertView)
        }
        // bind returns null for a view that is not a data-binding layout, and that case throws
        // instead of returning an empty row.
        if (binding == null) throw NullPointerException()
        binding.item = servers[position]
        return binding.root
    }
}
