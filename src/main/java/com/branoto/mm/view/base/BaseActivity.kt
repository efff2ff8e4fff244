/*
 * Sets up every screen in a fixed order inside onCreate: portrait lock, EventBus registration when
 * the concrete class carries BindEventBus, stack registration, layout inflation from getLayoutId,
 * status bar styling, an optional centered loading animation, then initView, bindListener and
 * loadData. Subclasses supply the layout, views and data loading, and steer setup through hooks
 * such as needLoadingView, isFitsSystemWindows and autoRefresh. Every startActivity path adds a
 * slide-in transition, and finishing adds a slide-out one. onStop and onDestroy undo what onCreate
 * set up, and getResources pins the font scale to 1.
 */
package com.branoto.mm.view.base

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.ActivityStackManager
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.statusbar.StatusBarUtil
import com.branoto.mm.viewmodel.BaseViewModel
import com.tbruyelle.rxpermissions2.RxPermissions

import es.dmoral.toasty.Toasty

import org.koin.android.ext.android.inject
import org.koin.core.qualifier.StringQualifier

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), BaseAtyPresenter {

    /**
     * Non-null only when onCreate found the annotation and registered with EventBus, and onDestroy
     * relies on that to decide whether to unregister.
     */
    private var mBindEventBus: BindEventBus? = null

    val sharedPreferences: SharedPreferences by inject(StringQualifier("appSp"))

    val emojiPreferences: SharedPreferences by inject(StringQualifier("jx3Emoji"))

    protected lateinit var mContext: Context

    protected open var mColorId: Int = R.color.statusbar_bg

    open fun shouldStatusBarContentDark(): Boolean = true

    open fun beforeFinish() {}

    /**
     * Stays null unless deployLoading ran, so showLoading, dismissLoading and isLoading then do
     * nothing or return false.
     */
    protected var loadingView: LottieAnimationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An exception thrown while setting orientation is swallowed so creation still continues.
        toTryNoToast { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
        // This has to run before setContentView, so it stays ahead of the inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The lookup reads the runtime subclass, so a screen opts in by annotating itself.
        mBindEventBus = this.javaClass.getAnnotation(BindEventBus::class.java)
        if (mBindEventBus != null) EventBusUtil.register(this)
        mContext = this
        ActivityStackManager.mInstance.addActivity(this)
        val view = LayoutInflater.from(mContext).inflate(this.getLayoutId(), null)
        setContentView(view)
        // The default true makes the root fit system windows under a translucent status bar, while
        // false only turns fitting off.
        val isFitsSystemWindows = (this as BaseActivity).isFitsSystemWindows()
        if (isFitsSystemWindows) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true)
            StatusBarUtil.setTranslucentStatus(this)
        } else {
            StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        }
        StatusBarUtil.setStatusBarDarkTheme(this, shouldStatusBarContentDark())
        // This runs after setContentView because deployLoading looks up the inflated root.
        if (needLoadingView()) deployLoading()
        initView()
        bindListener()
        // With autoRefresh left true, each creation triggers a refreshing load.
        if (autoRefresh) loadData(true)
    }

    protected fun deployLoading(){
        // The layout root must be a ConstraintLayout, otherwise this cast throws.
        val root = this.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT).getChildAt(0) as ConstraintLayout
        val loadingView =
            LayoutInflater.from(this).inflate(R.layout.loading, null) as LottieAnimationView
        this.loadingView = loadingView
        root.addView(loadingView)
        // It clones the root's constraints, ties all four sides of the loading view to the parent
        // so it is centered at wrap size, and writes them back with applyTo.
        with(ConstraintSet()) {
            val id = loadingView.id
            clone(root)
            constrainWidth(id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(id, ConstraintSet.WRAP_CONTENT)
            connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                ConstraintSet.START)
            connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END)
            connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP)
            connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM)
            applyTo(root)
        }


    }

    /**
     * This runs on every stop, not just at destroy, so Glide requests are paused and the model is
     * cleared whenever the screen leaves view.
     */
    override fun onStop() {
        super.onStop()
        release()
    }

    private fun release() {
        Glide.with(this).pauseAllRequests()
        getModel()?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.mInstance.removeActivity(this)
        mBindEventBus?.let {
            // Sticky events are removed before unregistering.
            if (it.sticky) {
                EventBusUtil.removeAllStickyEvents()
            }
            EventBusUtil.unregister(this)
        }
    }

    fun getStatusHeight(): Int {
        // An identifier of 0 means the system dimen was not found, and then it falls back to 20dp.
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) resources.getDimensionPixelSize(identifier)
        else DensityUtil.dp2pxInt(this, 20F)
    }

    protected fun getColorId(): Int {
        return mColorId
    }

    protected fun setColorId() {

    }

    protected open fun bindListener() {
        // If the layout has no title bar this is null and no listener is set. A back click runs
        // the beforeFinish hook and then finishThis.
        findViewById<MyTitleBar>(R.id.my_title_bar)?.setOnBackClickListener {
            beforeFinish()
            finishThis()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home button goes through onBackPressed, so it gets the same finish animation.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun log(content: String) {
        Log.e(getLocalClassName(), content)
    }

    open fun <T : AppCompatActivity> startActivity(clazz: Class<T>) {
        startActivity(Intent(this, clazz))
    }

    open fun <T : AppCompatActivity> startActivity(clazz: Class<T>, useIntent: (Intent) -> Unit) {
        startActivity(Intent(this, clazz).apply { useIntent(this) })
    }

    open fun <T : AppCompatActivity> startActivity(clazz: Class<T>, flag: Int) {
        startActivity(Intent(this, clazz).setFlags(flag))
    }

    /**
     * All plain Intent launches, including those from the class-based overloads above, come here
     * and get the slide-in transition.
     */
    override fun startActivity(intent: Intent) {
        startActivity(intent, R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * It calls super.startActivity so it does not recurse into the override above.
     */
    private fun startActivity(
        intent: Intent,
        enterAnim: Int = R.anim.push_left_in,
        exitAnim: Int = R.anim.push_left_out
    ) {
        super.startActivity(intent)
        this.overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * startActivityForResult calls this because its launch skips the startActivity override.
     */
    open fun overrideStartAnimation(){
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    override fun toastNormal(content: String) {
        Toasty.normal(this, content).show()
    }

    override fun toastError(content: String) {
        OperationToastUtil.toastError(this, content)
    }

    override fun toastSuccess(content: String) {
        OperationToastUtil.toastSuccess(this, content)
    }

    /**
     * The lambda's edits are committed asynchronously by apply once it returns.
     */
    override fun getSpEditor(providerEdit: (SharedPreferences.Editor) -> Unit) {
        sharedPreferences.edit().apply {
            providerEdit(this)
        }.apply()
    }

    override fun getSpEmojiEditor(providerEdit: (SharedPreferences.Editor) -> Unit) {
        emojiPreferences.edit().apply {
            providerEdit(this)
        }.apply()
    }

    /**
     * When no TOKEN is stored, the result is just the prefix followed by an empty value.
     */
    override fun getToken(): String = "Bearer ${sharedPreferences.getString("TOKEN", "")}"

    override fun finishThis() {
        // The transition is set right after finish so it applies to this closing.
        finish()
        overrideFinishAnimation()
    }

    open fun overrideFinishAnimation() {
        this.overridePendingTransition(
            R.anim.left_to_right,
            R.anim.right_to_left
        )
    }

    /**
     * The elvis makes sure a non-null String comes back even if the stored value is null.
     */
    override fun getSpValue(key: String): String = sharedPreferences.getString(key, "") ?: ""

    override fun getSpEmoji(key: String): String = emojiPreferences.getString(key, "") ?: ""

    override fun removeSpValue(key: String) {
        getSpEditor { it.remove(key) }
    }

    /**
     * Loading is judged by the animation running, not by visibility.
     */
    fun isLoading(): Boolean = loadingView?.isAnimating == true

    open fun needLoadingView(): Boolean = false

    /**
     * It only hides while animating, so a view that is visible but stopped stays visible.
     */
    override fun dismissLoading() {
        loadingView?.apply {
            if (isAnimating) {
                cancelAnimation()
                visibility = View.GONE
            }
        }
    }

    override fun showLoading() {
        loadingView?.apply {
            if (!isAnimating) {
                playAnimation()
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Flips between the two states shown above, depending on whether the animation is running.
     */
    protected fun changeLoadingStatus() {
        loadingView?.apply {
            if (isAnimating) {
                cancelAnimation()
                visibility = View.GONE
            } else {
                playAnimation()
                visibility = View.VISIBLE
            }
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        overrideFinishAnimation()
    }

    fun showKeyBoard(editText: EditText) {
        editText.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    fun closeKeyBoard() {
        // peekDecorView returns null before the decor exists, and then nothing is hidden.
        this.window?.peekDecorView()?.let {
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    protected fun isNeedLoadStatusBar(): Boolean = true

    /**
     * Example: 16 at density 2.0 gives 32, and toInt truncates any fraction.
     */
    fun getDpInt(distance: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        distance.toFloat(),
        this.resources?.displayMetrics
    ).toInt()

    fun getSpFloat(distance: Int): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        distance.toFloat(),
        this.resources?.displayMetrics
    )

    /**
     * When fontScale is not 1, the configuration is replaced by defaults, which brings fontScale
     * back to 1, so sp sizes ignore the system font setting.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.fontScale != 1F) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() //设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the getResources override, which resets the scale before super
        // handles the change.
        if (newConfig.fontScale != 1F)//非默认值
            resources //通过getResources()恢复默认字体缩放
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The exception's message is shown as an error toast, and a null message appears as the text
     * "null".
     */
    fun toTry(to: () -> Unit) {
        try {
            to()
        } catch (e: Exception) {
            toastError(e.message.toString())
        }
    }

    /**
     * Any exception is dropped with no feedback.
     */
    fun toTryNoToast(to: () -> Unit) {
        try {
            to()
        } catch (e: Exception) {

        }
    }

    abstract fun getLayoutId(): Int //获取布局Id
    /**
     * When this is null, release only pauses Glide.
     */
    open fun getModel(): BaseViewModel? = null

    abstract fun initView() //初始化View

    abstract fun loadData(isRefresh: Boolean) //加载数据


    /**
     * Read once in onCreate, so changing it later has no effect on the initial load.
     */
    protected open var autoRefresh = true

    open fun isFitsSystemWindows(): Boolean = true

    /**
     * Each entry becomes an extra keyed by its name.
     */
    open fun <T : AppCompatActivity> startActivity(clazz: Class<T>, vararg entries: IntentEntry) {
        startActivity(Intent(this, clazz).apply {
            entries.forEach {
                putExtra(it.name, it.value)
            }
        })
    }

    fun <T : AppCompatActivity> startActivityForResult(
        clazz: Class<T>,
        requestCode: Int,
        useIntent: (Intent) -> Unit
    ) {
        // startActivityForResult bypasses the startActivity override, so the transition is added
        // here.
        startActivityForResult(Intent(this, clazz).apply { useIntent(this) }, requestCode)
        overrideStartAnimation()
    }

    open fun getStatusBarColor(): Int = ContextCompat.getColor(this,
        R.color.white)

    /**
     * Created on first access and then reused for the life of the activity.
     */
    val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
}
