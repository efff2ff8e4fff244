/*
 * Adds Kotlin extensions that validate phone and digit strings and read Gson-encoded objects from
 * the "app" SharedPreferences. Others run fragment transactions on an activity's or fragment's
 * manager and collapse a view's height with an animator.
 */
package com.branoto.mm.helper.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.util.regex.Pattern

/**
 * 判断电话号码是否正确
 */
val String.isPhone: Boolean
    get() {
        // "+86" is removed only when the string starts with it. The rest must be an optional plus
        // followed by digits, with no length check, so "+86 123" passes and "123 456" fails.
        val phone = if (this.contains("+86")) {
            this.removePrefix("+86").trim()
        } else this
        val pattern = Pattern.compile("^\\+?[0-9]+$")
        val matcher = pattern.matcher(phone)
        return matcher.matches()

    }

/**
 * 判断是否是数字
 */
val String.isDigit: Boolean
    get() {
        // matches() requires the whole string to be digits, so an empty string gives false.
        val pattern = Pattern.compile("[0-9]+")
        val matcher = pattern.matcher(this)
        return matcher.matches()
    }

inline fun <reified T : Any> AppCompatActivity.getT(key: String): T? {
    // A missing key reads as an empty string and returns null without calling GsonUtil.
    val json = getSharedPreferences("app", Context.MODE_PRIVATE).getString(key, "") ?: ""
    if (json.isNotEmpty())
        return GsonUtil.fromJson(json, T::class.java)
    return null
}

inline fun <reified T : Any> Fragment.getT(key: String): T? {
    // A fragment with no context, such as one that is not attached, also returns null.
    val json = context?.getSharedPreferences("app", Context.MODE_PRIVATE)?.getString(key, "") ?: ""
    if (json.isNotEmpty())
        return GsonUtil.fromJson(json, T::class.java)
    return null
}

/**
 * fragment 相关扩展函数
 */
fun AppCompatActivity.replaceFragment(resId: Int, fragment: Fragment, tag: String) {
    // commitAllowingStateLoss lets the replace run after state is saved, but the change may be
    // lost if the activity is recreated.
    supportFragmentManager.beginTransaction().replace(resId, fragment, tag).commitAllowingStateLoss()
}

fun AppCompatActivity.replaceFragmentAllowingStateLoss(
    resId: Int,
    fragment: Fragment,
    tag: String
) {
    supportFragmentManager.beginTransaction().replace(resId, fragment, tag).commitAllowingStateLoss()
}

fun AppCompatActivity.addFragment(resId: Int, fragment: Fragment, tag: String) {
    // commit throws IllegalStateException when called after the activity has saved its state.
    supportFragmentManager.beginTransaction().add(resId, fragment, tag).commit()
}

fun AppCompatActivity.removeFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction().remove(fragment).commit()
}

fun Fragment.replaceFragment(resId: Int, fragment: Fragment, tag: String) {
    // This uses the child manager, so resId must be a container inside this fragment's view.
    childFragmentManager.beginTransaction().replace(resId, fragment, tag).commitAllowingStateLoss()
}

fun Fragment.addFragment(resId: Int, fragment: Fragment, tag: String) {
    childFragmentManager.beginTransaction().add(resId, fragment, tag).commit()
}

fun AppCompatActivity.findFragmentByTag(tag: String) = supportFragmentManager.findFragmentByTag(tag)

fun AppCompatActivity.hideFragment(fragment: Fragment) {
    // isVisible is false for a fragment that is not added, so hiding such a fragment does nothing.
    if (fragment.isVisible) {
        supportFragmentManager.beginTransaction().hide(fragment).commit()
    }
}

fun AppCompatActivity.showFragment(fragment: Fragment) {
    if (fragment.isHidden) {
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }
}


fun View.flingHide() {
    Log.e("测试：", "height=" + this.height)
    // Height animates from its current value down to 5 pixels rather than 0, and each frame writes
    // layoutParams.height and requests a layout.
    val valueAnimator = ValueAnimator.ofInt(this.height, 5)
    valueAnimator.addUpdateListener {
        val now = it.animatedValue
        this.layoutParams.height = now as Int
        valueAnimator.duration = 500
        this.requestLayout()
    }
    valueAnimator.start()
}
