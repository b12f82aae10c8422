/*
 * Adapts a Boolean callback to ResponseCallback: success reports true, and any error reports false
 * regardless of its codes.
 */
package app.start.internal

import app.net.response.ResponseCallback

class ResultCallbackAdapter(private val callback: (Boolean) -> Unit) : ResponseCallback {
    override fun onError(code: Int, subCode: Int, message: String, data: String) {
        callback(false)
    }

    override fun onSuccess(data: String) {
        callback(true)
    }
}
