/*
 * Orders IAd objects by getAdLevel ascending, lowest level first.
 */
package ad.config

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj.IAd

class AdLevelComparator : Comparator<IAd> {
    override fun compare(o1: IAd, o2: IAd): Int = compareValues(o1.getAdLevel(), o2.getAdLevel())
}
