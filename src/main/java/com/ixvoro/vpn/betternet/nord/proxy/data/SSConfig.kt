package com.ixvoro.vpn.betternet.nord.proxy.data

/**
 * timeout falls back to DefaultTimeOut, 9999, when no value is passed.
 */
class SSConfig(
    var ip: String,
    var pw: String,
    var method: String,
    var port: Int,
    var name: String,
    var timeout: Int = DefaultTimeOut
) {
    companion object {
        var DefaultTimeOut= 9999
            private set
    }
}
