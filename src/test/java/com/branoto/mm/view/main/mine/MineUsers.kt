package com.branoto.mm.view.main.mine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.TestBackend
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import mmhost.Host
import org.robolectric.shadows.ShadowToast

/** Users of this area's phone range (1390060xxxx), registered on the backend, raw requests as them, and UI helpers. */
object MineUsers {

    private val registered = HashSet<String>()

    /** Logs [phone] in (as TestBackend.loggedIn) after registering it once under [name] in game jx3. */
    fun loggedIn(phone: String, name: String) {
        register(phone, name)
        TestBackend.loggedIn(phone)
    }

    /** As [loggedIn], plus the profile and options the app stores after login (BasePrepareInfoActivity). */
    fun prepared(phone: String, name: String) {
        loggedIn(phone, name)
        TestBackend.appSp().edit()
            .putString("SPKEY_USER_PROFILE", profile(phone).toString())
            .putString("SPKEY_USER_OPTIONS", data(phone, "user/profile-options").toString())
            .commit()
    }

    fun register(phone: String, name: String) {
        if (registered.add(phone)) {
            call(phone, "PUT", "user/profile", """{"real_name":"$name","gender":1,"firstGame":"jx3"}""")
        }
    }

    /** The backend's answer (errcode, errmsg, data) to a request made with [phone]'s token. */
    fun call(phone: String, method: String, path: String, json: String? = null): JsonObject =
        TestBackend.callWith(TestBackend.tokenFor(phone), method, path, json)

    /** Logs in with a WeChat code (a user without phone), registers it under [name], stores it as the app does; its token. */
    fun wxPrepared(code: String, name: String): String {
        val token = TestBackend.callWith("", "POST", "tokens", """{"wechat":{"code":"$code"}}""").getAsJsonObject("data").get("access_token").asString
        TestBackend.callWith(token, "PUT", "user/profile", """{"real_name":"$name","gender":1,"firstGame":"jx3"}""")
        TestBackend.appSp().edit().putString("apiUrl", Host.backend.baseUrl()).putString(com.branoto.mm.local.SPKEY_TOKEN, token)
            .putString("SPKEY_USER_PROFILE", TestBackend.callWith(token, "GET", "user/profile").get("data").toString()).commit()
        return token
    }

    fun profile(phone: String): JsonObject = call(phone, "GET", "user/profile").getAsJsonObject("data")

    fun data(phone: String, path: String): JsonElement = call(phone, "GET", path).get("data")

    /** Lays the list out on a phone-sized area so that its rows exist, as on screen. */
    fun rows(recycler: RecyclerView): List<View> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 6000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    fun texts(v: View): List<String> {
        val out = ArrayList<String>()
        fun walk(x: View) {
            if (x is TextView) out.add(x.text.toString())
            if (x is ViewGroup) for (k in 0 until x.childCount) walk(x.getChildAt(k))
        }
        walk(v)
        return out
    }

    /** The list row that shows [text]. */
    fun row(recycler: RecyclerView, text: String): View =
        rows(recycler).first { r -> texts(r).any { it.contains(text) } }

    /** The text of the latest toast, also when the app shows it in its own view (OperationToastUtil, Toasty). */
    fun toast(): String? {
        val latest = ShadowToast.getLatestToast() ?: return null
        val own = latest.view?.let { v -> texts(v).firstOrNull { it.isNotEmpty() } }
        return own ?: ShadowToast.getTextOfLatestToast()
    }

    /** The dialog the activity shows now, or null. */
    fun shownDialog(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { it.isAdded && it.dialog?.isShowing == true }
}
