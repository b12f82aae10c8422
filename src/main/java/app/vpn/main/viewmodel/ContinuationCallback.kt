/*
 * Adapts ResponseCallback to a coroutine Continuation, resuming it with an ErrorResult whether the
 * request fails or succeeds.
 */
package app.vpn.main.viewmodel

import app.net.model.ErrorResult
import app.net.response.ResponseCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ContinuationCallback(
    private val continuation: Continuation<ErrorResult>
) : ResponseCallback {

    override fun onError(code: Int, msgCode: Int, errMsg: String, data: String) {
        continuation.resume(ErrorResult(code, msgCode, errMsg, data))
    }

    override fun onSuccess(data: String) {
        // Success resumes with code 200, msgCode 0 and an empty message, with the payload in data.
        continuation.resume(ErrorResult(200, 0, "", data))
    }
}
