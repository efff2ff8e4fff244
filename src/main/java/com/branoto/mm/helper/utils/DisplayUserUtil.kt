/*
 * Styles user-profile views: nickname color and strike-through, star or "Lv" level text with a
 * level-dependent color, and a VIP badge. Levels of 7 and above get an endlessly repeating
 * text-color animator. These animators are kept per TextView in levelAnimators, so starting a new
 * one or calling closeStarAnimation cancels the old one. interval runs a periodic callback on the
 * main thread and adds its subscription to the shared compositeDisposable.
 */
package com.branoto.mm.helper.utils

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.branoto.mm.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

object DisplayUserUtil {
    /**
     * This holds every interval subscription. Nothing in this object disposes of it or clears it,
     * so ticks go on until a caller does.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Weak keys let an entry drop once its TextView is garbage collected, and each view holds at
     * most one animator.
     */
    private val levelAnimators = WeakHashMap<TextView, ObjectAnimator>()

    /**
     * 昵称为黑名单，显示成灰色并加上横线，
     * 黑名单转换为灰色
     */
    fun helpUsername(userNameTv: TextView, colorString: String?) {
        //账号处理为黑名单，将昵称变为灰色并加删除线
        val color = ColorUtil.parseColor(colorString, "#333333")
        // Only the exact value "dead" adds strike-through. Assigning flags replaces every paint
        // flag, so any other flags on the paint are dropped.
        val flag = if (colorString == "dead") Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG else Paint.ANTI_ALIAS_FLAG
        userNameTv.setTextColor(color)
        val paint = userNameTv.paint
        paint.flags = flag
    }

    /**
     * 处理等级闪电效果
     */
    private fun helpUserBling(scoreLevel: Float, levelTv: TextView) {
        if (scoreLevel >= 7) {
            //七级以上闪动效果
            helpLightning(levelTv)
        } else {
            closeStarAnimation(levelTv)
        }
    }

    /**
     * 闪电
     */
    fun helpLightning(tv: TextView): ObjectAnimator {
        val animator = ObjectAnimator.ofArgb(
            tv, "textColor",
            Color.argb(0xff, 0xff, 0x0, 0x0), Color.argb(0xff, 0xfa, 0x8c, 0x35)
        )
        animator.repeatCount = Animation.INFINITE
        animator.duration = 500
        // put returns the animator previously stored for this view, and cancelling it means two
        // animators never drive the same text color.
        levelAnimators.put(tv, animator)?.cancel()
        animator.start()
        return animator
    }

    /**
     * 关闭动画
     */
    fun closeStarAnimation(starTv: TextView) {
        levelAnimators.remove(starTv)?.cancel()
        // clearAnimation stops only view Animations, not ObjectAnimators, so the map entry is
        // cancelled first. The text keeps whatever color the animator last set.
        starTv.clearAnimation()
    }

    /**
     * 处理用户等级
     * @param uid 用户id
     * @param starNum 星级个数
     * @param scoreLevel 用户等级
     * @param levelTv 显示等级的textView
     */
    fun helperUserLevel(uid: Int, starNum: Int, scoreLevel: Float, levelTv: TextView) {
        var star = ""
        // A uid of 0 or a level that is not positive clears the text and stops any flashing.
        // DecimalFormat "#.#" keeps one optional decimal: starNum 3 with level 6.5 gives "★★★6.5",
        // and starNum 0 with 7.0 gives "Lv7".
        if (uid != 0 && scoreLevel > 0.0f) {
            val df = DecimalFormat("#.#")
            val clStr = df.format(scoreLevel)
            if (starNum > 0) {
                for (i in 0 until starNum) {
                    star += "★"
                }
                levelTv.text = star + clStr
            } else {
                levelTv.text = "Lv$clStr"
            }
            dealWithLevelColor(scoreLevel = scoreLevel, levelTv)
        } else {
            levelTv.text = ""
            closeStarAnimation(levelTv)
        }
    }

    /**
     * 根据等级全局修改
     */
    private fun dealWithLevelColor(scoreLevel: Float, levelTv: TextView) {
        // Stopping the animator first keeps it from overwriting the static color chosen below.
        // Thresholds are checked from the highest down, so 6.5 lands in the 6 band.
        closeStarAnimation(levelTv)
        if (scoreLevel >= 7) {
            //七级以上闪动效果
            helpLightning(levelTv)
        } else if (scoreLevel >= 6) {
            //红色
            levelTv.setTextColor(Color.parseColor("#FF4500"))
        } else if (scoreLevel >= 5) {
            //橙色
            levelTv.setTextColor(Color.parseColor("#FFA500"))
        } else if (scoreLevel >= 4) {
            //紫色
            levelTv.setTextColor(Color.parseColor("#DA70D6"))

        } else if (scoreLevel >= 3) {
            //蓝色
            levelTv.setTextColor(Color.parseColor("#0000FF"))

        } else if (scoreLevel >= 2) {
            //绿色
            levelTv.setTextColor(Color.parseColor("#008000"))

        } else if (scoreLevel >= 1) {
            //深灰色
            levelTv.setTextColor(Color.parseColor("#777777"))
        } else if (scoreLevel >= 0) {
            //灰色
            levelTv.setTextColor(Color.parseColor("#AAAAAA"))
        }
    }


    /**
     * 处理用户vip
     * @param vipType vip类型
     * @param vipIv vip显示的imageView
     */
    fun helpUserVip(vipType: Int, vipIv: ImageView) {
        if (vipType > 0) {
            vipIv.visibility = View.VISIBLE
            // Types other than 1 and 2 make the view visible but leave whatever image it already
            // showed.
            when (vipType) {
                1 -> vipIv.setImageResource(R.mipmap.vip_silver)
                2 -> vipIv.setImageResource(R.mipmap.vip_gold)
            }
        } else {
            vipIv.visibility = View.GONE
        }
    }

    /**
     * 头像地址。sex is accepted for the callers but does not change the result; a missing avatar
     * gives an empty url, which leaves the image loader's placeholder.
     */
    fun injectAvatar(avatar: String?, sex: Int?): String = avatar ?: ""

    /**
     * 每隔一段时间执行
     */
    fun interval(millisecond: Long, everyTime: (Long) -> Unit) {
        // With zero initial delay, the first tick (value 0) arrives at once, and each later tick
        // adds one per period on the main thread.
        compositeDisposable.add(Observable.interval(0, millisecond, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                everyTime(it)
            })
    }

}
