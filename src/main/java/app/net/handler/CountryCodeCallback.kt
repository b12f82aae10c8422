/*
 * Wraps another callback. On success it reads the country code from the JSON response and stores
 * it in SharedState, the shared AppInfo and the key-value store, then passes the raw response on;
 * errors go straight through.
 */
package app.net.handler

import app.net.http.RequestSender
import app.net.response.ResponseCallback

import org.json.JSONObject

class CountryCodeCallback(private val callback: ResponseCallback?) : ResponseCallback {

    override fun onSuccess(data: String) {
        try {
            val json = JSONObject(data)
            // A missing field stores an empty string; if parsing throws, all three stores keep
            // their earlier values.
            SharedState.countryCode = json.optString("ciz", "")
            val countryCode = SharedState.countryCode
            RequestSender.appInfo?.countryCode = countryCode

            KeyValueStore.mmkv?.putString("countryCode", countryCode)
        } catch (e: Exception) {
            // A malformed response still hands the raw data on
        } finally {
            callback?.onSuccess(data)
        }
    }

    override fun onError(errorCode: Int, statusCode: Int, message: String, detailedData: String) {
        callback?.onError(errorCode, statusCode, message, detailedData)
    }
}
