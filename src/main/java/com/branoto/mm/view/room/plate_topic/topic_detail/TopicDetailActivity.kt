/*
 * Shows one topic's detail above an embedded SecretListFragment and lets the user toggle the
 * subscription. loadData takes the topic id from the intent, points the fragment at "topic_<id>"
 * and requests the detail. injectTopicDetail then fills the header and picks the button style. A
 * click sends the opposite of the current subscribed flag, and updateSuccess stores the new flag
 * and restyles the button. The styling depends on whether the topic has a cover image, so both
 * button helpers read mTopicDetail and must run only after it is set.
 */
package com.branoto.mm.view.room.plate_topic.topic_detail

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.remote.api.request.room.UpdateTopic
import com.branoto.mm.remote.api.response.main.community.TopicDetail
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment
import kotlinx.android.synthetic.main.activity_topic_detail.*

class TopicDetailActivity : BaseActivity(), TopicDetailPresenter {
    private val model = TopicDetailViewModel(this)
    private val mSecretListFragment = SecretListFragment()
    // This is set only by injectTopicDetail. Clicking collectTopic before the detail arrives
    // does nothing.
    lateinit var mTopicDetail: TopicDetail
    lateinit var mUserProfile: UserProfile

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun loadData(isRefresh: Boolean) {
        val topicId = intent.getStringExtra("topicId")
        // The same id is prefixed with "topic_" for the list fragment but sent bare for the detail
        // request.
        mSecretListFragment.getCurrentData("topic_$topicId")
        model.getTopicDetailById(topicId)
    }

    override fun initView() {
        val mUserProfileStr = getSharedPreferences("app", Context.MODE_PRIVATE)
            .getString("SPKEY_USER_PROFILE", "") ?: ""
        // A stored profile is needed here: with an empty preference the null branch is forced with
        // !! and throws.
        mUserProfile =
                (if (mUserProfileStr.isNotEmpty()) GsonUtil.fromJson(mUserProfileStr, UserProfile::class.java) else null)!!
        // The list fragment is placed into topicListFrame under its own tag.
        replaceFragment(R.id.topicListFrame, mSecretListFragment, mSecretListFragment.fragmentTag)
    }

    override fun bindListener() {
        super.bindListener()

        collectTopic.setOnClickListener {
            if (!::mTopicDetail.isInitialized) return@setOnClickListener
            // The target state is the negation of the current flag, sent in the request body and
            // again as the third argument. mTopicDetail itself changes only in updateSuccess, so
            // repeated clicks before that send the same value.
            model.putUpdateTopic(
                mTopicDetail.id.toString(),
                UpdateTopic(!mTopicDetail.subscribed),
                !mTopicDetail.subscribed
            )
        }
    }

    override fun injectTopicDetail(t: TopicDetail) {
        mTopicDetail = t

        titleBar.setTitle("话题#${t.text}#")
        topicName.text = t.text
        introduce.text = t.introduce
        // With a cover, the image fills coverBg, topLine is hidden and the text keeps its layout
        // colours. Without one, the name and intro switch to dark and grey text.
        if (t.cover != null) {
            val configBuilder = ImageConfigImpl.Builder {
                imageView { coverBg }
                url { t.cover }
            }
            ImageLoader.load(this, configBuilder.build())
            topLine.visibility = View.GONE
        } else {
            topicName.setTextColor(ContextCompat.getColor(this, R.color.title_black_33))
            introduce.setTextColor(ContextCompat.getColor(this, R.color.grey_99))
        }

        if (t.subscribed) showSubscribed() else showUnsubscribed()
    }

    private fun showSubscribed() {
        collectTopic.let {
            it.text = "已收藏"
            // Clears any icon that showUnsubscribed set.
            it.setCompoundDrawables(null, null, null, null)
            // With a cover, the background and text colour stay as they were, so only the label
            // and icon change.
            if (mTopicDetail.cover == null) {
                val dw = it.resources?.getDrawable(R.drawable.bg_corners_4_solid_transparent_stroke_1_99, theme)
                it.background = dw
                it.setTextColor(ContextCompat.getColor(this, R.color.grey_99))
            }
        }
    }

    private fun showUnsubscribed() {
        collectTopic.let {
            it.text = "收藏"
            if (mTopicDetail.cover != null) {
                val drawable = it.resources?.getDrawable(R.mipmap.collect_white, theme)
                // setCompoundDrawables draws only within bounds already set on the drawable, so
                // they are sized to its minimum width and height first.
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                it.setCompoundDrawables(drawable, null, null, null)
            } else {
                // Without a cover, the icon, outline and text all use the style colour.
                val drawable = it.resources?.getDrawable(R.mipmap.collect_style, theme)
                drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                it.setCompoundDrawables(drawable, null, null, null)
                val dw =
                    it.resources?.getDrawable(R.drawable.bg_corners_4_solid_transparent_stroke_1_style_color, theme)
                it.background = dw
                it.setTextColor(ContextCompat.getColor(this, R.color.style_color))
            }
        }
    }

    override fun updateSuccess(subscribed: Boolean) {
        log("走没走-===="+subscribed)
        // Storing the flag makes the next click send its opposite. For example, true here means
        // the next click sends false.
        mTopicDetail.subscribed = subscribed
        if (subscribed)showSubscribed() else showUnsubscribed()
    }
}
