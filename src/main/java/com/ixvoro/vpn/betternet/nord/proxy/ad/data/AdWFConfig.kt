/*
 * Top-level ad config that BestApp parses from JSON, with nullable launch and connect location
 * entries.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data

class AdWFConfig(
    var showNum: Int = 0,
    var clickNum: Int = 0,
    var launchAd: AdLocationConfig? = null,
    var connectAd: AdLocationConfig? = null
)
