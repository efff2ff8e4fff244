/*
 * Hosts a screen with a bottom navigation bar of five tabs, each showing one fragment in mainFrame
 * that is added on first selection and afterwards hidden and shown rather than replaced. Taps,
 * code that sets bnv.selectedItemId, and initView all switch tabs through onTabItemSelected, which
 * keeps the visible fragment's tag in currentFragment. The activity implements MainPresenter for
 * MainViewModel: loadData and EventBus BaseEvent flags start view-model requests, and their
 * results come back as calls such as injectTabBadge and newHomePage. A newHome intent extra flips
 * isNewAty, so the next newHomePage call returns to the home tab and reloads two fragments.
 */
package com.branoto.mm.view.main

import android.content.Intent
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DateUtils
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.view.base.aty.BasePrepareInfoActivity
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.find.DiscoverFragment
import com.branoto.mm.view.main.home.SecretFragment
import com.branoto.mm.view.main.message.MessageFragment
import com.branoto.mm.view.main.mine.MineFragment
import com.branoto.mm.view.room.plate_topic.RoomFragment

import es.dmoral.toasty.Toasty

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.badgeview.QBadgeView

@BindEventBus
class MainActivity : BasePrepareInfoActivity(), MainPresenter {

    /**
     * Flipped by toNewHome and flipped back by newHomePage, which acts only while it is true.
     */
    var isNewAty = false//标记是否启动新首页的那个界面

    /**
     * Time of the last home-tab reselection made while home was visible; 0 means none yet.
     */
    var lastSelectTabHomeTime: Long = 0
    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always shows the toast.
     */
    private var mExitTime: Long = 0

    /**
     * 主页的ViewModel
     * */
    private val model = MainViewModel(this)

    /**
     * 五个底导航底导航碎片
     * */
    private var secretFragment = SecretFragment()
    private val roomFragment = RoomFragment()
    private val discoverFragment = DiscoverFragment()
    private val messageFragment = MessageFragment()
    private val mineFragment = MineFragment()
    /**
     * Tag of the visible tab fragment, which the next tab switch reads to hide it.
     */
    private var currentFragment = ""

    /**
     * Id of the selected tab; -1 before any selection.
     */
    private var currentTabId = -1
    /**
     * One QBadgeView per tab view, so repeated badge updates reuse the same badge.
     */
    private val badgeMap = HashMap<View, QBadgeView>()

    /**
     * 切换底部导航时使用的同步锁
     * */
    private val lock = "lock"
    /**
     * Hides the previous tab's fragment only when the id changes, then adds the new fragment on
     * first use or shows it. It returns false, so BottomNavigationView does not mark the item
     * checked itself; the listener in initBottomNavigation checks the item before calling this.
     */
    val onTabItemSelected: (Int) -> Boolean = {
        synchronized(lock) {
            val transaction = supportFragmentManager.beginTransaction()
            if (currentTabId == -1 || currentTabId != it) {
                // Hiding runs in its own transaction, committed ahead of the add/show transaction
                // below.
                hideFragmentByTag(currentFragment)
                currentTabId = it
            }
            when (it) {
                R.id.tabHome -> {
                    currentFragment = secretFragment.fragmentTag
                    if (!secretFragment.isAdded) {
                        transaction.add(R.id.mainFrame, secretFragment, secretFragment.fragmentTag)
                    } else {
                        if (secretFragment.isHidden) {
                            transaction.show(secretFragment)
                        } else {
                            // Home was already visible, so post flag 1 unless this comes within
                            // 500 ms of the previous reselection. For example, reselects at 1000,
                            // 1300 and 2000 ms post at 1000 and 2000 only, and the stored time
                            // still moves to 1300.
                            val event = BaseEvent()
                            event.flag = 1
                            if (lastSelectTabHomeTime == 0.toLong()) {
                                lastSelectTabHomeTime = System.currentTimeMillis()
                                EventBus.getDefault().post(event)
                            } else {
                                if (System.currentTimeMillis() - lastSelectTabHomeTime > 500) {
                                    EventBus.getDefault().post(event)
                                }
                                lastSelectTabHomeTime = System.currentTimeMillis()
                            }
                        }
                    }
                }
                R.id.tabCommunity -> {
                    currentFragment = roomFragment.fragmentTag
                    if (!roomFragment.isAdded) {
                        transaction.add(R.id.mainFrame, roomFragment, roomFragment.fragmentTag)
                    } else {
                        transaction.show(roomFragment)
                    }
                }
                R.id.tabDiscover -> {
                    currentFragment = discoverFragment.fragmentTag
                    if (!discoverFragment.isAdded) {
                        transaction.add(R.id.mainFrame, discoverFragment, discoverFragment.fragmentTag)
                    } else {
                        transaction.show(discoverFragment)
                    }
                }
                R.id.tabMessage -> {
                    currentFragment = messageFragment.fragmentTag
                    if (!messageFragment.isAdded) {
                        transaction.add(R.id.mainFrame, messageFragment, messageFragment.fragmentTag)
                    } else {
                        transaction.show(messageFragment)
                    }
                }
                R.id.tabMine -> {
                    currentFragment = mineFragment.fragmentTag
                    if (!mineFragment.isAdded) {
                        transaction.add(R.id.mainFrame, mineFragment, mineFragment.fragmentTag)
                    } else {
                        transaction.show(mineFragment)
                    }
                }
            }
            // commit() is asynchronous, so the change appears after the current main-thread work
            // finishes.
            transaction.commit()
        }

        false
    }

    /**
     * When the intent carries newHome, toNewHome has already called beforePrepare, so prepare is
     * skipped. The IM signature is requested in either case.
     */
    override fun loadData(isRefresh: Boolean) {
        // 根据 Intent 更换导航至新首页
        if (!toNewHome(intent)) {
            model.prepare()
        }
        model.getImUserSig()
        log("checkNotifySetting()=" + checkNotifySetting())
    }

    fun refreshTabBadges() {
        model.getMainTabBadges()
    }

    /**
     * Order matters: the listener must exist and restored duplicates must be gone before home is
     * selected, or the selection would add a second fragment under a tag already in use.
     */
    override fun initView() {
        initBottomNavigation()
        removeRestoredTabFragments()
        onTabItemSelected(R.id.tabHome)
    }

    override fun prepareData() {
        model.prepare()
    }

    /**
     * Removes tab fragments restored by the system so that only the current instances are added.
     * */
    private fun removeRestoredTabFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        listOf(secretFragment, roomFragment, discoverFragment, messageFragment, mineFragment).forEach { f ->
            supportFragmentManager.findFragmentByTag(f.fragmentTag)?.takeIf { it !== f }?.let { transaction.remove(it) }
        }
        // commitNow applies the removals at once, before onTabItemSelected queues its add.
        transaction.commitNow()
    }

    /**
     * 初始化底部导航
     * */
    private fun initBottomNavigation() {
        // A null tint list keeps the icons' own colors instead of tinting them.
        bnv.itemIconTintList = null
        bnv.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                item.isChecked = true
                return onTabItemSelected(item.itemId)
            }
        })
    }

    /**
     * 隐藏fragment
     * */
    fun hideFragmentByTag(current: String) {
        // Does nothing when no fragment has that tag.
        val hideFragment = supportFragmentManager.findFragmentByTag(current)
        if (hideFragment != null)
            supportFragmentManager.beginTransaction().hide(hideFragment).commit()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The return value is ignored here, and no prepare call follows as it does in loadData.
        toNewHome(intent)
    }

    /**
     * 前往新的首页，在loadData和onNewIntent中都会调用
     * */
    fun toNewHome(intent: Intent?): Boolean {
        // 获取newHome标记，非空则前往新首页
        val newHome = intent?.getStringExtra("newHome") ?: ""
        // Any non-empty value counts.
        if (newHome.isNotEmpty()) {
            model.run {
                isNewAty = !isNewAty
                model.beforePrepare()
            }
            return true
        } else {
            return false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        // Flag 40 reruns prepare, 23 reloads the profile, 50 reloads the badges, and 8 selects the
        // community tab through the navigation listener. Other flags are ignored.
        when (event.flag) {
            40 -> {
                model.prepare()
            }
            23 -> {
                model.getUserProfile()
            }
            50 -> {
                model.getMainTabBadges()
            }
            8 -> {
                bnv.selectedItemId = R.id.tabCommunity
            }
        }
    }

    override fun mineRefreshLocalData() {
        mineFragment.loadData(true)
    }

    fun checkNotifySetting(): Boolean {
        return NotificationManagerCompat.from(this).areNotificationsEnabled()
    }

    override fun toLoginAty() {
        startActivity(LoginActivity::class.java)
        finishThis()
    }

    override fun newHomePage() {
        // Acts only after toNewHome has flipped isNewAty. Setting selectedItemId switches tabs
        // through the listener, then both fragments reload and the flag flips back, so later
        // prepare successes do nothing here.
        if (isNewAty) {
            bnv.selectedItemId = R.id.tabHome

            secretFragment.loadData(true)
            mineFragment.loadData(true)

            isNewAty = !isNewAty
        }
    }

    override fun onResume() {
        super.onResume()
        closeKeyBoard()
    }

    override fun minePackageName(): String {
        return packageName
    }

    /**
     * 保存用来登录IM的Sig
     * */
    override fun saveSigForIm(sig: String) {
        // Stored under IM_SIG; saveUidForIm stores the uid under IM_UID the same way.
        getSpEditor {
            it.putString("IM_SIG", sig)
        }
    }

    override fun saveUidForIm(uid: String) {
        getSpEditor {
            it.putString("IM_UID", uid)
        }
    }

    /**
     * badgeView shows a positive value as a count and treats -1 as the dot case. For the message
     * tab, message 3 gives 3; message 0 with stuff 0 gives -1; message 0 with stuff null or 5, or
     * a null message, gives 0.
     */
    override fun injectTabBadge(t: MessageBadge) {
        /*有消息时显示消息数，否则stuff为0时显示小红点*/
        val messageNum: Int = t.message
            ?.let { message ->
                message.takeIf { it > 0 }
                    ?: t.stuff
                        .takeIf { it != null && it == 0 }
                        .let { if (it != null) -1 else 0 }
            }
            ?: 0
        //消息
        badgeView(bnv.findViewById(R.id.tabMessage), messageNum)

        // For the Mine tab, stuff 4 gives 4, stuff 0 gives -1, and null or a negative value gives
        // 0.
        val stuffNum: Int = t.stuff.takeIf { it != null && it > 0 }
            ?: t.stuff
                .takeIf { it != null && it == 0 }
                .let { if (it != null) -1 else 0 }
        //我的
        badgeView(bnv.findViewById(R.id.tabMine), stuffNum)
    }

    /**
     * Reuses or creates the QBadgeView for target and binds it again; counts above 99 show as 99,
     * so 150 shows 99. A value of -1 keeps the default padding and a vertical offset of 7, while
     * other values get padding 3 and offset 6.
     */
    fun badgeView(target: View, num: Int) {
        badgeMap[target].let {
            val bv = it ?: QBadgeView(mContext)
            val badge = bv.bindTarget(target)
            badge.badgeNumber = if (num <= 99) num else 99
            badge.setBadgeTextSize(8f, true)
            if (num == -1) {
                badge.setGravityOffset(5f, 7f, true)
            } else {
                badge.setBadgePadding(3f, true)
                badge.setGravityOffset(5f, 6f, true)
            }
            badgeMap[target] = bv
        }
    }

    /**
     * 两秒内连续按两次返回键才退出
     * */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key in both branches. For example, presses at 10000 and
        // 11500 ms finish the activity, while presses at 10000 and 12500 ms each just show the
        // toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DateUtils.currentTime() - mExitTime > 2 * 1000) {
                Toasty.normal(this, "再按一次退出海鳗").show()
                mExitTime = DateUtils.currentTime()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * 底部导航下的fragment没必要再弹loadingDialog
     * */
    override fun needLoadingView(): Boolean = false


}
