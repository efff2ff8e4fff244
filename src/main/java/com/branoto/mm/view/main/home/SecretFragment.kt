/*
 * A home screen fragment with three head tabs, a dropdown grid of nav tags for the active tab, a
 * grid for choosing a subscribed room, and a child list fragment that shows posts. loadData reads
 * the saved choices from preferences and asks the model for nav groups and rooms. The model
 * answers through injectTab and injectSubscribedRooms. Selecting a tab or a nav tag posts an event
 * carrying that tab's subType, which the list uses to load its data. tabsData, currentSelectTab
 * and lastNavSelectPosition are shared across these handlers: tab position i always indexes
 * tabsData[i], and the nav popup's selection indexes the adapter's current data.
 */
package com.branoto.mm.view.main.home

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.tabs.TabLayout
import com.branoto.mm.R
import com.branoto.mm.event.SecretListFragmentEvent
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVertical
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.remote.api.response.main.home.SecretsNavTag
import com.branoto.mm.remote.api.response.main.home.SecretsNavTagGroup
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.remote.api.response.user.Start
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.main.search.SearchActivity
import com.branoto.mm.view.main.select.SelectListActivity
import com.branoto.mm.view.room.plate_topic.plate_detail.PlateDetailActivity
import com.branoto.mm.view.room.switch_.RoomSwitchActivity
import com.branoto.mm.view.secret.post_secret.PostSecretActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment

import kotlinx.android.synthetic.main.fragment_secret.*
import kotlinx.android.synthetic.main.popup_home_operate.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class SecretFragment : BaseFragment(), SecretPresenter {

    /**
     * Set to true only in toShowPopup and reset only in afterPopupClosed; changePopupStatus reads
     * it to decide between opening and closing the nav popup.
     */
    var isShowPopupConstraintLayout: Boolean = false

    lateinit var popupWindow: PopupWindow

    /**
     * Looked up by tag first, so a child fragment restored after recreation is reused instead of
     * stacking a second one.
     */
    var mSecretListFragment: SecretListFragment? = null

    val model = SecretViewModel(this)
    val mNavAdapter = SecretNavAdapter()
    val mChooseRoomAdapter = SecretChooseRoomAdapter()
    val mPopupAdapter = SecretPopupWindowAdapter()
    /**
     * Each list keeps every item of its group, divider lines included. toShowPopup copies one of
     * them into the nav adapter by tab position: 0 gives tagsAll, 1 gives tagsFollow, 2 gives
     * tagsCity.
     */
    val tagsAll = ArrayList<SecretsNavTag>()
    val tagsFollow = ArrayList<SecretsNavTag>()
    val tagsCity = ArrayList<SecretsNavTag>()

    /**
     * These are compared with SecretsNavTagGroup.key in injectTab to route each group into its
     * list.
     */
    val TAG_ALL = "default_all"
    val TAG_FOLLOW = "default_follow"
    val TAG_CITY = "default_city"
    val TAG_SECRET_LIST_FRAG = "SecretListFragment"

    /**
     * Index of the marked item in the nav adapter's current data, or -1 when none is marked; click
     * handlers use it to unmark the old item before marking a new one.
     */
    var lastNavSelectPosition = -1
    /**
     * Indexes both the head tabs and tabsData; stays -1 until loadData reads the saved index.
     */
    var currentSelectTab = -1

    /**
     * The saved text for each tab; injectTab turns the tag whose text matches it into that tab's
     * entry in tabsData.
     */
    var allSelect = ""
    var followSelect = ""
    var citySelect = ""

    private var start: Start? = null
    private var userProfile: UserProfile? = null

    val KEY_SELECT_TAB_INDEX = "secret_selected_tab_index"

    /**
     * Opens the plate detail screen, passing subType as the plateId extra.
     */
    override fun toPlateById(subType: String) {
        startActivity(PlateDetailActivity::class.java, IntentEntry("plateId", subType))
    }

    override fun loadData(isRefresh: Boolean) {
        initLocalData()
        model.getSecretNavs()
        model.getSubscribedRooms()
        // Defaults to 0, so the first tab is used when nothing has been saved yet.
        currentSelectTab = sharedPreferences.getInt(KEY_SELECT_TAB_INDEX, 0)
        allSelect = sharedPreferences.getString(model.KEY_DEFAULT_ALL, "综合") ?: "综合"
        followSelect = sharedPreferences.getString(model.KEY_DEFAULT_FOLLOW, "关注") ?: "关注"
        // An empty value makes injectTab use the first city item as the city tab.
        citySelect = sharedPreferences.getString(model.KEY_DEFAULT_CITY, "") ?: ""
    }

    private fun deployByStart(start: Start?) {
        // With no stored start or game, currentRoom becomes empty, so no room label in the chooser
        // can match it.
        mChooseRoomAdapter.currentRoom = start?.game?.label ?: ""
        log("start?.game?.iconUrl=${start?.game?.iconUrl}")
        loadRoomIcon(start?.game?.iconUrl)
    }

    private fun loadRoomIcon(iconUrl: String?) {
        // No icon request is made when the url is null, so roomIcon keeps whatever it already
        // shows.
        if (iconUrl != null) {
            ImageLoader.loadCorners(
                mContext, CornersImageConfig.Builder {
                    imageView { roomIcon }
                    url { iconUrl }
                    radius { 4 }
                }.build()
            )
        }
    }

    override fun getLayoutId() = R.layout.fragment_secret

    override fun initView() {
        initNavRecycler()
        initChooseRoomLayout()
        deployFragment()

        bindNavItemListener()
        bindTabListener()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Replaces the content of secretsFrame with the list fragment, using TAG_SECRET_LIST_FRAG so a
     * later lookup can find it.
     */
    private fun deployFragment() {
        mSecretListFragment = childFragmentManager.findFragmentByTag(TAG_SECRET_LIST_FRAG) as SecretListFragment?
        if (mSecretListFragment == null) {
            mSecretListFragment = SecretListFragment().apply {
                // The "parent" argument tells the list which screen hosts it; getCurrentData sends
                // the same "SecretFragment" value in its events.
                injectInitData { it.putString("parent", "SecretFragment") }
            }
        }
        replaceFragment(R.id.secretsFrame, mSecretListFragment!!, TAG_SECRET_LIST_FRAG)
    }

    /**
     * Both values are JSON strings under the "app" preferences. A missing or empty value leaves
     * the field null instead of being parsed. The room click handler removes these same keys
     * before switching rooms.
     */
    private fun initLocalData() {
        val spUserProfile = context?.getSharedPreferences("app", Context.MODE_PRIVATE)
            ?.getString("SPKEY_USER_PROFILE", "") ?: ""
        userProfile = if (spUserProfile.isNotEmpty())
            GsonUtil.fromJson(spUserProfile, UserProfile::class.java)
        else
            null
        val spStart = context?.getSharedPreferences("app", Context.MODE_PRIVATE)
            ?.getString("START", "") ?: ""
        start = if (spStart.isNotEmpty())
            GsonUtil.fromJson(spStart, Start::class.java)
        else
            null

        deployByStart(start)
    }

    private fun initPopupWindowView() {
        val popupRooLayout = LayoutInflater.from(mContext)
            .inflate(R.layout.popup_home_operate, null)
        popupRooLayout.popupWindowRecycler?.let {
            it.adapter = mPopupAdapter
            it.layoutManager = LinearLayoutManager(mContext)
        }
        mPopupAdapter.setNewData(model.getPopupWindowData())
        mPopupAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    startActivity(
                        PostSecretActivity::class.java, IntentEntry(
                            "roomId",
                            start?.game?.id.toString()
                        )
                    )
                    popupWindow.dismiss()
                }
            }
        }
        popupWindow = PopupWindow(
            popupRooLayout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.setOnDismissListener { model.rotateView45Reverse(toOperate) }
        popupRooLayout.setBackgroundResource(R.drawable.bg_corners_4_alpha_90_33)
    }

    override fun bindListener() {
        // If start or its game is null, the roomId extra is the string "null", because Kotlin's
        // nullable toString returns that.
        toOperate.setOnClickListener {
            startActivity(
                PostSecretActivity::class.java, IntentEntry(
                    "roomId",
                    start?.game?.id.toString()
                )
            )
        }
        toSearch.setOnClickListener {
            // Search opens only when currentSelectTab falls inside tabsData, and it receives the
            // selected tab's subType as its filter.
            if (currentSelectTab < tabsData.size) {
                startActivity(
                    SearchActivity::class.java,
                    IntentEntry("filter", tabsData[currentSelectTab].subType)
                )
            }
        }
        roomIcon.setOnClickListener {
            // The room chooser toggles only when popupTabLayout.justHide() returns true.
            if (popupTabLayout.justHide()) {
                popupRoomLayout.showOrHide()
            }
        }
        roomMore.setOnClickListener {
            startActivity(RoomSwitchActivity::class.java)
            // The room chooser is toggled after RoomSwitchActivity is started, so it does not stay
            // open behind it.
            popupRoomLayout.showOrHide()
        }
    }

    private fun showPopupWindow() {
        PopupWindowCompat.showAsDropDown(
            popupWindow,
            toOperate,
            -DensityUtil.dp2pxInt(mContext, 100F), DensityUtil.dp2pxInt(mContext, 18F),
            Gravity.START
        )
    }

    private fun bindNavItemListener() {
        //分类item
        mNavAdapter.setOnItemClickListener { adapter, view, position ->
            val navItems = adapter.data
            // adapter.data holds whichever group toShowPopup loaded last, so position is an index
            // into that group.
            val item = navItems[position] as SecretsNavTag

            // When the model's filter returns true, the popup closes and the selection, the tab
            // and the list data all stay as they were.
            if (model.filterNavBySubType(item)) {
                toClosePopup()
                return@setOnItemClickListener
            }

            if (lastNavSelectPosition != -1) {
                val last = navItems[lastNavSelectPosition] as SecretsNavTag
                last.isSelected = false
                mNavAdapter.notifyItemChanged(lastNavSelectPosition)
            }
            item.isSelected = true
            lastNavSelectPosition = position
            mNavAdapter.notifyItemChanged(position)

            // tabIndex is the tab whose popup was opened. The popup opens only on reselect, so
            // this tab is normally the same as currentSelectTab, which is written below.
            val currentTab = headTabs.getTabAt(mNavAdapter.tabIndex)

            tabsData[currentSelectTab] = item

            currentTab?.let {
                // The tab tag is updated along with its text so addToHomeNavAdapter can find and
                // mark this item the next time the popup opens.
                it.tag = item.text
                it.customView?.let { view ->
                    view.findViewById<TextView>(R.id.tabTv)?.text = item.text
                    // The choice is saved under the model's key for this tab, which is how
                    // loadData restores it into allSelect, followSelect or citySelect.
                    getSpEditor { it.putString(model.getSPKey(mNavAdapter.tabIndex), item.text) }
                }
            }

            // Requests the list data for the new subType, which now sits in
            // tabsData[currentSelectTab].
            getCurrentData()

            toClosePopup()
        }
    }

    private fun initChooseRoomLayout() {
        val gridLayoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        popupRoomLayout.setAdapter(model.getPopupRoomAdapter(mContext))
        (popupRoomRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        popupRoomRecycler.adapter = mChooseRoomAdapter
        popupRoomRecycler.layoutManager = gridLayoutManager
        popupRoomRecycler.addItemDecoration(
            DecorationForVertical(
                DensityUtil.dp2pxInt(mContext, 60F),
                DensityUtil.dp2pxInt(mContext, 30F)
            )
        )
        mChooseRoomAdapter.setOnItemClickListener { adapter, view, position ->
            val itemData = mChooseRoomAdapter.getItem(position)

            // Tapping the room that is already current only hides the chooser.
            if (itemData != null && itemData.label == mChooseRoomAdapter.currentRoom) {
                popupRoomLayout.hide()
                return@setOnItemClickListener
            }
            // The stored start and profile are cleared before the model enters the new room, so
            // they belong to the old room no longer.
            removeSpValue("START")
            removeSpValue("SPKEY_USER_PROFILE")
            model.putEnterRoom(itemData!!.label, itemData.id)
        }
    }

    private fun initNavRecycler() {
        val gridLayoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        popupTabLayout.setAdapter(model.getPopupAdapter(mContext))
        (popupRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        popupRecycler.adapter = mNavAdapter
        popupRecycler.layoutManager = gridLayoutManager
        popupRecycler.addItemDecoration(
            mNavAdapter.getHomeNavDecoration(
                DensityUtil.dp2px(mContext, 100F),
                DensityUtil.dp2pxInt(mContext, 10F)
            ).setParentPaddingLeftAndRight(DensityUtil.dp2pxInt(mContext, 14F))
        )
        // Items of type line take all three spans, and other items take one. For [tag, tag, line,
        // tag], the first row holds two tags. The line needs 3 spans but only 1 is left, so it
        // wraps onto its own row, and the last tag starts a third row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (mNavAdapter.getItemViewType(position) == mNavAdapter.ITEM_TYPE_LINE) {
                    return 3
                }
                return 1
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Popups are closed when the fragment is hidden, and also in onPause below, so none stays
        // open while the screen is not visible.
        if (hidden) {
            toClosePopup()
        }
    }

    override fun onPause() {
        super.onPause()
        toClosePopup()
    }

    //主要是要改变popup的显示隐藏状态
    private fun bindTabListener() {
        headTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // A first tap only selects a tab; a second tap on the same tab toggles its popup. The
            // arrow is flipped according to the state before the toggle: it points down when the
            // popup is about to close and up when it is about to open.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let { reselectedTab ->
                    reselectedTab.customView?.let {
                        val ivArrow = it.findViewById<ImageView>(R.id.tabArrow)
                        if (isShowPopupConstraintLayout) {
                            ivArrow.setImageResource(R.mipmap.arrows_downward_black)
                        } else {
                            ivArrow.setImageResource(R.mipmap.arrows_upward)
                        }
                        changePopupStatus(reselectedTab.position)
                    }
                }
            }

            // Leaving a tab hides its arrow and underline and closes any open popup.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    it.customView?.let {
                        val ivArrow = it.findViewById<ImageView>(R.id.tabArrow)
                        val tvTab = it.findViewById<TextView>(R.id.tabTv)
                        val view = it.findViewById<View>(R.id.line)
                        ivArrow.visibility = View.INVISIBLE
                        ivArrow.setImageResource(R.mipmap.arrows_downward_black)
                        view.visibility = View.INVISIBLE
                        toClosePopup()
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { selectedTab ->
                    currentSelectTab = selectedTab.position
                    selectedTab.customView?.let {
                        val ivArrow = it.findViewById<ImageView>(R.id.tabArrow)
                        val line = it.findViewById<View>(R.id.line)
                        ivArrow.visibility = View.VISIBLE
                        line.visibility = View.VISIBLE
                        getSpEditor { it.putInt(KEY_SELECT_TAB_INDEX, selectedTab.position) }
                    }
                    getCurrentData()
                }
            }

        })
    }

    /**
     * Clears the three tag lists, tabsData and the head tabs so injectTab can rebuild them all
     * without keeping stale entries.
     */
    fun clearData() {
        tagsAll.clear()
        tagsFollow.clear()
        tagsCity.clear()
        tabsData.clear()
        headTabs.removeAllTabs()
    }

    /**
     * Each group fills its list with every item. Any non-line tag whose text equals the saved
     * selection is also appended to tabsData. For example, if the all group holds [A, line, B] and
     * allSelect is "B", tabsData gets B and tagsAll gets all three. Because tabs are added in the
     * order matches are found, a group with no match adds no tab, and the later tabs shift one
     * index to the left.
     */
    override fun injectTab(data: List<SecretsNavTagGroup>) {

        clearData()

        for (item in data) {
            if (item.key == TAG_ALL) {
                item.items?.let {
                    for (tag in it) {//遍历，将与已选文字相同的非分割线元素添加到tabsData里
                        if (!tag.type.equals("line") && tag.text == allSelect) {
                            tabsData.add(tag)
                        }
                        tagsAll.add(tag)
                    }
                }
            } else if (item.key == TAG_FOLLOW) {
                item.items?.let {
                    for (tag in it) {
                        if (!tag.type.equals("line") && tag.text == followSelect) {
                            tabsData.add(tag)
                        }
                        tagsFollow.add(tag)
                    }
                }
            } else if (item.key == TAG_CITY) {
                if (citySelect.isEmpty()) {
                    // With no saved city, the first city item becomes the city tab.
                    tabsData.add(item.items!![0])
                }

                item.items?.let {
                    for (tag in it) {
                        tagsCity.add(tag)
                        if (!tag.type.equals("line") && tag.text == citySelect) {
                            tabsData.add(tag)
                        }
                    }
                }
            }
        }

        deployTabLayout()

        log("injectTab=======这里选了一次")
        // Tabs are added unselected, so this select fires onTabSelected, which saves the index and
        // requests the list data.
        headTabs.getTabAt(currentSelectTab)?.select()
    }

    override fun injectSubscribedRooms(subcribed: List<Room>) {
        mChooseRoomAdapter.setNewData(subcribed)
    }

    //只有两个事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        when (event.flag) {
            // Flag 53 carries a city name. It replaces the city tab, which is assumed to sit at
            // index 2 of both headTabs and tabsData.
            53 -> {
                val cityTab = headTabs.getTabAt(2)
                val city = (event.any as String?)!!
                // The marked nav item is only cleared when the adapter currently holds the city
                // group (tabIndex 2), since lastNavSelectPosition refers to that data.
                if (lastNavSelectPosition != -1 && mNavAdapter.tabIndex == 2) {//如果选中不为-1，说明已经选中了条目
                    val lastData = mNavAdapter.getData()[lastNavSelectPosition] as SecretsNavTag
                    lastData.isSelected = false
                    mNavAdapter.notifyItemChanged(lastNavSelectPosition)
                }
                // No city item matches the new name, so every city flag is cleared and
                // lastNavSelectPosition becomes -1.
                tagsCity.forEach { it.isSelected = false }
                lastNavSelectPosition = -1
                cityTab?.let {
                    // A tag is built for the chosen city. For city "Foo" the subType is
                    // "city_Foo", and that same string is passed straight to the list below. The
                    // name is not written to preferences here.
                    tabsData[2] = SecretsNavTag(subType = "city_$city", text = city, type = "posts")
                    it.tag = city
                    it.customView?.let {
                        it.findViewById<TextView>(R.id.tabTv)?.let {
                            it.text = city
                        }
                    }
                    mSecretListFragment?.getCurrentData("city_$city")
                }
            }
            // Flag 54 fetches the nav groups again; the model's answer rebuilds the tabs through
            // injectTab.
            54 -> model.getSecretNavs()
        }
    }

    /**
     * Sends flag 16 with the selected tab's subType, addressed from "SecretFragment". If no tabs
     * exist yet, loadData runs again instead, and its injectTab will select a tab and call this
     * method once more.
     */
    internal fun getCurrentData() {
        if (tabsData.isNotEmpty()) {
            EventBusUtil.post(
                BaseEvent().apply {
                    flag = 16
                    any = SecretListFragmentEvent("SecretFragment", tabsData[currentSelectTab].subType)
                }
            )
        } else {
            loadData(true)
        }
    }

    /**
     * Does nothing when the flag is already false. Otherwise it clears the flag and points the
     * arrow on the popup's tab downward again.
     */
    override fun afterPopupClosed() {
        if (isShowPopupConstraintLayout) {
            isShowPopupConstraintLayout = false
            val currentTab = headTabs.getTabAt(mNavAdapter.tabIndex)
            currentTab?.let {
                val arrow = it.customView?.findViewById<ImageView>(R.id.tabArrow)
                arrow?.setImageResource(R.mipmap.arrows_downward_black)
            }
        }
    }

    internal fun changePopupStatus(position: Int) {
        if (isShowPopupConstraintLayout) {
            toClosePopup()
        } else {
            toShowPopup(position)
        }
    }

    /**
     * Only hides both layouts. The open flag is cleared in afterPopupClosed, not here.
     */
    internal fun toClosePopup() {
        popupTabLayout.hide()
        popupRoomLayout.hide()
    }

    /**
     * The room chooser is hidden first, then the nav adapter is refilled from the group of the
     * tapped tab. A position outside 0 to 2 leaves the adapter empty.
     */
    private fun toShowPopup(position: Int) {
        popupRoomLayout.justHide()
        mNavAdapter.resetDecoration()
        mNavAdapter.getData().clear()

        if (position == 0) {
            addToHomeNavAdapter(tagsAll, position)
        } else if (position == 1) {
            addToHomeNavAdapter(tagsFollow, position)
        } else if (position == 2) {
            addToHomeNavAdapter(tagsCity, position)
        }

        // The click handler reads this tabIndex to know which tab and preference key a chosen item
        // belongs to.
        mNavAdapter.tabIndex = position
        mNavAdapter.notifyDataSetChanged()

        isShowPopupConstraintLayout = true
        popupTabLayout.show()
    }

    /**
     * Marks the item whose text matches the tab's tag. The tag must be a String, as set in
     * deployTabLayout and the click handlers, or the cast throws. If no item matches,
     * lastNavSelectPosition is -1.
     */
    private fun addToHomeNavAdapter(target: ArrayList<SecretsNavTag>, position: Int) {
        lastNavSelectPosition = -1
        target.forEachIndexed { index, item ->
            if (item.text == headTabs.getTabAt(position)?.tag as String) {
                item.isSelected = true
                lastNavSelectPosition = index
            }
            // Every item is added, lines included, so adapter indices match target indices and
            // lastNavSelectPosition stays valid.
            mNavAdapter.getData().add(item)
        }
    }

    /**
     * Hides the room chooser and opens MainActivity with newHome set to "true" and the chosen
     * roomId.
     */
    override fun toMainAty(roomId: String) {
        popupRoomLayout.hide()
        startActivity(MainActivity::class.java, IntentEntry("newHome", "true"), IntentEntry("roomId", roomId))
    }

    /**
     * Holds the tag shown by each head tab at the same index. Nav clicks and the city event
     * replace its entries in place.
     */
    val tabsData = ArrayList<SecretsNavTag>()

    private fun deployTabLayout() {
        for (data in tabsData) {
            val newTab = headTabs.newTab()
            val tabView =
                LayoutInflater.from(mContext).inflate(R.layout.tab_home_head, null)
            newTab.customView = tabView

            val tabTv = tabView.findViewById<TextView>(R.id.tabTv)
            tabTv.text = data.text
            // The tag is the tab's text as a String; addToHomeNavAdapter casts it back to String
            // to find the matching item.
            newTab.tag = data.text
            // Adding with selected false means no listener fires here; injectTab selects the saved
            // tab afterwards.
            headTabs.addTab(newTab, false)
        }
    }

    /**
     * Opens SelectListActivity.
     */
    override fun toSelectAty() {
        startActivity(SelectListActivity::class.java)
    }
}
