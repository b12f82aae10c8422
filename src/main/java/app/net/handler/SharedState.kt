/*
 * Process-wide strings written by the response callbacks, empty until first set.
 */
package app.net.handler

object SharedState {
    var responseData: String = ""
    var countryCode: String = ""
}
