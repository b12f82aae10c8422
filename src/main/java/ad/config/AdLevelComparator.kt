package ad.config

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj.IAd

/**
 * Ascending by adLevel, so lower levels come first.
 */
class AdLevelComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(
        (o1 as IAd).getAdLevel() ,(o2 as IAd).getAdLevel())
}
