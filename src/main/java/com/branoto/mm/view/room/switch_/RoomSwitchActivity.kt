/*
 * Lists the user's subscribed rooms and hot rooms, and lets the user enter, set up or join one.
 * loadData reads the cached profile to mark the current room in the subscribed adapter, then asks
 * RoomSwitchViewModel for the room lists, which come back through injectSubscribedRooms and
 * injectHotRooms. Tapping the current room opens MainActivity directly. Tapping another subscribed
 * room clears the cached START and profile entries and calls putEnterRoom. toMainAty opens
 * MainActivity for a given room id.
 */
package com.branoto.mm.view.room.switch_

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVertical
import com.branoto.mm.helper.utils.decoration.DecorationForVerticalOnlyTop
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.room.join.RoomJoinActivity
import com.branoto.mm.view.room.setup.RoomSetupActivity

class RoomSwitchActivity : BaseActivity(), RoomSwitchPresenter {

    private val mSubscribedAdapter = SubscribedRoomAdapter()
    private val mHotAdapter = UnSubscribeRoomAdapter()
    private val mNotHotAdapter = UnSubscribeRoomAdapter()

    private var userProfile: UserProfile? = null


    private val model = RoomSwitchViewModel(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_room_switch
    }

    override fun loadData(isRefresh: Boolean) {
        userProfile = getSharedPreferences(
            "app",
            Context.MODE_PRIVATE
        )?.getString("SPKEY_USER_PROFILE", "")?.let {
            if (it.isNotEmpty()) GsonUtil.fromJson(
                it,
                UserProfile::class.java
            ) else null
        }
        // currentRoomId is set before the lists are requested because the click handler compares
        // against it. With no profile or game id it is the empty string, so no room matches.
        mSubscribedAdapter.run { currentRoomId = userProfile?.gameInfo?.id ?: "" }.apply {
            model.getSubscribedRooms()
            model.getUnSubscribeRooms()
        }
    }

    override fun initView() {

        findViewById<RecyclerView>(R.id.subscribedRecycler).apply {
            adapter = mSubscribedAdapter
            layoutManager = LinearLayoutManager(this@RoomSwitchActivity)
            addItemDecoration(
                DecorationForVerticalOnlyTop(
                    DensityUtil.dp2pxInt(
                        this@RoomSwitchActivity,
                        15f
                    )
                )
            )
        }

        findViewById<RecyclerView>(R.id.hotRecycler).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mHotAdapter
            // Hot rooms are laid out in a three-column vertical grid.
            layoutManager = GridLayoutManager(this@RoomSwitchActivity, 3, RecyclerView.VERTICAL, false)
            addItemDecoration(
                DecorationForVertical(
                    DensityUtil.dp2pxInt(this@RoomSwitchActivity, 100f),
                    DensityUtil.dp2pxInt(this@RoomSwitchActivity, 15f)
                ).setParentPaddingLeftAndRight(DensityUtil.dp2pxInt(mContext, 14f))
            )
        }
    }

    override fun injectSubscribedRooms(of: List<Room>) {
        mSubscribedAdapter.setNewData(of)
    }

    override fun injectHotRooms(of: List<Room>) {
        mHotAdapter.setNewData(of)
    }

    override fun bindListener() {
        super.bindListener()

        mSubscribedAdapter.setOnItemClickListener { adapter, view, position ->
            mSubscribedAdapter.getItem(position)?.let {
                // The id comparison decides between opening the room already in the profile and
                // switching to a different room.
                if (it.id == mSubscribedAdapter.currentRoomId) {
                    startActivity(
                        MainActivity::class.java,
                        IntentEntry("newHome", "true")
                        , IntentEntry("roomId", it.id)
                    )
                } else {
                    // Both cached entries are removed before the switch, so later reads such as
                    // loadData's find no profile until one is saved again.
                    removeSpValue("START")
                    removeSpValue("SPKEY_USER_PROFILE")
                    model.putEnterRoom(it.label, it.id)
                }
            }
        }

        mSubscribedAdapter.setOnItemChildClickListener { adapter, view, position ->

            if ((view as TextView).text == "设置") {
                startActivity(RoomSetupActivity::class.java)
            } else {
                mSubscribedAdapter.getItem(position)?.let {
                    removeSpValue("START")
                    removeSpValue("SPKEY_USER_PROFILE")
                    model.putEnterRoom(it.label, it.id)
                }
            }
        }

        // Hot rooms are not entered here. They open RoomJoinActivity with the room's label, its id
        // and a "from" value of "join".
        mHotAdapter.setOnItemClickListener { adapter, view, position ->
            mHotAdapter.getItem(position)?.let {
                startActivity(
                    RoomJoinActivity::class.java,
                    IntentEntry("roomName", it.label),
                    IntentEntry("roomId", it.id),
                    IntentEntry("from", "join")
                )
            }
        }


    }


    /**
     * Sends the same extras as a tap on the current room: newHome set to "true" plus the room id.
     */
    override fun toMainAty(roomId: String) {
        startActivity(
            MainActivity::class.java,
            IntentEntry("newHome", "true")
            , IntentEntry("roomId", roomId)
        )
    }

}
