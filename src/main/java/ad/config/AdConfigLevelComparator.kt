/*
 * Sorts AdConfig entries highest level first by comparing negated levels.
 */
package ad.config

import com.ixvoro.vpn.betternet.nord.proxy.ad.data.AdConfig

class AdConfigLevelComparator : Comparator<AdConfig> {
    override fun compare(o1: AdConfig, o2: AdConfig): Int = compareValues(-o1.level, -o2.level)
}
