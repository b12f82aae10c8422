/*
 * An immutable description of one request, consumed by RequestSender. The Builder's mutable fields
 * default to an unsigned, asynchronous request with encoded data and an empty body and query.
 * build copies them into the constructor.
 */
package app.net.http

import app.net.response.ResponseCallback

/**
 * One request: base URL plus query, an optional JSON body for POST, and the listener that gets the
 * envelope's payload. Built only through [Builder].
 */
class RequestConfig private constructor(
    val url: String,
    val listener: ResponseCallback?,
    val data: String,
    val encodeData: Boolean,
    val sync: Boolean,
    val query: String,
    val signed: Boolean,
    val secure: Boolean,
) {
    class Builder {
        private var baseUrl = ""
        var listener: ResponseCallback? = null
        var data = ""
        var encodeData = true
        var sync = false
        var query = ""
        /** A signed request brings its own complete query; others get the app's parameters first. */
        var signed = false
        var secure = false

        fun setBaseUrl(url: String) {
            baseUrl = url
        }

        /**
         * The argument order must match the private constructor. encodeData, sync, signed and
         * secure are all Booleans, so swapping two of them would still compile.
         */
        fun build() = RequestConfig(baseUrl, listener, data, encodeData, sync, query, signed, secure)
    }
}
