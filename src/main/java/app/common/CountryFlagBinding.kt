/*
 * Data-binding adapter for the mCountrySrc attribute that picks a country flag image.
 * ServerLocation.AUTO shows ic_auto. Other names are lowercased, stripped of spaces and looked up
 * as a mipmap by name, so "United States" looks for unitedstates. Anything unresolved shows
 * ic_unknown.
 */
package app.common

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import app.server.model.ServerLocation
import com.ixvoro.vpn.betternet.nord.proxy.BestApp
import com.ixvoro.vpn.betternet.nord.proxy.R

object CountryFlagBinding {

    @JvmStatic
    @BindingAdapter("mCountrySrc")
    fun setCountryFlag(imageView: ImageView, countryName: String?) {
        var name = countryName
        if (!name.isNullOrEmpty()) {
            // AUTO is compared before normalising, so only an exact match takes this branch.
            if (name == ServerLocation.AUTO) {
                imageView.setImageResource(R.mipmap.ic_auto)
                return
            }
            name = name.lowercase()
            name = name.replace(" ", "")

            val resId = BestApp.getAppContext().resources.getIdentifier(
                name, "mipmap",
                BestApp.getAppContext().packageName
            )

            // getIdentifier returns 0 when no such resource exists; null or empty names also fall
            // through to ic_unknown.
            if (resId != 0) {
                imageView.setImageResource(resId)
                return
            }
        }
        imageView.setImageResource(R.mipmap.ic_unknown)
    }
}
