/*
 * Hosts a plate list and a topic list as child fragments in one frame and switches between them
 * with two tab views. Only one tab is meant to be selected at a time. A click on the unselected
 * tab flips both flags, then changeFragment reads toPlate.isSelected to decide which child to hide
 * and which to add or show. loadData reads the cached user profile JSON and shows its game info
 * label. When this fragment becomes visible again, it reloads its label and the plate list.
 */
package com.branoto.mm.view.room.plate_topic

import android.content.Context
import com.branoto.mm.R
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.addFragment
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.room.plate_topic.plate.PlateFragment
import com.branoto.mm.view.room.plate_topic.topic.TopicFragment
import com.branoto.mm.view.room.switch_.RoomSwitchActivity
import kotlinx.android.synthetic.main.fragment_plate_topic.*

//圈子板块话题
class RoomFragment : BaseFragment() {

    // Each child is created once and reused, so switching tabs hides and shows the same instances
    // instead of rebuilding them.
    val plateFragment by lazy { PlateFragment() }
    val topicFragment by lazy { TopicFragment() }

    // These tags are used both when adding the children and when looking them up in
    // childFragmentManager.
    val TAG_PLATE: String = "plate"
    val TAG_TOPIC: String = "topic"

    private var roomName =""

    override fun initView() {

        // The plate tab starts selected, matching the fragment added next; changeSelectStatus only
        // works if exactly one tab is selected.
        toPlate.isSelected = true
        addFragment(resId = R.id.plateTopicFrame, fragment = plateFragment, tag = TAG_PLATE)



    }

    override fun bindListener() {
        super.bindListener()
        toPlate.setOnClickListener {
            // Without this guard, tapping the active tab would flip both flags and switch to the
            // other child.
            if (toPlate.isSelected)
                return@setOnClickListener
            changeSelectStatus()
            changeFragment()
        }
        toTopic.setOnClickListener {
            if (toTopic.isSelected)
                return@setOnClickListener

            changeSelectStatus()
            changeFragment()

        }

        switchRoom.setOnClickListener {
            startActivity(RoomSwitchActivity::class.java)
        }

    }

    // This must run after changeSelectStatus. For example, with plate selected, a tap on topic
    // makes toPlate false, so the else branch hides plate and adds topic the first time, or shows
    // it on later switches.
    private fun changeFragment() {
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        if (toPlate.isSelected) {
            // If no fragment is registered under that tag yet, the lookup returns null and nothing
            // is hidden.
            fm.findFragmentByTag(TAG_TOPIC)?.run { ft.hide(topicFragment) }
            if (plateFragment.isAdded) ft.show(plateFragment)
            else ft.add(R.id.plateTopicFrame, plateFragment, TAG_PLATE)

        } else {
            fm.findFragmentByTag(TAG_PLATE)?.run { ft.hide(plateFragment) }
            if (topicFragment.isAdded) ft.show(topicFragment)
            else ft.add(R.id.plateTopicFrame, topicFragment, TAG_TOPIC)

        }
        ft.commit()
    }

    // A missing or empty stored string gives a null profile, and then the label is left unchanged.
    override fun loadData(isRefresh: Boolean) {
        val userProfileStr = context?.getSharedPreferences("app", Context.MODE_PRIVATE)
            ?.getString("SPKEY_USER_PROFILE", "") ?: ""
        val userProfile = if (userProfileStr.isNullOrEmpty()) null
        else GsonUtil.fromJson(userProfileStr, UserProfile::class.java)


        userProfile?.run {
            currentRoom.text = "当前圈子：${gameInfo.label}"
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_plate_topic

    // The plate list is reloaded even while the topic tab is the one showing.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            loadData(true)
            plateFragment.loadData(true)
        }
    }



    // Flipping both flags turns plate=true/topic=false into plate=false/topic=true.
    private fun changeSelectStatus() {
        toPlate.isSelected = !toPlate.isSelected
        toTopic.isSelected = !toTopic.isSelected
    }

}
