/*
 * Loads one secret for the room and type passed in the intent extras, then shows its author, text,
 * first image and optional voice clip. The view model calls back into injectSecret when the
 * response arrives. toNext requests again and replaces what is shown. toSee opens
 * SecretDetailActivity with the loaded id, and back finishes the screen. Each of these, and
 * onStop, first stops the shared player.
 */
package com.branoto.mm.view.find.old_secret.detail

import android.view.View
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.findFragmentByTag
import com.branoto.mm.helper.utils.hideFragment
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.helper.utils.showFragment
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.remote.api.request.find.OldSecretRequest
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import com.branoto.mm.view.secret.secretdetail.record.RecordFragment
import kotlinx.android.synthetic.main.activity_old_secret_detail.*

class OldSecretDetailActivity : BaseActivity(), OldSecretDetailPresenter {
    // The model keeps this activity as its presenter, so responses come back through injectSecret
    // and toastError.
    private val model = OldSecretDetailViewModel(this)

    // One lazily created fragment is reused across every toNext load; its fragmentTag decides
    // whether it is already attached.
    val mRecordFragment: RecordFragment by lazy {
        RecordFragment()
    }

    // Set only in injectSecret. Tapping toSee before the first response arrives does nothing.
    lateinit var mSecretResponse: SecretResponse

    override fun getLayoutId(): Int {
        return R.layout.activity_old_secret_detail
    }

    override fun initView() {

    }

    // isRefresh is ignored: every call re-sends the same roomId and type, and the response
    // overwrites everything shown.
    override fun loadData(isRefresh: Boolean) {
        val postType = intent.getStringExtra("type")
        val roomId = intent.getStringExtra("roomId")
        model.postLuckySecret(OldSecretRequest(roomId, postType))
    }

    override fun bindListener() {
        super.bindListener()

        toNext.setOnClickListener {
            // Stop the current voice before the next secret replaces it.
            PlayerUtil.getInstance().stop()
            loadData(true) }

        toSee.setOnClickListener {
            if (!::mSecretResponse.isInitialized) return@setOnClickListener
            PlayerUtil.getInstance().stop()
            startActivity(SecretDetailActivity::class.java, IntentEntry("id", mSecretResponse.id.toString()))
        }

        titleBar.setOnBackClickListener {
            PlayerUtil.getInstance().stop()
            finishThis()
        }
    }

    override fun onStop() {
        super.onStop()
        PlayerUtil.getInstance().stop()
    }

    override fun injectSecret(t: SecretResponse) {
        mSecretResponse = t

        // 头像
        ImageLoader.loadCircle(this, ImageConfigImpl.Builder {
            imageView { icon }
            url { t.user.avatar }
        }.build())
        name.text = t.user.name
        // Time and server are joined by a single space.
        from.text = "${t.time} ${t.server}"
        content.text = t.content
        // Only images[0] is displayed; with three images the other two are dropped, and with none
        // the view is removed from layout.
        if (!t.images.isNullOrEmpty()) {
            pic.visibility = View.VISIBLE
            val picUrl = t.images[0]
            ImageLoader.load(this, ImageConfigImpl.Builder {
                imageView { pic }
                url { picUrl }
            }.build())
        } else {
            pic.visibility = View.GONE
        }
        // With a voice URL, the fragment is attached into recordFrame the first time and just
        // re-shown on later loads, each time with the new URL set beforehand.
        if (!t.voice.isNullOrEmpty()) {
            mRecordFragment.mVoiceUrl = t.voice
            if (findFragmentByTag(mRecordFragment.fragmentTag) == null) {
                replaceFragment(R.id.recordFrame, mRecordFragment, mRecordFragment.fragmentTag)
            } else {
                showFragment(mRecordFragment)
            }
        } else {
            // Without voice, hide the fragment only when an earlier load attached it.
            if (findFragmentByTag(mRecordFragment.fragmentTag) != null) {
                hideFragment(mRecordFragment)
            }
        }
    }
}
