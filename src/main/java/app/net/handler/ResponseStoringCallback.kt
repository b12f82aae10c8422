/*
 * Keeps the latest successful response in SharedState.responseData before passing it to the
 * wrapped callback; errors are forwarded and leave the stored response unchanged.
 */
package app.net.handler

import app.net.response.ResponseCallback

class ResponseStoringCallback(private val callback: ResponseCallback?) : ResponseCallback {

    override fun onSuccess(data: String) {
        SharedState.responseData = data
        callback?.onSuccess(data)
    }

    override fun onError(errorCode: Int, statusCode: Int, message: String, detailedData: String) {
        callback?.onError(errorCode, statusCode, message, detailedData)
    }
}
