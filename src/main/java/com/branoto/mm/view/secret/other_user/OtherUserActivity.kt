/*
 * Shows another user's profile: loads the user from intent extras through the view model, fills
 * the header views when the result arrives, and hosts a two-page pager with the user's posts and
 * details. The follow button and the more-options button open one shared single-choice dialog, and
 * the tapped item's text decides the action: follow changes, opening other screens, or opening the
 * post composer with a prefilled line. The model calls back into this activity through the
 * presenter methods (injectOtherUser, followSuccess, delFollowSuccess, followHasMax). A voice
 * button starts a media service and toggles playback; playback stops in onPause, and the model is
 * cleared in onDestroy.
 */
package com.branoto.mm.view.secret.other_user

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DisplayUserUtil
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.remote.api.response.user.OtherUser
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.mine.attention.AttentionActivity
import com.branoto.mm.view.secret.block.BlockActivity
import com.branoto.mm.view.secret.other_user.info.OtherUserInfoFragment
import com.branoto.mm.view.secret.other_user.photos.OtherUserPhotosFragment
import com.branoto.mm.view.secret.other_user.skills.OtherUserSkillsFragment
import com.branoto.mm.view.secret.post_secret.MediaService
import com.branoto.mm.view.secret.post_secret.PostSecretActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment

import kotlinx.android.synthetic.main.activity_other_user.*

import kotlin.random.Random

/**
 * Acts both as the screen and as the presenter the view model reports to; the model is built with
 * this activity.
 */
class OtherUserActivity : BaseActivity(), OtherUserPresenter {
    //<editor-fold defaultstate="collapsed" desc="状态定义区">
    var mUserId: String? = null
    var mUserName: String? = null
    override fun loadData(isRefresh: Boolean) {
        // Both ids come from the launching intent first and are overwritten by the server values
        // in injectOtherUser.
        mUserId = intent.getStringExtra("userId")
        mUserName = intent.getStringExtra("userName")
        model.getOtherUser(mUserId, mUserName)
        // The current user's own profile is read from the "app" preferences as JSON; its
        // gameInfo.id later picks the invite line.
        val spStr = getSharedPreferences("app", Context.MODE_PRIVATE)
                .getString("SPKEY_USER_PROFILE", "") ?: ""
        mUserProfile = (if (spStr.isEmpty()) null else GsonUtil.fromJson(spStr, UserProfile::class.java))!!
    }

    override fun initView() {
        deployViewPager()
        deployFollowOption()
        deployTouchOption()
    }

    /**
     * The option texts are also the keys matched in onSingleClick, so a label changed here must be
     * changed there too.
     */
    private fun deployTouchOption() {
        mTouchOption.apply {
            add(OtherUserOption("打招呼"))
            add(OtherUserOption("求情缘"))
            add(OtherUserOption("邀请开黑"))
            add(OtherUserOption("设置黑名单"))
            add(OtherUserOption("取消"))
        }
    }

    private fun deployFollowOption() {
        mFollowOption.apply {
            add(OtherUserOption("查看我的关注"))
            add(OtherUserOption("取消关注"))
            add(OtherUserOption("取消"))
        }
    }

    private val mTouchOption = ArrayList<OtherUserOption>()
    private val mFollowOption = ArrayList<OtherUserOption>()
    /**
     * One dialog instance serves both option lists; setData is called before every show to swap
     * which list it displays.
     */
    private val mSingleListDialog = SingleListDialog<OtherUserOption>().apply { hideTitle() }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="事件区">
    override fun bindListener() {
        super.bindListener()
        myTabLayout.setupWithViewPager(viewpager)
        myTabLayout.addDefaultListener()
        deployTabLayout()
        toFollow.setOnClickListener {
            // The label text doubles as the follow state: changeToFollow and changeToHasFollow set
            // it, so "关注" means not yet followed.
            if (followTv.text == "关注") {
                mUserId?.let { userId ->
                    model.putFollowSomeOne(userId.toInt())
                }
            } else {
                mSingleListDialog.setData(mFollowOption)
                mSingleListDialog.show(supportFragmentManager, mSecretListFragment.fragmentTag)
            }
        }
        toOperate.setOnClickListener {
            mSingleListDialog.setData(mTouchOption)
            mSingleListDialog.show(supportFragmentManager, mSecretListFragment.fragmentTag)
        }
        mSingleListDialog.setOnSingleListener(object : SingleDialogClickListener {
            override fun onSingleClick(position: Int) {
                when {
                    // Until an id is known, every option is ignored, including the ones that only
                    // open screens.
                    mUserId == null -> return
                    else -> {
                        // The option is looked up by the tapped position in whichever list was
                        // last passed to setData.
                        val option = mSingleListDialog.getItemData(position).option
                        when (option) {
                            "查看我的关注" -> {
                                startActivity(AttentionActivity::class.java)
                            }
                            "取消关注" -> {
                                model.delFollowSomeOne(mUserId!!.toInt())
                            }
                            "设置黑名单" -> {
                                startActivity(BlockActivity::class.java,
                                        IntentEntry("userName", "$mUserName"),
                                        IntentEntry("userId", "$mUserId"))
                            }
                            "打招呼" -> {
                                "@$mUserName ${mSayHello[getRandom(mSayHello.size)]}".toPostSecret()
                            }
                            "求情缘" -> {
                                "@$mUserName ${mRequestLove[getRandom(mRequestLove.size)]}".toPostSecret()
                            }
                            "邀请开黑" -> {
                                // Picks the invite line by the viewer's game id, e.g. "pubg" gives
                                // the pubg line; any id without an entry falls back to "other".
                                val temp = mPlayTogether[mUserProfile.gameInfo.id]
                                        ?: mPlayTogether["other"]
                                "@$mUserName $temp".toPostSecret()
                            }
                            else -> {}
                        }
                    }
                }
            }
        })
        toListen.setOnClickListener {
            // The service is started with the voice URL on every tap, before the player state
            // below is checked.
            Intent(this, MediaService::class.java).apply { putExtra("voiceUrl", mCoverVoice) }
                    .let { startService(it) }
            when {
                (PlayerUtil.getInstance().isPlaying() && !PlayerUtil.getInstance().isPausing()) -> {
                    PlayerUtil.getInstance().pause()
                }
                PlayerUtil.getInstance().isPausing() -> {
                    PlayerUtil.getInstance().start()
                }
                else -> {
                    // Every 300 ms the counter cycles three icons while the player is playing,
                    // e.g. tick 4 gives 4 % 3 = 1, so personal_voice_2 is shown.
                    model.interval(300) {
                        log("it=$it")
                        if (PlayerUtil.getInstance().isPlaying()) {
                            when (it % 3) {
                                0L -> {
                                    toListen.setImageResource(R.mipmap.personal_voice_1)
                                }
                                1L -> {
                                    toListen.setImageResource(R.mipmap.personal_voice_2)
                                }
                                2L -> {
                                    toListen.setImageResource(R.mipmap.personal_voice_3)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the post composer with this string as its prefilled content.
     */
    private fun String.toPostSecret() {
        startActivity(PostSecretActivity::class.java, IntentEntry("content", this))
    }

    /**
     * Returns a value from 0 up to size minus one; size must be positive, e.g. the two greetings
     * give 0 or 1.
     */
    private fun getRandom(size: Int) = Random.nextInt(size)

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops any voice playback started from it.
        PlayerUtil.getInstance().stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.clear()
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Activity特有功能">
    private fun refreshSecretList() {
        // The posts list is keyed by "mine_" plus the user id, so mUserId must be set before this
        // runs.
        mSecretListFragment.getCurrentData("mine_" + mUserId)
    }

    private val mOtherUserInfoFragment = OtherUserInfoFragment()
    private val mOtherUserPhotosFragment = OtherUserPhotosFragment()
    private val mOtherUserSkillsFragment = OtherUserSkillsFragment()
    /**
     * The posts fragment gets a "parent" argument naming this activity before it is attached.
     */
    private val mSecretListFragment = SecretListFragment().apply {
        injectInitData { it.putString("parent", "OtherUserActivity") }
    }

    private fun deployViewPager() {
        viewpager.adapter = Adapter(supportFragmentManager).apply {
            addFragment(mSecretListFragment, "动态")
            addFragment(mOtherUserInfoFragment, "资料")
        }
        // Higher than the two pages added, so both fragments stay alive while the user swipes
        // between them.
        viewpager.offscreenPageLimit = 4
    }

    private fun deployTabLayout() {
        // The tab texts come from the model, and each tab's text is taken by its index.
        model.getTabTexts()
            .run { myTabLayout.deployTab(size, true) { this[it] } }
        myTabLayout.selectedTabFirst()
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="网络请求成功">
    override fun injectOtherUser(t: OtherUser) {
        // Server values replace the intent extras before the posts list refreshes, because that
        // refresh builds its key from mUserId.
        mUserId = t.id.toString()
        mUserName = t.realName
        refreshSecretList()
        mOtherUserInfoFragment.injectOtherUser(t)
        if (t.isFollowed) {
            changeToHasFollow()
        }
        // Null or empty media fields are skipped, so the default background and hidden voice
        // button stay as they are.
        t.coverPic.takeUnless { it.isNullOrEmpty() }?.let {
            ImageLoader.load(this, ImageConfigImpl.Builder {
                imageView { userBg }
                url { it }
            }.build())
        }
        t.coverVoice.takeUnless { it.isNullOrEmpty() }?.let {
            toListen.visibility = View.VISIBLE
            // Set only here, so the voice button becomes usable only once a voice URL exists.
            mCoverVoice = it
        }
        t.timeActiveLabel.takeUnless { it.isEmpty() }?.let {
            onLineTime.text = t.timeActiveLabel
        }
        // Like counts below 100 are hidden, e.g. 42 shows "<100个" while 150 shows "150".
        receive.text = "被${t.fansCount}人关注,收到小心心" + t.numPraised.let { pr ->
            if (pr.toInt() >= 100) pr else "<100个"
        }
        userName.text = t.name
        DisplayUserUtil.helpUsername(userName, t.color)
        DisplayUserUtil.helperUserLevel(t.id, t.starNum, t.scoreLevel, userLevel)
        DisplayUserUtil.helpUserVip(t.vipType, vipIcon)
        genderIcon.apply {
            // Gender 1 shows the male icon; every other value, including unknown ones, shows the
            // female icon.
            setImageResource(when (t.gender) {
                1 -> R.mipmap.male
                else -> R.mipmap.female
            })
        }
        ImageLoader.loadCircle(this, ImageConfigImpl.Builder {
            imageView { userIcon }
            url { t.avatar }
        }.build())
        signature.text = t.signature
    }

    override fun followSuccess() {
        OperationToastUtil.toastSuccess(this, "成功")
        // Updates the label after the server confirms, which also flips the toFollow branch to the
        // options dialog.
        changeToHasFollow()
    }

    override fun delFollowSuccess() {
        OperationToastUtil.toastSuccess(this, "成功")
        changeToFollow()
    }

    override fun onStop() {
        super.onStop()
        // Posts an event with flag 55 each time the screen stops, whether or not the follow state
        // changed.
        refreshAttentionActivity()
    }

    private fun refreshAttentionActivity() {
        EventBusUtil.post(BaseEvent().apply {
            flag = 55
        })
    }

    private fun changeToHasFollow() {
        followTv.text = "已关注"
        followIv.setImageResource(R.mipmap.hook_black)
    }

    private fun changeToFollow() {
        followTv.text = "关注"
        followIv.setImageResource(R.mipmap.plus_black)
    }

    override fun followHasMax() {
        toastError("关注数量已达上限")
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="通用变量区">
    private val model = OtherUserViewModel(this)

    /**
     * Assigned in loadData from stored preferences.
     */
    lateinit var mUserProfile: UserProfile
    lateinit var mCoverVoice: String
    override fun getLayoutId(): Int {
        return R.layout.activity_other_user
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="内部类区">
    class Adapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Fragments and titles are kept as parallel lists; addFragment appends to both so a
         * position maps to the same page in each.
         */
        private val mFragments = ArrayList<Fragment>()
        private val mFragmentTitles = ArrayList<String>()

        fun addFragment(fragment: Fragment, title: String) {
            mFragments.add(fragment)
            mFragmentTitles.add(title)
        }

        override fun getItem(position: Int): Fragment {
            // Positions come from the pager and stay below getCount, which is the fragment list
            // size.
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitles[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Extras">
    private val mSayHello: ArrayList<String> by lazy {
        arrayListOf("今天天气不错，，我可以认识一下你吗？",
                "hi，处个亲友如何？")
    }
    private val mRequestLove: ArrayList<String> by lazy {
        arrayListOf(
                "我稀罕你，我们处情缘吧~~~",
                "做我的情缘，或者我做你的情缘~",
                "苦海无边，回头……回头是我",
                "做情缘吧！行就答应，不行...不行我再想想办法")
    }
    /**
     * Keys are matched against the viewer's gameInfo.id; "other" is the fallback entry used when
     * no key matches.
     */
    private val mPlayTogether: HashMap<String, String> by lazy {
        hashMapOf(
                "jx3" to "龙门吃鸡还是战场野外pvp，我都6",
                "pubg" to "一起吃鸡吗？我舔包贼6",
                "wz" to "一起来一盘紧张又刺激的王者荣耀如何？",
                "other" to "一起来开黑吧~"
        )
    }

    //</editor-fold>
}
