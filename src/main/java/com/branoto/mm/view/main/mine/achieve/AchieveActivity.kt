/*
 * Shows a user's profile header and a list of medals, and lets the user equip a medal they have
 * reached. loadData asks the model for the profile. injectUserProfile stores it, requests the
 * medals and fills the header, and injectMedals passes the list to AchieveAdapter. Tapping a medal
 * picks one of three reused dialogs, and a reached medal's id waits in toDeployId until a confirm
 * button sends it to putMedal.
 */
package com.branoto.mm.view.main.mine.achieve

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustDescPromptDialog
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.TextDescConfirmDialog
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.decoration.DecorationForVerticalOnlyTop
import com.branoto.mm.remote.api.response.user.Medal
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_achieve.*

class AchieveActivity : BaseActivity(), AchievePresenter {

    // Receives this activity, which is the AchievePresenter it implements.
    private val model = AchieveViewModel(this)

    // Assigned only in injectUserProfile; reading it before that throws
    // UninitializedPropertyAccessException.
    lateinit var mUserProfile: UserProfile
    private val mAdapter = AchieveAdapter()

    //待装备的id
    private var toDeployId = ""

    //双按钮
    private val mTextDescConfirmDialog by lazy {
        // The cast holds because deployDialog returns the same instance it was given, here a
        // TextDescConfirmDialog.
        deployDialog(TextDescConfirmDialog()) as TextDescConfirmDialog
    }
    private val mTextConfirmDialog by lazy {
        deployDialog(TextConfirmDialog())
    }
    //单纯的文本提示
    private val mJustDescPromptDialog by lazy {
        JustDescPromptDialog()
    }

    // Both confirm dialogs share this setup. The listener reads toDeployId when the button is
    // pressed, not when the dialog is built, so it equips the medal last tapped; an empty id sends
    // nothing.
    fun deployDialog(dialog: TextConfirmDialog): TextConfirmDialog {
        dialog.apply {
            this.mConfirmText = "装备徽章"
            this.setConfirmListener {
                if (toDeployId.isNotEmpty()) {
                    model.putMedal(toDeployId)
                }
            }
        }
        return dialog
    }

    override fun getLayoutId(): Int = R.layout.activity_achieve

    override fun loadData(isRefresh: Boolean) {
        model.getUserProfile()
    }

    override fun initView() {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DecorationForVerticalOnlyTop(getDpInt(15)))
    }

    override fun bindListener() {
        super.bindListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as Medal?)?.let {
                // Only reached medals offer equipping; an unreached one gets a dialog that only
                // describes it.
                if (it.isReach) {
                    //记录待装备的徽章id
                    toDeployId = it.id

                    // A null or empty leftTime selects the plain confirm dialog; otherwise the
                    // dialog also states how long the medal lasts.
                    val leftTime = it.leftTime
                    //有剩余时间的徽章显示持续时间说明
                    if (!leftTime.isNullOrEmpty()) {
                        log("点击了---${it.title}")

                        // Each lazy dialog is created once and reused, so its title, content and
                        // desc are overwritten before every show.
                        mTextDescConfirmDialog.apply {
                            this.mTitle = "${it.emoji} ${it.title}"
                            this.mContent = "${it.description}"
                            this.mDesc = "该徽章持续${it.leftTime}，到期可再次点击佩戴"
                        }.show(supportFragmentManager, mTextDescConfirmDialog.dialogTag)
                    } else {
                        log("点击了---${it.title}")

                        mTextConfirmDialog.apply {
                            this.mTitle = "${it.emoji} ${it.title}"
                            this.mContent = it.description
                        }.show(supportFragmentManager, mTextConfirmDialog.dialogTag)
                    }

                } else {
                    //未获得时
                    mJustDescPromptDialog.apply {
                        this.mTitle = "${it.emoji} ${it.title}"
                        this.mContent = it.description
                        this.mDesc = "该徽章尚未获得"
                    }.show(supportFragmentManager, mJustDescPromptDialog.dialogTag)
                }
            }
        }
    }


    // Medals are requested only after a profile arrives, so the list never loads without one.
    override fun injectUserProfile(t: UserProfile) {
        mUserProfile = t
        //获取徽章列表
        model.getMedals()

        //解析界面信息
        ImageLoader.loadCircle(this, ImageConfigImpl.Builder {
            imageView {
                userIcon
            }
            url {
                mUserProfile.avatar
            }
        }.build())

        userName.text = mUserProfile.name
        level.text = "Lv${mUserProfile.scoreLevel}"
        // vipType 1 shows the silver icon and any other positive value, such as 2, the gold one;
        // zero or below leaves vipIcon's visibility untouched.
        if (mUserProfile.vipType > 0) {
            vipIcon.visibility = View.VISIBLE
            vipIcon.setImageResource(if (mUserProfile.vipType == 1) {
                R.mipmap.vip_silver
            } else {
                R.mipmap.vip_gold
            })
        }
        achieveProgress.text = "成就进度"
    }

    // Replaces the whole adapter list rather than appending to it.
    override fun injectMedals(t: List<Medal>) {
        mAdapter.setNewData(t)
    }
}
