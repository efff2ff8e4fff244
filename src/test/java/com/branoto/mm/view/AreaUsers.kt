package com.branoto.mm.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.network.NetManager
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.user.UserProfile
import mmhost.Host
import org.robolectric.shadows.ShadowToast

/** Users of the rooms and discover tests (phones 1390050xxxx), registered as the app registers them. */
object AreaUsers {

    inline fun <reified T> service(): T =
        NetManager.getRetrofit(Host.backend.baseUrl(), HandlerWithToken()).create(T::class.java)

    /** Logs [phone] in; on first use fills its profile and joins [games] (the first one current). */
    fun loggedIn(phone: String, vararg games: String = arrayOf("jx3")) {
        TestBackend.loggedIn(phone)
        if (runCatching { profile() }.isFailure) {
            service<RegisterService>().putUserProfile(UpdateUserProfile(gender = 1, realName = "客" + phone.takeLast(4))).blockingFirst()
            games.reversed().forEach { service<RoomService>().putRoomOperate(it, OperateRoomRequest("join", hashMapOf())).blockingFirst() }
        }
        storeProfile()
    }

    /** The user's profile on the backend, stored where the app keeps it. */
    fun storeProfile(): UserProfile {
        val profile = profile()
        TestBackend.appSp().edit().putString("SPKEY_USER_PROFILE", GsonUtil.toJson(profile)).commit()
        return profile
    }

    fun profile(): UserProfile = TestBackend.loginService().getUserProfile().blockingFirst().data!!

    /** An activity that hosts [fragment] as MainActivity hosts its tabs. */
    fun host(fragment: Fragment): AppCompatActivity {
        val activity = Host.open(AppCompatActivity::class.java)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /** Clicks the row of [recycler] that shows [text]; false when none does. */
    fun clickRow(recycler: RecyclerView, text: String): Boolean {
        for (i in 0 until recycler.childCount) {
            val row = recycler.getChildAt(i)
            if (texts(row).any { it == text }) return row.performClick()
        }
        return false
    }

    fun texts(v: View): List<String> {
        val out = ArrayList<String>()
        fun walk(x: View) {
            if (x.visibility != View.VISIBLE) return
            if (x is TextView && x.text.isNotBlank()) out.add(x.text.toString())
            if (x is android.view.ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    fun shows(activity: Activity, text: String) = Host.visibleTexts(activity).any { it.contains(text) }

    /** The text of the app's latest toast (its own view with R.id.toastContent). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastContent)?.text?.toString()
}
