package com.branoto.mm.view.secret

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.robolectric.shadows.ShadowToast

/** Users, secrets and comments of the 1390030xxxx range, made and read straight on the backend. */
object SecretData {

    /** The data of [phone]'s request, or the error answer's body when it fails. */
    fun call(phone: String, method: String, path: String, json: String? = null): JsonElement =
        TestBackend.callWith(TestBackend.tokenFor(phone), method, path, json).get("data")

    private val ids = HashMap<String, Int>()

    /** A registered user (gender, game jx3, [name]); its id. */
    fun user(phone: String, name: String): Int = ids.getOrPut(phone) {
        call(phone, "PUT", "user/profile", """{"real_name":"$name","gender":1,"firstGame":"jx3"}""")
        call(phone, "GET", "user/profile").asJsonObject.get("id").asInt
    }

    /** What the app keeps after a login: API address, token and the stored profile. */
    fun loggedIn(phone: String) {
        TestBackend.loggedIn(phone)
        TestBackend.appSp().edit().putString("SPKEY_USER_PROFILE", call(phone, "GET", "user/profile").toString()).commit()
    }

    /** A signed (not anonymous) secret of [phone]'s; its id. */
    fun post(phone: String, content: String, extra: String = ""): Int =
        call(phone, "POST", "secret/posts", """{"content":"$content","isFamous":true$extra}""").asJsonObject.get("id").asInt

    fun comment(phone: String, postId: Int, content: String, replyId: Int = 0): Int =
        call(phone, "POST", "secret/posts/$postId/comments", """{"content":"$content","isFamous":true,"reply_id":$replyId}""")
            .asJsonObject.get("id").asInt

    fun secret(phone: String, id: Int): JsonObject = call(phone, "GET", "secret/posts/$id").asJsonObject

    /** The text of the latest toast, also of the app's toasts that show it in their own view. */
    fun toast(): String {
        val t = ShadowToast.getLatestToast() ?: return ""
        return t.view?.findViewById<TextView>(R.id.toastContent)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /** Lays [list] out on a phone-sized screen; its row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls [list] to its end, as a user does, and lays it out on a phone-sized screen, so its load-more row shows. */
    fun scrollToEnd(list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /** Lays [list] out on a phone-sized screen and taps its row at [position]. */
    fun clickItem(list: RecyclerView, position: Int) {
        row(list, position).performClick()
    }

    /** The items a list shows (headers and the load-more row left out). */
    fun rows(list: RecyclerView): List<Any?> = (list.adapter as BaseQuickAdapter<*, *>?)?.data ?: emptyList()
}
