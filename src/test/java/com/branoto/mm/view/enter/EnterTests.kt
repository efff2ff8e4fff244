package com.branoto.mm.view.enter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.network.NetManager
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import mmhost.Host
import org.robolectric.shadows.ShadowToast

/** Helpers for the enter-area tests: the text of the app's toasts and a registered user of the test's own. */
object EnterTests {

    /** The latest toast's text: the app's own toasts carry it in a custom view. */
    fun latestToast(): String {
        val toast = ShadowToast.getLatestToast() ?: return ""
        val custom = toast.view?.findViewById<TextView>(R.id.toastContent)
        return custom?.text?.toString() ?: ShadowToast.getTextOfLatestToast().orEmpty()
    }

    fun registerService(): RegisterService =
        NetManager.getRetrofit(Host.backend.baseUrl(), HandlerWithToken()).create(RegisterService::class.java)

    /** Logs [phone] in and completes its registration through the backend, as a user who registered earlier. */
    fun registered(phone: String) {
        TestBackend.loggedIn(phone)
        registerService().putUserProfile(UpdateUserProfile(gender = 1, firstGame = "jx3", realName = "客" + phone.takeLast(6))).blockingFirst()
    }

    /** Taps row [position] of [list] as a user would, laying the list out first when it has not been. */
    fun clickRow(list: RecyclerView, position: Int) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }
}
