/*
 * Robolectric tests of RequestSender against StandInServer. Each request runs in sync mode, so the
 * listener's result can be read as soon as send returns. Two tests change the host property, so
 * its value is saved when the instance is made and put back after each test.
 */
package app.net.http

import app.net.response.ResponseCallback
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testhost.StandInServer
import testhost.StandInServerTest
import testhost.waitUntil

@RunWith(RobolectricTestRunner::class)
class RequestSenderTest : StandInServerTest() {
    /**
     * JUnit makes a new instance for each test, so this is read before any test body changes the
     * property.
     */
    private val serverHost = System.getProperty(RequestSender.HOST_PROPERTY)

    /** The start's country-code answer changes the app's parameters: let it arrive first. */
    @Before
    fun awaitCountryCode() = waitUntil(app) { RequestSender.appInfo!!.countryCode == "US" }

    @After
    fun restoreHost() {
        System.setProperty(RequestSender.HOST_PROPERTY, serverHost)
    }

    /** What a listener got: "ok <payload>" or "error <code> <status>". */
    private fun send(url: String, query: String = "", post: Boolean = false): String {
        // Filled by the listener. It stays empty if the listener is never called.
        var got = ""
        val config = RequestConfig.Builder().apply {
            setBaseUrl(url)
            this.query = query
            // Sync makes send block on the call and run the listener on this thread.
            sync = true
            listener = object : ResponseCallback {
                override fun onSuccess(data: String) {
                    got = "ok $data"
                }

                override fun onError(errorCode: Int, statusCode: Int, message: String, detailedData: String) {
                    // Only the two codes are kept, so the assertions compare codes and ignore the
                    // message text.
                    got = "error $errorCode $statusCode"
                }
            }
        }.build()
        if (post) RequestSender.sendPost(config) else RequestSender.send(config)
        return got
    }

    @Test
    fun requestReachesTheServerWithTheAppsParametersAndTheListenerGetsThePayload() {
        // A POST to the bsip path is answered with the ciz payload. The recorded request line
        // shows the app's parameters, then the empty query, then the space before the HTTP
        // version. frv is written out as 1.0 rather than read from info.
        val got = send("https://api.service.example/app/v1f/bsip/", post = true)
        assertEquals("ok {\"ciz\":\"US\"}", got)
        val info = RequestSender.appInfo!!
        assertTrue(StandInServer.requests().contains("POST /app/v1f/bsip/?from=${info.packageName}&frv=1.0" +
            "&zmhXBP=${info.androidId}&ciz=${info.countryCode} "))
    }

    @Test
    fun urlIsBaseUrlAndQueryWithTheHostSettingApplied() {
        val info = RequestSender.appInfo!!
        // Builds only the URL; nothing is sent.
        fun url(signed: Boolean) = RequestSender.buildUrl(RequestConfig.Builder().apply {
            setBaseUrl("https://api.service.example/app/v1s/winwin/")
            // A signed query starts with "?" because no app parameters come before it. An unsigned
            // one starts with "&".
            query = if (signed) "?how=on" else "&wqci=US"
            this.signed = signed
        }.build())
        System.setProperty(RequestSender.HOST_PROPERTY, "http://127.0.0.1:8080")
        assertEquals("http://127.0.0.1:8080/app/v1s/winwin/?from=${info.packageName}&frv=1.0&zmhXBP=${info.androidId}" +
            "&ciz=${info.countryCode}&wqci=US", url(signed = false))
        // signed drops the app parameters but still gets the host replacement.
        assertEquals("http://127.0.0.1:8080/app/v1s/winwin/?how=on", url(signed = true))
        // With the property cleared, the URL comes back as given. restoreHost sets the property
        // again afterwards.
        System.clearProperty(RequestSender.HOST_PROPERTY)
        assertEquals("https://api.service.example/app/v1s/winwin/?how=on", url(signed = true))
    }

    @Test
    fun errorsReachTheListenerWithTheirCodes() {
        // the envelope's own code
        assertEquals("error 200 1", send("https://api.service.example/app/v1s/winwin/", "&wqci=FR"))
        assertEquals("error 200 154", send("https://api.service.example/app/v1s/winwin/", "&wqci=CN"))
        // an HTTP error
        assertEquals("error 404 -1", send("https://api.service.example/no/such/path/"))
        // an unreachable host
        System.setProperty(RequestSender.HOST_PROPERTY, "http://127.0.0.1:1")
        // Nothing answers at that port, so execute throws an IOException, which becomes -1 and -1
        // through onFailure.
        assertEquals("error -1 -1", send("https://api.service.example/app/v1s/mac/"))
    }
}
