package app.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class ConnectionCloseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Same request, with the "Connection" header replaced by "close". newBuilder keeps the
        // url, method, body and a copy of the tags, so the rebuilt request never shares the
        // original's tags.
        val headers = request.headers.newBuilder()
            .removeAll("Connection")
            .add("Connection", "close")
            .build()
        return chain.proceed(request.newBuilder().headers(headers).build())
    }
}
