package com.ixvoro.vpn.betternet.nord.proxy.data

/**
 * Key names are fixed outside this object because the setters are private.
 */
object Keys {
    var KeyAdCL= "ad_cl"
        private set
    var KeyAdSh = "ad_sh"
        private set
    var KeyAdTotalCL= "ad_total_cl"
        private set
}
