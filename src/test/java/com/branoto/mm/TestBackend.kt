package com.branoto.mm

import android.content.Context
import android.content.SharedPreferences
import com.branoto.mm.helper.network.NetManager
import com.branoto.mm.local.SPKEY_TOKEN
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.request.GetTokenByPhone
import com.branoto.mm.remote.api.request.Phone
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import mmhost.Host
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment

/** Test helpers around the backend replacement: the app's prefs and a logged-in phone's token. */
object TestBackend {

    fun appSp(): SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE)

    /** LoginService built the way the app builds it, against the backend replacement. */
    fun loginService(): LoginService =
        NetManager.getRetrofit(Host.backend.baseUrl(), HandlerWithToken()).create(LoginService::class.java)

    private val tokens = HashMap<String, String>()

    /** Asks for a login code for [phone], reads it off the backend and trades it for a token (once a run). */
    fun tokenFor(phone: String): String = tokens.getOrPut(phone) {
        loginService().sendCode(phone).blockingFirst()
        val token = loginService().postTokens(GetTokenByPhone(Phone(Host.backend.codeFor(phone), phone))).blockingFirst()
        token.data!!.accessToken
    }

    /** Stores what the app keeps after the splash and a login: the API address and [phone]'s token. */
    fun loggedIn(phone: String) {
        appSp().edit().putString("apiUrl", Host.backend.baseUrl()).putString(SPKEY_TOKEN, tokenFor(phone)).commit()
    }

    private val client = OkHttpClient()

    /** The backend's answer (errcode, errmsg, data) to a raw request made with [token]. */
    fun callWith(token: String, method: String, path: String, json: String? = null): JsonObject {
        val body = json?.let { RequestBody.create(MediaType.parse("application/json"), it) }
        val request = Request.Builder().url(Host.backend.baseUrl() + path)
            .header("Authorization", "Bearer $token")
            .method(method, body ?: if (method == "GET" || method == "DELETE") null else RequestBody.create(null, ByteArray(0)))
            .build()
        client.newCall(request).execute().use { return JsonParser().parse(it.body()!!.string()).asJsonObject }
    }
}
