/*
 * Supplies the settings for building an OkHttpClient: extra interceptors, HTTPS setup on the
 * builder, a RequestHandler, second-based timeouts and a logging switch.
 */
package com.branoto.mm.helper.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Description：网络能力提供者
 */
interface NetProvider {

    //注册M层拦截器
    fun configInterceptors(): Array<Interceptor>?

    fun configHttps(builder: OkHttpClient.Builder)

    //将共用参数（例如，token）处理，写在RequestHandler里面
    fun configHandler(): RequestHandler?

    fun configConnectTimeoutSecs(): Long

    fun configWriteTimeoutSecs(): Long

    fun configReadTimeoutSecs(): Long

    fun configLogEnable(): Boolean
}
