package com.branoto.mm

import android.content.Context
import android.content.SharedPreferences
import com.branoto.mm.helper.network.NetManager
import com.branoto.mm.local.SPKEY_TOKEN
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.request.GetTokenByPhone
import com.branoto.mm.remote.api.request.Phone
import mmhost.Host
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
}
