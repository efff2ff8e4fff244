package com.branoto.mm.helper.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a Retrofit for one base URL, with the client configured by the given NetProvider.
 */
object NetManager {

    fun getRetrofit(baseUrl: String, provider: NetProvider): Retrofit {
        val builder = OkHttpClient.Builder()
            .connectTimeout(provider.configConnectTimeoutSecs(), TimeUnit.SECONDS)
            .readTimeout(provider.configReadTimeoutSecs(), TimeUnit.SECONDS)
            .writeTimeout(provider.configWriteTimeoutSecs(), TimeUnit.SECONDS)

        // The provider's handler runs first, so the extra interceptors and the log see the
        // rewritten request.
        builder.addInterceptor(NetInterceptor(provider.configHandler()))
        provider.configInterceptors()?.forEach {
            builder.addInterceptor(it)
        }
        if (provider.configLogEnable()) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        provider.configHttps(builder)

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
