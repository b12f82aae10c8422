/*
 * Receives either a response payload or an error code, status, message and detail.
 */
package app.net.response

interface ResponseCallback {
    fun onSuccess(data: String)
    fun onError(errorCode: Int, statusCode: Int, message: String, detailedData: String)
}
