/*
 * Base activity for the WeChat callback screens that adds a Lottie loading overlay, toasts,
 * finishing and navigation shortcuts. Call deployLoading after setContentView. Until it runs,
 * showLoading and dismissLoading do nothing because loadingView is still null. Both key off
 * isAnimating, so animation and visibility change together, and isLoading reports the animation
 * state.
 */
package com.branoto.mm.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.airbnb.lottie.LottieAnimationView
import com.branoto.mm.R
import com.branoto.mm.helper.toast.OperationToastUtil

open class WXBaseActivity : Activity() {

    protected var loadingView: LottieAnimationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    ///部署加载View
    protected fun deployLoading() {
        var content = findViewById<ViewGroup>(android.R.id.content)
        // The cast requires the root view of the activity layout to be a ConstraintLayout, or a
        // ClassCastException is thrown.
        val contentView = content.getChildAt(0) as ConstraintLayout
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent so it can be added to contentView below, where the
        // ConstraintSet gives it size and position.
        loadingView = inflater.inflate(R.layout.loading, null) as LottieAnimationView

        contentView.addView(loadingView)
        val set = ConstraintSet()
        val id = loadingView?.id
        // Cloning copies the existing children's constraints, so applyTo keeps them and only adds
        // the loading view's constraints.
        set.clone(contentView)
        set.constrainWidth(id as Int, ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(id, ConstraintSet.WRAP_CONTENT)
        // Pinning all four sides to the parent while keeping wrap-content size centres the
        // animation in the layout.
        set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(contentView)
    }

    ///停止加载动画
    fun dismissLoading() {
        loadingView?.let {
            // Hiding happens only while the animation runs. A view that is visible but stopped
            // stays visible.
            if (it.isAnimating) {
                it.cancelAnimation()
                it.visibility = View.GONE
            }
        }
    }

    fun showLoading() {
        loadingView?.let {
            if (!it.isAnimating) {
                it.playAnimation()
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns false when deployLoading has not run.
     */
    fun isLoading(): Boolean = loadingView?.let {
        it.isAnimating == true
    } == true

    fun toastError(content: String) {
        OperationToastUtil.toastError(this, content)
    }

    /**
     * 成功吐司
     */
    fun toastSuccess(content: String) {
        OperationToastUtil.toastSuccess(this, content)
    }

    fun finishThis() {
        finish()
    }

    /**
     * The bound only accepts activity classes that extend AppCompatActivity.
     */
    fun <T : AppCompatActivity> startActivity(clazz: Class<T>) {
        val intent = Intent(this, clazz)
        startActivity(intent)
    }

    fun <T : AppCompatActivity> startActivity(clazz: Class<T>, flag: Int) {
        // setFlags replaces any flags on the intent rather than adding to them.
        val intent = Intent(this, clazz).setFlags(flag)
        startActivity(intent)
    }

}
