/*
 * Decodes a server reply and routes it to a wrapped callback. With simpleEncryption on, the reply
 * is first rearranged with key and Base64-decoded. The error field of the resulting JSON then
 * decides whether its data field goes to onSuccess or an error goes to onError.
 */
package app.net.response

import android.util.Base64

import org.json.JSONObject

class ResponseParser(
    var callback: ResponseCallback?,
    var simpleEncryption: Boolean,
) : ResponseCallback {

    var key = ""

    override fun onError(errorCode: Int, statusCode: Int, message: String, detailedData: String) {
        callback?.onError(errorCode, statusCode, message, detailedData)
    }

    override fun onSuccess(data: String) {
        var processedData = data
        if (simpleEncryption) {
            // The first three characters of the key go back in after the first character, then Base64-decode
            if (key.length >= 3 && data.isNotEmpty()) {
                val prefix = key.substring(0, 3)
                val firstChar = data.substring(0, 1)
                val remaining = data.substring(1)
                val rearranged = firstChar + prefix + remaining
                try {
                    val decodedBytes = Base64.decode(
                        rearranged,
                        Base64.NO_WRAP
                    )
                    processedData = String(decodedBytes, Charsets.UTF_8)
                } catch (e: Exception) {
                }
            }
        }

        try {
            val json = JSONObject(processedData)
            // A missing error field yields -1, so only an explicit 0 counts as success; every
            // failure reports 200 as the error code.
            val errorCode = json.optInt("shhuSNNVW", -1)
            val message = json.optString("Ocz", "")
            val data = json.optString("EmvJFzas", "")

            if (errorCode != 0) {
                onError(200, errorCode, message, data)
            } else {
                callback?.onSuccess(data)
            }
        } catch (e: Exception) {
            callback?.onError(200, -1, e.message ?: "Error", "")
        }
    }
}
