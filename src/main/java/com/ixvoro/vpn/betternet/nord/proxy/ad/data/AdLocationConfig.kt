/*
 * Holds one location's showNum, clickNum and AdConfig list; configs may be null.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data

import java.util.ArrayList

class AdLocationConfig(
    var showNum: Int = 0, var clickNum: Int = 0, var configs: ArrayList<AdConfig>? = ArrayList()
)
