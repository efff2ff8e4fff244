/*
 * Supplies a BaseNetProvider whose handler rewrites each outgoing OkHttp request. It adds a Bearer
 * Authorization header when the Koin-injected "appSp" SharedPreferences holds a token. It always
 * sets the Accept and User-Agent headers. Responses pass through unchanged.
 */
package com.branoto.mm.remote

import android.content.SharedPreferences

import com.branoto.mm.BuildConfig
import com.branoto.mm.helper.network.BaseNetProvider
import com.branoto.mm.helper.network.RequestHandler
import com.branoto.mm.local.SPKEY_TOKEN

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.StringQualifier

class HandlerWithToken : BaseNetProvider(), KoinComponent {
    //加入token
    override fun configHandler(): RequestHandler? = HeaderHandler()

    private val sharedPreferences: SharedPreferences by inject(StringQualifier("appSp"))

    inner class HeaderHandler : RequestHandler {
        override fun onBeforeRequest(request: Request, chain: Interceptor.Chain): Request {
            val builder = request.newBuilder()
            // The token is read on every request, so a newly saved token applies to the next call
            // without a new handler.
            val token= sharedPreferences.getString(SPKEY_TOKEN, "")
            if (!token.isNullOrEmpty()) {
                builder.addHeader("Authorization", "Bearer $token")
            }
            builder.addHeader("Accept", "application/json")
            // header() replaces any existing User-Agent, while addHeader above appends.
            builder.header("User-Agent", BuildConfig.userAgent)
            return builder.build()
        }

        override fun onAfterRequest(response: Response, chain: Interceptor.Chain): Response = response
    }
}
