/*
 * Supplies network client settings: fixed time-outs in seconds, an empty HTTPS hook, no extra
 * interceptors and logging turned on. It also supplies a request handler that adds headers to each
 * outgoing request and leaves responses untouched.
 */
package com.branoto.mm.helper.network

import android.util.Log

import com.branoto.mm.BuildConfig

import java.util.UUID

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

open class BaseNetProvider : NetProvider {
    override fun configHandler(): RequestHandler? {
        return HeaderHandler()
    }

    /**
     * The private setters let other code read these time-outs but not change them; for example,
     * reads may wait up to 180 seconds.
     */
    companion object {
        var CONNECT_TIME_OUT = 20L
            private set
        var WRITE_TIME_OUT = 30L
            private set
        var READ_TIME_OUT = 180L
            private set
    }

    override fun configConnectTimeoutSecs(): Long = CONNECT_TIME_OUT

    override fun configReadTimeoutSecs(): Long = READ_TIME_OUT

    override fun configWriteTimeoutSecs(): Long = WRITE_TIME_OUT

    private fun getTraceId(): String {
        return UUID.randomUUID().toString()
    }

    override fun configHttps(builder: OkHttpClient.Builder) {

    }

    override fun configInterceptors(): Array<Interceptor>? {
        return null
    }

    override fun configLogEnable(): Boolean = true

    inner class HeaderHandler : RequestHandler {
        override fun onBeforeRequest(request: Request, chain: Interceptor.Chain): Request {
            Log.e(javaClass.name, request.url().url().toString())
            // addHeader appends Accept next to any existing value, while header replaces any
            // User-Agent already set.
            return request.newBuilder()
                .addHeader("Accept", "application/json")
                .header("User-Agent", BuildConfig.userAgent)
                .build()
        }

        override fun onAfterRequest(response: Response, chain: Interceptor.Chain): Response {
            return response
        }
    }

}
