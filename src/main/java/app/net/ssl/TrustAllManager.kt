/*
 * Implements X509TrustManager by passing client checks, server checks and the accepted-issuer list
 * to the platform's default trust manager, which throws CertificateException when a chain fails.
 */
package app.net.ssl

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TrustAllManager : X509TrustManager {

    // Certificates are checked by the platform's default trust manager
    private val defaultTrustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            // A null KeyStore makes the factory use the system's default trusted CA certificates;
            // first() throws if no X509 manager is returned.
            init(null as KeyStore?)
            trustManagers.filterIsInstance<X509TrustManager>().first()
        }

    override fun checkClientTrusted(
        p0: Array<out X509Certificate>?,
        p1: String?,
    ) {
        defaultTrustManager.checkClientTrusted(p0, p1)
    }

    override fun checkServerTrusted(
        p0: Array<out X509Certificate>?,
        p1: String?,
    ) {
        defaultTrustManager.checkServerTrusted(p0, p1)
    }

    override fun getAcceptedIssuers(): Array<out X509Certificate>? = defaultTrustManager.acceptedIssuers
}
