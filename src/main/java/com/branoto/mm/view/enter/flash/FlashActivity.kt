/*
 * Runs the splash screen. It asks for permissions first, and only when they are granted does
 * loadData ask the model for the API URL. Depending on the stored token, prepareData either runs
 * beforePrepare, which leads to requestAd saving the first ad image, or fetches emojis and saves
 * them. A one-second timer and the model's callbacks both call toNextAty. That method opens the
 * screen chosen in initView only once showTime is above 1 and loadCompleted is true.
 */
package com.branoto.mm.view.enter.flash

import android.Manifest
import android.app.Activity
import android.os.Bundle
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.SDFileHelper
import com.branoto.mm.remote.api.response.comment.Jx3Emoji
import com.branoto.mm.remote.api.response.user.Ads
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.aty.BasePrepareInfoActivity
import com.branoto.mm.view.enter.advert.AdvertActivity
import com.branoto.mm.view.enter.login.LoginActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FlashActivity: BasePrepareInfoActivity(), FlashPresenter {

    private val model = FlashViewModel(this)
    /**
     * Built only the first time a refusal is shown; confirming it finishes the activity.
     */
    private val justPromptDialog by lazy {
        JustPromptDialog().apply {
            setMContent("请前往设置-授权管理页面授予权限！")
            setConfirmListener {
                finishThis()
            }
        }
    }
    override var autoRefresh = false

    /**
     * Set in initView. toNextAty dereferences it with !!, which works because the timer's first
     * tick comes a second after initView assigns it.
     */
    private var targetClazz: Class<out BaseActivity>? = null
    /**
     * Set to true by the ad save, the last emoji save, or the view model through loadCompleted().
     */
    var loadCompleted = false

    /**
     * Counts the one-second timer ticks.
     */
    private var showTime = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        request()
    }

    private fun request() {
        val rxPermission = rxPermissions
        // RxPermissions emits a single true only when every listed permission is granted.
        val observable = rxPermission.request(
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        observable.subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Boolean) {
                if (t) {
                    loadData(true)
                }  else {
                    // On refusal, no loading starts; the dialog is the only way left out of the
                    // screen.
                    justPromptDialog.show(supportFragmentManager, "JustPromptDialog")
                    setResult(Activity.RESULT_CANCELED)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        })
    }

    override fun loadData(isRefresh: Boolean) {
        model.getApiUrl()
    }

    override fun prepareData() {
        // A stored token leads to the logged-in prepare flow. Without one, only the emoji list is
        // fetched.
        if (getSpValue("TOKEN").isNotEmpty()) {
            model.beforePrepare()
        } else {
            model.getJx3EmojiAndSaveToNative()
        }
    }

    override fun initView() {
        startInterval()
        val token = sharedPreferences.getString("TOKEN", "")
        // If the token is null or empty, the next screen is LoginActivity; otherwise it is
        // AdvertActivity.
        targetClazz = if (!token.isNullOrEmpty()) AdvertActivity::class.java else LoginActivity::class.java
    }

    private fun startInterval() {
        model.interval(1000L) {
            showTime += 1
            toNextAty()
        }
    }

    override fun bindListener() {
    }

    override fun overrideStartAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun overrideFinishAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun toNextAty() {
        // Both conditions must hold. For example, if loading ends after the first tick (showTime
        // 1), navigation waits for tick 2. If loadCompleted stays false, each tick returns here
        // and nothing happens.
        if (showTime <= 1 || !loadCompleted) {
            return
        }
        startActivity(targetClazz!!)
        model.clear()
        finishThis()
    }

    override fun getLayoutId(): Int = R.layout.activity_flash

    override fun isFitsSystemWindows(): Boolean = true

    override fun requestAd(ads: List<Ads>) {
        // Only ads[0] is saved. An empty list leaves loadCompleted for other paths to set.
        if (ads.isNotEmpty()) {
            val fileHelper = SDFileHelper(applicationContext).apply {
                saveSuccess = {
                    loadCompleted = true
                }
            }
            fileHelper.savePicture(ads[0].iconUrl, "ad.jpg", SDFileHelper.Directory.PICTURE)
        }
    }

    override fun saveJx3Emoji(t: List<Jx3Emoji>) {
        // Stores each emoji's text as the key for its name.
        getSpEmojiEditor {
            for (emoji in t) {
                it.putString(emoji.text, emoji.name)
            }
        }
        val fileHelper = SDFileHelper(applicationContext)
        for ((index, emoji) in t.withIndex()) {
            // The one helper's saveSuccess is replaced on every pass. Only the callback made for
            // index t.size - 1 marks loading done and tries to navigate. An empty list sets
            // nothing here.
            fileHelper.saveSuccess = {
                if (index == t.size - 1) {
                    loadCompleted = true
                    toNextAty()
                }
            }
            fileHelper.savePicture(emoji.url, emoji.name, SDFileHelper.Directory.EMOTION)
        }
    }

    /**
     * Called by FlashViewModel after prepare succeeds or returns 401.
     */
    override fun loadCompleted() {
        loadCompleted = true
    }
}
