/*
 * Turns ResponseCallback results into a (success, data) lambda call; errors pass false and an
 * empty string, dropping code and message.
 */
package app.vpn.servers

import app.net.response.ResponseCallback

class ServerFetchCallback(
    private val callback: (Boolean, String) -> Unit
) : ResponseCallback {

    override fun onError(code: Int, msgCode: Int, errMsg: String, data: String) {
        callback(false, "")
    }

    override fun onSuccess(data: String) {
        callback(true, data)
    }
}
