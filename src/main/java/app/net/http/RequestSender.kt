/*
 * Builds and runs calls through OkHttp. send and sendPost differ only in the request-builder step
 * they pass to execute. execute builds the URL with buildUrl, picks a client, then runs the call
 * inline when config.sync is set and enqueues it otherwise. Both paths end in one Callback, which
 * reads the whole body and hands the success or the error to a ResponseParser made from the
 * listener and encodeData.
 */
package app.net.http

import app.net.interceptor.ConnectionCloseInterceptor
import app.net.model.AppInfo
import app.net.response.ResponseParser
import app.net.ssl.TrustAllManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import javax.net.ssl.SSLContext

/**
 * Sends every request of the app. Results reach the config's listener through [ResponseParser];
 * with no listener they are dropped.
 */
object RequestSender {
    /**
     * System property that, when set (e.g. "http://127.0.0.1:8080"), replaces the scheme, host and
     * port of every URL, so that all requests go to that machine. Unset, URLs go out unchanged.
     */
    const val HOST_PROPERTY = "app.net.http.host"

    /** The app's own parameters, sent with every unsigned request. */
    var appInfo: AppInfo? = null

    /**
     * Created on first use and shared by every call; each request passes through
     * ConnectionCloseInterceptor.
     */
    private val client by lazy {
        OkHttpClient.Builder().addInterceptor(ConnectionCloseInterceptor()).build()
    }

    private val secureClient by lazy {
        val trustManager = TrustAllManager()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        client.newBuilder().sslSocketFactory(sslContext.socketFactory, trustManager).build()
    }

    /**
     * send adds no method, so OkHttp's default GET is used. sendPost attaches data as a UTF-8 JSON
     * body.
     */
    fun send(config: RequestConfig) = execute(config) { it }

    fun sendPost(config: RequestConfig) =
        execute(config) { it.post(config.data.toRequestBody("application/json; charset=utf-8".toMediaType())) }

    /** Base URL plus query; an unsigned request gets the app's parameters before its own query. */
    fun buildUrl(config: RequestConfig): String {
        // Read into a local once, so the null check and the four reads below see the same object
        // even if appInfo is replaced in the meantime.
        val info = appInfo
        // With packageName p, versionName 1.0, androidId a and countryCode US, this gives
        // "?from=p&frv=1.0&zmhXBP=a&ciz=US". An unsigned query must therefore start with "&", as
        // "&wqci=US" does. A signed request's query supplies its own "?". While appInfo is still
        // null, nothing is added.
        val params = if (config.signed || info == null) "" else
            "?from=${info.packageName}&frv=${info.versionName}&zmhXBP=${info.androidId}&ciz=${info.countryCode}"
        val url = config.url + params + config.query
        val host = System.getProperty(HOST_PROPERTY) ?: return url
        // The pattern matches the scheme, "://" and the authority up to the first "/", "?" or "#".
        // Path and query are kept, and only that prefix takes the property's value. A URL with no
        // scheme does not match and is returned unchanged.
        return url.replaceFirst(Regex("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*"), host)
    }

    private fun execute(config: RequestConfig, method: (Request.Builder) -> Request.Builder) {
        // With no listener the parser is null, so every "?." call below is skipped. The request is
        // still sent.
        val parser = config.listener?.let { ResponseParser(it, config.encodeData) }
        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Covers a failed or cancelled async call and, on the sync path, an IOException
                // from execute. Both reach the listener as onError(-1, -1, message, "").
                parser?.onError(-1, -1, e.message ?: "Error", "")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response even if reading fails. The body is read in full before
                // the status check, so an error body reaches the listener as detailedData.
                val body = response.use { it.body?.string() ?: "" }
                if (response.isSuccessful) {
                    parser?.onSuccess(body)
                } else {
                    // An HTTP error passes its HTTP code as errorCode and -1 as statusCode. A 404,
                    // for example, becomes onError(404, -1, status text, body).
                    parser?.onError(response.code, -1, response.message, body)
                }
            }
        }
        // The request is built before any client is touched, so a bad URL returns early and
        // neither lazy client is created for it.
        val request = try {
            method(Request.Builder().url(buildUrl(config))).build()
        } catch (e: IllegalArgumentException) {
            // A URL OkHttp cannot parse fails like an unreachable host.
            parser?.onError(-1, -1, e.message ?: "Error", "")
            return
        }
        val call = (if (config.secure) secureClient else client).newCall(request)
        // Sync mode blocks the caller's thread until the body is read and the listener has run, so
        // a caller can read the result as soon as send returns.
        if (config.sync) {
            try {
                callback.onResponse(call, call.execute())
            } catch (e: IOException) {
                callback.onFailure(call, e)
            }
        } else {
            // OkHttp's dispatcher threads call the callback, so a listener cannot assume it runs
            // on the main thread.
            call.enqueue(callback)
        }
    }
}
