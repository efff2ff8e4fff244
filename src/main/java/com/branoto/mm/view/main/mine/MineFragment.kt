/*
 * Builds the signed-in user's "mine" page: a profile header, a four-column grid of tabs and a list
 * of options, each of which opens another screen chosen by its title text. The model is created
 * with this fragment as its MinePresenter, and refreshData asks it for the profile whenever the
 * page resumes or is shown again. The result comes back through injectUserProfile, which fills the
 * header, rebuilds the option list and then requests message badges, and injectBadge builds the
 * tab grid from those badges. The voice button plays the profile's cover voice through
 * MediaService and PlayerUtil, and playback is stopped and the model cleared on pause or when the
 * page becomes invisible.
 */
package com.branoto.mm.view.main.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.DateManager
import com.branoto.mm.helper.utils.DisplayUserUtil
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.find.integral_mall.IntegralMallActivity
import com.branoto.mm.view.main.mine.achieve.AchieveActivity
import com.branoto.mm.view.main.mine.attention.AttentionActivity
import com.branoto.mm.view.main.mine.bind_info.BindInfoActivity
import com.branoto.mm.view.main.mine.haiman_wechat.HaimanWeChatActivity
import com.branoto.mm.view.main.mine.setup.SetupActivity
import com.branoto.mm.view.main.mine.setup.info.UserInfoSettingActivity
import com.branoto.mm.view.main.mine.share.ShareActivity
import com.branoto.mm.view.main.mine.sign_in.SignInActivity
import com.branoto.mm.view.main.mine.to_bind.ToBindActivity
import com.branoto.mm.view.main.mine.vip.VipCentreActivity
import com.branoto.mm.view.room.switch_.RoomSwitchActivity
import com.branoto.mm.view.secret.comment.CommentListActivity
import com.branoto.mm.view.secret.mine.MineSecretActivity
import com.branoto.mm.view.secret.post_secret.MediaService
import com.branoto.mm.view.webview.WebActivity

class MineFragment : BaseFragment(), MinePresenter {

    /**
     * Constructed with this fragment, so the model holds a reference to it for the whole fragment
     * lifetime.
     */
    val model: MineViewModel = MineViewModel(this)
    /**
     * Null until the first injectUserProfile; the "绑定" tab and injectBadge both read it.
     */
    private var mUserProfile: UserProfile? = null //用户信息
    private val mTabAdapter = MineTabAdapter()
    private val mOptionAdapter = MineOptionAdapter()
    /**
     * Assigned only in initUserView when the profile has a non-empty coverVoice, and read by the
     * voice button's click handler.
     */
    lateinit var mCoverVoice: String

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView() {
        initRecyclerView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A show or hide transaction calls this rather than onResume, so the profile is reloaded
        // here each time the page is shown again.
        if (!hidden) refreshData()
    }

    //刷新数据
    private fun refreshData() {
        model.getUserProfile()
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.tabRecycler).run {
            adapter = mTabAdapter
            // Four columns, so tabs wrap in rows of four; for example, eight tabs take two rows.
            layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
        }
        view!!.findViewById<RecyclerView>(R.id.optionRecycler).run {
            adapter = mOptionAdapter
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(MineOptionDecoration().apply {
                setColor(ContextCompat.getColor(mContext, R.color.grey_f5))
            })
        }
    }

    override fun bindListener() {
        super.bindListener()
        view!!.findViewById<ImageView>(R.id.userAvatar).setOnClickListener {
            startActivity(UserInfoSettingActivity::class.java)
        }
        // Dispatch is by the displayed title string, so the titles produced by model.getTabData
        // must match these literals exactly; a title with no branch does nothing.
        mTabAdapter.setOnItemClickListener { adapter, view, position ->
            val data: MineTabBean? = mTabAdapter.getItem(position) as MineTabBean?
            if (data != null) {
                when (data.title) {
                    "会员" -> {
                        startActivity(VipCentreActivity::class.java)
                    }
                    "圈子" -> {
                        startActivity(RoomSwitchActivity::class.java)
                    }
                    "关注" -> {
                        startActivity(AttentionActivity::class.java)
                    }
                    "每日签到" -> {
                        startActivity(SignInActivity::class.java)
                    }
                    "我的成就" -> {
                        startActivity(AchieveActivity::class.java)
                    }
                    "积分" -> {
                        startActivity(IntegralMallActivity::class.java)
                    }
                    "绑定" -> {
                        // A profile that is not loaded yet also counts as empty here, so it leads
                        // to ToBindActivity; only a non-empty cpName opens BindInfoActivity.
                        if (mUserProfile?.cpName.isNullOrEmpty()) {
                            startActivity(ToBindActivity::class.java)
                        } else {
                            startActivity(BindInfoActivity::class.java)
                        }
                    }
                    "设置" -> {
                        startActivity(SetupActivity::class.java)
                    }
                }
            }
        }
        // Same title-based dispatch as the tab grid; "每日签到" is matched here but opens nothing.
        mOptionAdapter.setOnItemClickListener { adapter, view, position ->
            val data: MineOptionBean? = mOptionAdapter.getItem(position) as MineOptionBean?
            if (data != null) {
                when (data.title) {
                    "我的秘密" -> {
                        startActivity(MineSecretActivity::class.java, IntentEntry("subType", "mine"))
                    }
                    "我的评论" -> {
                        startActivity(CommentListActivity::class.java, IntentEntry("from", "mine"))
                    }
                    "海鳗微信版" -> {
                        startActivity(HaimanWeChatActivity::class.java)
                    }
                    "常见问题解答" -> {
                        // The page URL is the stored "apiUrl" with a trailing "api/" removed, plus
                        // a page path: "X/api/" gives "X/m/user/faq/faq". Without that suffix the
                        // path is appended directly to the unchanged value.
                        startActivity(WebActivity::class.java,
                            IntentEntry("title", "常见问题解答"),
                            IntentEntry("url", getSpValue("apiUrl").removeSuffix("api/") + "m/user/faq/faq")
                        )
                    }
                    "隐私政策" -> {
                        startActivity(WebActivity::class.java,
                            IntentEntry("title", "隐私政策"),
                            IntentEntry("url", getSpValue("apiUrl").removeSuffix("api/") + "ssr-pages-privacy")
                        )
                    }
                    "用户协议" -> {
                        startActivity(WebActivity::class.java,
                            IntentEntry("title", "用户协议"),
                            IntentEntry("url", getSpValue("apiUrl").removeSuffix("api/") + "pages/agreement")
                        )
                    }
                    "分享有礼" -> {
                        startActivity(ShareActivity::class.java)
                    }
                    "每日签到" -> {
                    }
                }
            }
        }
        view!!.findViewById<ImageView>(R.id.toListen).setOnClickListener {
            //因为用service来播放音乐 需要开启service
            mContext.startService(Intent(mContext, MediaService::class.java).apply {
                // The service gets the voice URL under the "voiceUrl" extra each time the button
                // is tapped.
                putExtra("voiceUrl", mCoverVoice)
            })
            // This is a three-way toggle: playing and not paused pauses, paused resumes, and any
            // other state starts the icon animation below.
            if (PlayerUtil.getInstance().isPlaying() && !PlayerUtil.getInstance().isPausing()) {
                //暂停播放
                PlayerUtil.getInstance().pause()
            } else if (PlayerUtil.getInstance().isPausing()) {
                PlayerUtil.getInstance().start()
            } else {
                // Each tick, while PlayerUtil reports playing, the icon shows frame tick % 3; tick
                // 7 gives 7 % 3 = 1, so personal_voice_2 is shown. When not playing, the icon
                // keeps its last frame.
                model.interval(300) {
                    log("it=$it")
                    if (PlayerUtil.getInstance().isPlaying()) {
                        when ((it % 3).toInt()) {
                            0 -> view!!.findViewById<ImageView>(R.id.toListen)
                                .setImageResource(R.mipmap.personal_voice_1)
                            1 -> view!!.findViewById<ImageView>(R.id.toListen)
                                .setImageResource(R.mipmap.personal_voice_2)
                            2 -> view!!.findViewById<ImageView>(R.id.toListen)
                                .setImageResource(R.mipmap.personal_voice_3)
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty; the profile is fetched through refreshData from onResume and onHiddenChanged
     * instead.
     */
    override fun loadData(isRefresh: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Leaving the user's view stops playback and clears the model, the same pair of steps as
        // onPause.
        if (!isVisibleToUser) {
            PlayerUtil.getInstance().stop()
            model.clear()
        }
    }

    override fun onPause() {
        super.onPause()
        PlayerUtil.getInstance().stop()
        model.clear()
    }

    override fun saveUserProfileToSP(userProfile: String) {
        // Stores the profile string as given, under the key "SPKEY_USER_PROFILE".
        getSpEditor { it.putString("SPKEY_USER_PROFILE", userProfile) }
    }

    override fun injectUserProfile(t: UserProfile) {
        // The field is set before anything else so that initUserView and the later injectBadge
        // both see the new profile.
        mUserProfile = t
        initUserView(mUserProfile)
        mUserProfile?.run {
            // The option list is rebuilt from the post, comment and medal counts.
            mOptionAdapter.setNewData(model.getOptionData(numPost, numComment, medalCount))
        }
        // Badges are requested only after a profile arrives, so every profile load is followed by
        // one badge request.
        model.getMessageBadges()
    }

    override fun injectBadge(t: MessageBadge) {
        // Set before setNewData so the adapter has the follow count when it rebinds; with no
        // profile loaded it is 0.
        mTabAdapter.numFollow = mUserProfile?.numFollow ?: 0
        if (t.type == "stuff") {
            // Only a badge of type "stuff" passes point, games and setting to the tab builder; any
            // other type gets the default tabs.
            mTabAdapter.setNewData(model.getTabData(t.point, t.games, t.setting))
        } else {
            mTabAdapter.setNewData(model.getTabData())
        }
    }

    /**
     * Does nothing for a null profile. The gender icon is male only when gender is 1, and female
     * for any other value. Registration days are counted from timeJoin times 1000, treated as
     * milliseconds, up to the current time.
     */
    private fun initUserView(userProfile: UserProfile?) {
        userProfile?.run {
            // The name is set first, and DisplayUserUtil then styles the same TextView with
            // nameColor.
            view!!.findViewById<TextView>(R.id.userName).text = name
            //显示用户昵称
            DisplayUserUtil.helpUsername(view!!.findViewById<TextView>(R.id.userName), nameColor)

            ImageLoader.loadCircle(this@MineFragment, ImageConfigImpl.Builder {
                imageView { view!!.findViewById<ImageView>(R.id.userAvatar) }
                url { avatar }
            }.build())
            //没有封面图时用头像作封面
            if (!coverPic.isNullOrEmpty()) {
                // Uses the cover picture when present; otherwise the avatar URL fills the cover
                // view too.
                ImageLoader.load(this@MineFragment, ImageConfigImpl.Builder {
                    imageView { view!!.findViewById<ImageView>(R.id.coverIcon) }
                    url { coverPic }
                }.build())
            } else {
                ImageLoader.load(this@MineFragment, ImageConfigImpl.Builder {
                    imageView { view!!.findViewById<ImageView>(R.id.coverIcon) }
                    url { avatar }
                }.build())
            }
            // scoreLevel 5 gives "Lv5". helperUserLevel is later passed this same TextView along
            // with id, starNum and the level.
            view!!.findViewById<TextView>(R.id.mineLevel).text = "Lv$scoreLevel"
            //会员标识
            if (vipType > 0) {
                // Shown only for a positive vipType: 1 shows the silver badge and any other
                // positive value the gold one. Zero or below leaves the icon as the layout sets
                // it.
                view!!.findViewById<ImageView>(R.id.vipIcon).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.vipIcon)
                    .setImageResource(if (vipType == 1) R.mipmap.vip_silver else R.mipmap.vip_gold)
            }
            //性别
            view!!.findViewById<ImageView>(R.id.genderIcon)
                .setImageResource(
                    if (gender == 1) R.mipmap.male else R.mipmap.female
                )
            //设置用户等级
            DisplayUserUtil.helperUserLevel(
                id, starNum, scoreLevel.toFloat(),
                view!!.findViewById<TextView>(R.id.mineLevel)
            )
            //经验值
            view!!.findViewById<TextView>(R.id.experience).text = "经验值" + score
            //个性签名
            view!!.findViewById<TextView>(R.id.signature).text = signature
            //注册天数
            view!!.findViewById<TextView>(R.id.registerDays).text = "注册天数" +
                    DateManager.diffTimeToDay(timeJoin * 1000L, System.currentTimeMillis())
            //登陆时间
            if (timeActiveLabel.isNotEmpty()) {
                // An empty label leaves the text the view already has.
                view!!.findViewById<TextView>(R.id.onLineTime).text = timeActiveLabel
            }
            //被关注
            view!!.findViewById<TextView>(R.id.receive).text =
                "被" + fansCount + "人关注,累计收到小心心 " + numPraised
            //个人音频
            if (!coverVoice.isNullOrEmpty()) {
                // With no coverVoice the button keeps its layout visibility and mCoverVoice stays
                // unassigned.
                view!!.findViewById<ImageView>(R.id.toListen).visibility = View.VISIBLE
                mCoverVoice = coverVoice
            }
        }
    }
}
