/*
 * Handles joining a room or changing its settings. loadData reads the roomId and from extras and
 * asks the model for the room's options. injectRoomOptions then sets the prompt, hands the fields
 * to RoomOptionFragment, shows join tips where they apply, adds the fragment and reveals the
 * submit button. Tapping that button sends the request the fragment builds. toMainAty and
 * updateComplete are the presenter callbacks for what happens after a submit.
 */
package com.branoto.mm.view.room.join

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.dialog.SquareTextDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.addFragment
import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.room.option.RoomOptionFragment
import java.io.Serializable

class RoomJoinActivity : BaseActivity(), RoomJoinPresenter {

    internal val model = RoomJoinViewModel(this)
    internal val mRoomOptionFragment = RoomOptionFragment()
    /**
     * Created lazily, so the dialog is built only when there are join tips to show.
     */
    private val mSquareDialog: SquareTextDialog by lazy { SquareTextDialog().apply {
        mTitle = "入圈须知"
    }}

    var roomId = ""
    var from = ""

    override fun getLayoutId(): Int = R.layout.activity_room_edit

    override fun initView() {

    }

    override fun loadData(isRefresh: Boolean) {
        roomId = intent.getStringExtra("roomId")
        from = intent.getStringExtra("from")

        model.getRoomOptions(roomId ?: "")
    }

    override fun injectRoomOptions(t: GameOptions) {
        findViewById<TextView>(R.id.prompt).text = "请填写${t.label}圈的相关信息"
        // The fields go to the option fragment under "data", an empty list when the server
        // returned none.
        mRoomOptionFragment.injectInitData {
            it.putSerializable("data", (t.fields ?: arrayListOf()) as Serializable)
        }

        // from picks the extra behaviour: "update" retitles the bar with the label, "join" shows
        // the tips dialog only when the tips are not blank, and any other value does neither.
        when (from) {
            "update" -> findViewById<MyTitleBar>(R.id.titleBar).setTitle("设置·${t.label}")
            "join" -> {
                if (!t.joinTips.isNullOrBlank()) {
                    mSquareDialog.mContent = t.joinTips
                    mSquareDialog.show(supportFragmentManager, mSquareDialog.getDialogTag())
                }
            }
        }

        // The fragment is added only after injectInitData, so it already has its data when
        // attached.
        this.addFragment(R.id.roomOptionFrame, mRoomOptionFragment, mRoomOptionFragment.fragmentTag)
        findViewById<TextView>(R.id.toAddRoom).visibility = View.VISIBLE

        // The button reads "保存" only when the server sent fields; otherwise it keeps the text from
        // the layout.
        if (t.fields != null) {
            findViewById<TextView>(R.id.toAddRoom).text = "保存"
        }
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.toAddRoom).setOnClickListener {
            toTry {
                // The fragment builds the request from its current inputs, shaped by from, and the
                // model sends it for roomId.
                model.putOperateRoomRequest(roomId,mRoomOptionFragment.getOperateRoomRequest(from))
            }
        }
    }

    override fun toMainAty(roomId: String) {
        startActivity(MainActivity::class.java) {
            it.putExtra("newHome", "true")
            it.putExtra("roomId", roomId)
            // NEW_TASK together with CLEAR_TASK empties the back stack, leaving MainActivity as
            // the only screen.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    override fun updateComplete() {
        // Posts a BaseEvent with flag 24 on the event bus; subscribers recognise the event by that
        // flag.
        EventBusUtil.post(BaseEvent().apply { flag = 24 })
    }
}
