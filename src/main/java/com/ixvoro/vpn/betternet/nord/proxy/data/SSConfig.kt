package com.ixvoro.vpn.betternet.nord.proxy.data

/**
 * timeout falls back to defaultTimeOut, 9999, when no value is passed.
 */
class SSConfig(
    var ip: String,
    var pw: String,
    var method: String,
    var port: Int,
    var name: String,
    var timeout: Int = defaultTimeOut
) {
    companion object {
        var defaultTimeOut= 9999
            private set
    }
}
