/*
 * Runs the advert screen with a countdown: model.interval calls back every 100 ms, the skip label
 * counts down, and the screen moves to MainActivity when the countdown reaches its end or when the
 * user taps skip. toMainAty is the single exit: it clears the model, opens MainActivity and
 * finishes.
 */
package com.branoto.mm.view.enter.advert

import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.main.MainActivity
import kotlinx.android.synthetic.main.activity_advert.*

class AdvertActivity: BaseActivity(), AdvertPresenter {

    private val model = AdvertViewModel(this)

    override fun initView() {
        startInterval()
    }

    private fun startInterval() {
        model.interval(100L) {
            // Integer division by 10 groups ten callback values into one second. For example, the
            // value 25 gives second 2, so the label shows "跳过(1s)" and the screen leaves at once,
            // before the label would reach 0.
            val second = it.toInt() / 10
            jumpTo.text = "跳过(${3 - second}s)"
            if (second == 2) {
                toMainAty()
            }
        }
    }

    override fun loadData(isRefresh: Boolean) {
        ImageLoader.loadNativeAd(this, advertIcon)
    }

    override fun bindListener() {
        super.bindListener()
        jumpTo.setOnClickListener {
            toMainAty()
        }
    }

    override fun overrideStartAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun overrideFinishAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    // Reached from the countdown and the skip button.
    fun toMainAty() {
        model.clear()
        startActivity(MainActivity::class.java)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_advert
}
