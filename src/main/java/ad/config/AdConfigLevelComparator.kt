package ad.config

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdConfig

/**
 * Levels are negated, so higher levels sort first: levels 1 and 3 order as 3, 1.
 */
class AdConfigLevelComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(
        -(o1 as AdConfig).level ,(-(o2 as AdConfig).level)
    )
}
