/*
 * Three ad-related key strings, publicly readable, set only inside this object.
 */
package com.ixvoro.vpn.betternet.nord.proxy.data

object Keys {
    var keyAdCL= "ad_cl"
        private set
    var keyAdSh = "ad_sh"
        private set
    var keyAdTotalCL= "ad_total_cl"
        private set
}
