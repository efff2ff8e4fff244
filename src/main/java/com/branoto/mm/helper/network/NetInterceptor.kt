/*
 * An OkHttp interceptor that lets an optional RequestHandler replace the request before it
 * proceeds and the response afterwards. With no handler, or a null response from the handler, the
 * values pass through unchanged.
 */
package com.branoto.mm.helper.network

import okhttp3.Interceptor
import okhttp3.Response

class NetInterceptor(private val handler: RequestHandler?): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        handler?.onBeforeRequest(request, chain)?.let {
            request = it
        }
        var response = chain.proceed(request)
        handler?.onAfterRequest(response, chain)?.let {
            response = it
        }
        return response
    }
}
