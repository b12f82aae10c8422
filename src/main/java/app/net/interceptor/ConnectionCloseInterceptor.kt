package app.net.interceptor

import java.util.Collections
import java.util.Objects

import k.d0
import k.g0
import k.l0.h.g_2
import k.x
import k.z

class ConnectionCloseInterceptor : z {

    override fun a(chain: z.a): g0 {
        val realChain = chain as g_2
        val request = realChain.b.u
        Objects.requireNonNull(request)
        val url = request.b
        val method = request.c_2
        val body = request.e_2
        // The tags are copied, so the rebuilt request never shares the original's mutable map.
        val tags = if (request.f_2.isEmpty()) {
            LinkedHashMap<Class<*>, Any>()
        } else {
            LinkedHashMap(request.f_2)
        }
        // Same request, with the "Connection" header replaced by "close"
        val headersBuilder = request.d.c()
        x.f.a("Connection")
        x.f.b("close", "Connection")
        headersBuilder.c("Connection")
        headersBuilder.a("Connection", "close")
        // Fails with IllegalStateException "url == null" before any request is built.
        checkNotNull(url) { "url == null" }
        val headers = headersBuilder.b()
        // An empty map becomes emptyMap(). Otherwise a further read-only copy is used, so later
        // edits to tags cannot reach the new request.
        val immutableTags: Map<Class<*>, Any> = if (tags.isEmpty()) {
            emptyMap()
        } else {
            Collections.unmodifiableMap(LinkedHashMap(tags))
        }
        return realChain.b(d0(url, method, headers, body, immutableTags))
    }
}
