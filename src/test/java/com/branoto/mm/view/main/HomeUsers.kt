package com.branoto.mm.view.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.TestBackend
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Users of the home area's phone range (1390020xxxx), registered on the backend, and raw requests as them. */
object HomeUsers {

    private val registered = HashSet<String>()

    /** What the app keeps after the splash and a login of [phone] (registered once under [name], game jx3). */
    fun loggedIn(phone: String, name: String) {
        register(phone, name)
        TestBackend.loggedIn(phone)
        TestBackend.appSp().edit().putString("START", data(phone, "start").toString()).commit()
    }

    fun register(phone: String, name: String) {
        if (registered.add(phone)) {
            call(phone, "PUT", "user/profile", """{"real_name":"$name","gender":1,"firstGame":"jx3","city":"苏州"}""")
        }
    }

    /** The backend's answer (errcode, errmsg, data) to a request made with [phone]'s token. */
    fun call(phone: String, method: String, path: String, json: String? = null): JsonObject =
        TestBackend.callWith(TestBackend.tokenFor(phone), method, path, json)

    fun data(phone: String, path: String): JsonElement = call(phone, "GET", path).get("data")

    /** A signed secret of [phone]'s in its current game; its id. */
    fun post(phone: String, content: String): Int =
        call(phone, "POST", "secret/posts", """{"content":"$content","isFamous":true}""").getAsJsonObject("data").get("id").asInt

    /** The texts under [v]. */
    fun texts(v: View): List<String> {
        val out = ArrayList<String>()
        fun walk(x: View) {
            if (x is TextView) out.add(x.text.toString())
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    /** Lays [recycler] out on a tall screen; the first row showing [text], or null. */
    fun row(recycler: RecyclerView, text: String): View? {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 6000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.firstOrNull { text in texts(it) }
    }

    /** Clicks the first row of [recycler] showing [text]; false when none does. */
    fun clickRow(recycler: RecyclerView, text: String): Boolean = row(recycler, text)?.performClick() ?: false
}
