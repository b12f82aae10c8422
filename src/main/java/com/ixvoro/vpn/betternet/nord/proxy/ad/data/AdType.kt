/*
 * Names the adType string that AdCreator matches; the private setter keeps it fixed from outside.
 */
package com.ixvoro.vpn.betternet.nord.proxy.ad.data

object AdType {
    var AdmobIntAd: String = "AdmobIntAd"
        private set
}
