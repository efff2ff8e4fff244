/*
 * Hooks that NetInterceptor calls around each request; returning null from onAfterRequest keeps
 * the original response.
 */
package com.branoto.mm.helper.network

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Description：用来为所有的请求做一个统一的处理类
 */
interface RequestHandler {

    fun onBeforeRequest(request: Request, chain: Interceptor.Chain): Request

    @Throws(IOException::class)
    fun onAfterRequest(response: Response, chain: Interceptor.Chain): Response?
}
