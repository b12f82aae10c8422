/*
 * Holds an error code, status and data; the message is accepted but not kept.
 */
package app.net.model

class ErrorResult(
    val code: Int,
    val status: Int,
    message: String,
    val data: String,
)
