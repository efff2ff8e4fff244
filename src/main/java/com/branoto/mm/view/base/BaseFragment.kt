/*
 * Base fragment that runs a fixed lifecycle sequence for its subclasses. onCreate registers with
 * the event bus when the runtime class carries BindEventBus, then calls initArgs.
 * onActivityCreated stores the host activity as mContext, then calls initView, optionally adds a
 * Lottie loading view, calls bindListener and, unless lazyLoad is set, calls loadData(true).
 * onDestroy unregisters from the bus and clears the ViewModel from getModel. Every Intent launch
 * goes through the private startActivity overload so that the push-left transition is applied, and
 * Koin-injected shared preferences back the token and key helpers.
 */
package com.branoto.mm.view.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.viewmodel.BaseViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.StringQualifier

/**
 * 请继承自该Fragment,或者快速实现所实现的功能 ->
 *
 * 1. 抽象化Layout布局
 * 2. 抽象化ViewModel的释放
 * 3. 抽象化View的初始化过程
 * 4. 统一Activity的切换的过渡动画(
 *      如果需要修改的话，可以使用多参数的方法传参进行定义实现
 * )
 * 5. 抽象化参数的传递
 * 6. 支持EventBus(注解实现)
 * 7. 针对数据刷新的抽象化定义
 * 8. RxPermissions 的统一处理
 *
 * */
abstract class BaseFragment : Fragment(), BaseFragPresenter {

    /**
     * 该布局id需要重写，进行值的[return]
     * @return inflate [BaseFragment] 的layout Id
     * */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化一些参数，优先级最高,这时候，Fragment并未显示，
     * 可以直接进行参数的解析和定义
     *
     * */
    open fun initArgs(savedInstanceState: Bundle?) {}

    /**
     * 是否进行懒加载
     * */
    protected open var lazyLoad = false

    /**
     * 控制是否启用懒加载
     * */
    protected var isPrepared = false

    /**
     * 懒加载是否已执行过一次
     * */
    protected var hasLoadOnce = false

    /**
     * 控制fragment加载数据的逻辑代码实现
     * @param isRefresh 通过是否刷新进行一些判定等，
     * 最后进行判定处理其他逻辑
     * */
    abstract fun loadData(isRefresh: Boolean)

    /**
     * 通过虚函数实现是否需要loadingView
     * 默认是否需要Boolean -> false
     * */
    open fun needLoadingView() = false

    /**
     * @see needLoadingView
     * 需要时添加的loading动画
     * */
    protected var loadingView: LottieAnimationView? = null

    /**
     * 通过抽象化让子Fragment进行懒加载的自定义逻辑
     * */
    open fun lazyLoad() {}

    /**
     * 在onActivityCreated中进行view的事件监听的绑定
     * 开辟一个方法进行统一的绑定事件
     *
     * */
    protected open fun bindListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check reads the subclass's runtime class, so the annotation belongs on the concrete
        // fragment, and the result is kept so that onDestroy unregisters only instances that were
        // registered.
        needEventBus = this.javaClass.isAnnotationPresent(BindEventBus::class.java)
        if (needEventBus) {
            EventBusUtil.register(this)
        }
        // Runs after bus registration and before any view exists, so only arguments and saved
        // state can be handled here.
        initArgs(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /*
        * 消费掉所有的Touch事件,避免点击穿透到下层
        * */
        view.setOnTouchListener { _, _ ->
            true
        }
    }

    /**
     * 在这里实现Fragment的进出场动画
     * */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // transit and nextAnim are ignored, so every enter and exit uses the same fade pair,
        // loaded with mContext, which is assigned in onActivityCreated.
        return if (enter)
            AnimationUtils.loadAnimation(mContext, R.anim.frag_fade_in)
        else
            AnimationUtils.loadAnimation(mContext, R.anim.frag_fade_out)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // checkNotNull throws IllegalStateException when the fragment has no activity, and
        // mContext must be set first because the toast, keyboard and transition helpers read it.
        mContext = checkNotNull(activity)
        initView()
        // deployLoading runs after initView and uses the root view that onCreateView already
        // returned.
        if (needLoadingView()) {
            deployLoading()
        }
        bindListener()
        // When lazyLoad is true no load happens here and the first load is left to subclass code,
        // while the eager path always passes isRefresh = true.
        if (!lazyLoad) {
            loadData(true)
        }
    }

    /*
    * inflate对于Extra参数中.这里始终默认不进行父容器绑定
    * */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(getLayoutId(), null, false)

    /**
     * 需要将当前的界面判定统一转为方法抽象的形式，
     * [initView]方法实现不要错误
     * */
    @MainThread
    abstract fun initView()

    override fun onDestroy() {
        super.onDestroy()
        // Uses the flag set in onCreate so that register and unregister stay paired.
        if (needEventBus) {
            EventBusUtil.unregister(this)
        }
        // Runs after super.onDestroy, and getModel returning null makes this a no-op.
        release()
    }

    /**
     * 统一的一个Model的绑定与解绑定
     * */
    open fun getModel(): BaseViewModel? = null

    /**拿到Model就只需要override即可*/
    private fun release() {
        getModel()?.clear()
    }

    /** startActivityForResult*/
    fun <T : AppCompatActivity> startActivityForResult(clazz: Class<T>, requestCode: Int) {
        // The transition is applied on the host activity right after the launch call, so mContext
        // must already hold an Activity.
        val intent = Intent(context, clazz)
        startActivityForResult(intent, requestCode)
        (mContext as Activity).overridePendingTransition(
            R.anim.push_left_in,
            R.anim.push_left_out
        )
    }

    /**
     * 面向后续可能使用到默认的startActivityForResult方法
     *
     * */
    fun <T : AppCompatActivity> startActivityForResult(
        clazz: Class<T>,
        requestCode: Int,
        useIntent: Intent.() -> Unit
    ) {
        val intent = Intent(context, clazz)
        // The lambda runs with the Intent as receiver before launch, for example to call putExtra
        // or set flags.
        intent.useIntent()
        startActivityForResult(intent, requestCode)
        (mContext as Activity).overridePendingTransition(
            R.anim.push_left_in,
            R.anim.push_left_out
        )
    }

    /**
     * 传递参数使用的方法都在此处，最后进行一个统一的调度，这样的方法能够
     * 统一的管理参数的传递。
     * 保持第一次的参数传递统一和形式统一化
     * */
    fun injectInitData(deploy: (Bundle) -> Unit) {
        // Replaces any existing arguments with a new Bundle, and Fragment rejects new arguments
        // once its state has been saved, so call this before the fragment is added.
        arguments = Bundle().apply { deploy(this) }
    }

    /** 获取系统状态栏的高度.*/
    fun getStatusHeight(): Int {
        // Looks up the platform dimen by name, and getIdentifier returns 0 when it is not found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            // Fallback used when the lookup fails: 20f passed to DensityUtil.dp2pxInt.
            DensityUtil.dp2pxInt(getContext()!!, 20f)
        }
        return statusBarHeight
    }

    /*
    * 统一的一个Toast通知栏的默认显示设置
    * */
    override fun toastError(content: String) {
        // Shown with the host activity as context.
        OperationToastUtil.toastError(mContext, content)
    }

    override fun toastNormal(content: String) {
    }

    override fun toastSuccess(content: String) {
        OperationToastUtil.toastSuccess(mContext, content)
    }

    /** 通过Class启动Activity*/
    fun <T : AppCompatActivity> startActivity(clazz: Class<T>) {
        // Goes through the startActivity(Intent) override, so this launch also gets the push-left
        // animation.
        val intent = Intent(getContext(), clazz)
        startActivity(intent)
    }

    /**
     * 将参数列表逐个放入Intent中,再启动Activity
     * */
    fun <T : AppCompatActivity> startActivity(clazz: Class<T>, vararg entries: IntentEntry) {
        val intent = Intent(getContext(), clazz)
        entries.forEach {
            // An entry whose name repeats an earlier one overwrites that extra, because Intent
            // keeps one value per key.
            intent.putExtra(it.name, it.value)
        }
        startActivity(intent)
    }

    /** 通过Class启动Activity,并可对Intent进行处理*/
    open fun <T : AppCompatActivity> startActivity(clazz: Class<T>, useIntent: Intent.() -> Unit) {
        val intent = Intent(getContext(), clazz)
        intent.useIntent()
        startActivity(intent)
    }

    /**
     * 带过渡动画的启动
     * */
    private fun startActivity(
        intent: Intent?,
        enterAnim: Int = R.anim.push_left_in,
        exitAnim: Int = R.anim.push_left_out
    ) {
        // Calls super directly because the public startActivity(Intent) override delegates to this
        // method, so an unqualified call here would recurse.
        super.startActivity(intent)
        (mContext as Activity).overridePendingTransition(enterAnim, exitAnim)

    }

    fun <T : AppCompatActivity> startActivity(clazz: Class<T>, flag: Int) {
        // setFlags replaces every flag on the Intent rather than adding to them.
        val intent = Intent(getContext(), clazz).setFlags(flag)
        startActivity(intent)
    }

    override fun startActivity(intent: Intent?) {
        // Routes every Intent launch, including calls made through the Fragment type, into the
        // animated path with the default push-left pair.
        startActivity(intent, R.anim.push_left_in, R.anim.push_left_out)
    }

    /**__debug__*/
    override fun log(content: String) {
        // Logs at error level, tagged with the runtime subclass's full class name.
        Log.e(this::class.java.name, content)

    }

    /**
     * 对于多数的fragment实现来说,
     * 当前的RuntimePermission使用的是rxPermission
     * */
    @Suppress("PropertyName")
    val rxPermissions: RxPermissions by lazy {
        // Created on first access and then reused for the fragment's lifetime.
        RxPermissions(this)
    }

    // 获取当前fragment的TAG
    open val fragmentTag: String get() = this::class.java.simpleName

    /**
     * 是否启用EventBus
     * */
    private var needEventBus: Boolean = false

    /**
     * 更新Activity的Context
     * */
    lateinit var mContext: Context
        /**
         * Readable by anyone but assignable only from this class and its subclasses.
         */
        protected set

    /**面向在处理的数据异常*/
    fun toTry(to: () -> Unit) {
        try {
            to()
        } catch (e: Exception) {
            toastError(e.message.toString())
            // Also stops the loading animation so that a failed call does not leave it running.
            dismissLoading()
        }
    }

    /**
     * 没有任何的通知
     * */
    fun toTryNoToast(to: () -> Unit) {
        try {
            to()
        } catch (e: Exception) {
        }
    }

    /**
     * 面向一些方法的解耦,使用这个方法
     * 不用在每次使用的时候,多次的调用[getSharedPreferences]
     * */
    val sharedPreferences: SharedPreferences by inject(qualifier = StringQualifier("appSp"))

    /**
     * 获取[sharedPreferences]的Editor并提交
     * */
    override fun getSpEditor(providerEdit: (SharedPreferences.Editor) -> Unit) {
        // The caller's edits are all committed by one apply, which writes to disk asynchronously.
        val editor = sharedPreferences.edit()
        providerEdit(editor)
        editor.apply()
    }

    /**
     * 获取token
     * */
    override fun getToken() = "Bearer " + sharedPreferences.getString("TOKEN", "")

    /**
     * 获取spValue
     * */
    override fun getSpValue(key: String): String = sharedPreferences.getString(key, "") ?: ""

    /**
     * 移除SP的key,使用该方法
     * */
    override fun removeSpValue(key: String) {
        // The removal goes through getSpEditor, so it is committed by the same apply.
        getSpEditor {
            it.remove(key)
        }
    }

    /**
     * 显示loading动画
     * */
    override fun showLoading() {
        loadingView?.apply {
            // The guard keeps a running animation from being restarted.
            if (!isAnimating) {
                playAnimation()
                visibility = View.VISIBLE
            }
        }
    }

    protected fun changeLoadingStatus() {
        loadingView?.apply {
            // Toggles the state: an idle view is played and shown, and a running one is cancelled
            // and hidden.
            if (!isAnimating) {
                playAnimation()
                visibility = View.VISIBLE
            } else {
                cancelAnimation()
                visibility = View.GONE
            }
        }
    }

    override fun dismissLoading() {
        loadingView?.apply {
            // Acts only while the animation runs, so a view that is visible but stopped stays
            // visible.
            if (isAnimating) {
                cancelAnimation()
                visibility = View.GONE
            }
        }
    }

    /*输入软键盘*/
    fun showKeyBoard(editText: EditText) {
        editText.apply {
            requestFocus()
            // Puts the cursor after the existing text, so for "abc" it lands at index 3.
            setSelection(text.toString().length)
            (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                editText,
                0
            )
        }
    }

    /**
     * 收起软键盘
     * */
    fun closeKeyBoard() {
        // peekDecorView returns null when the decor view has not been created yet, and the call
        // then does nothing.
        val v = getActivity()?.window?.peekDecorView()
        if (v != null) {
            (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                v.windowToken,
                0
            )
        }
    }

    /** 面向动态的获取dp长度*/
    fun getDpInt(distance: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        distance.toFloat(),
        context?.resources?.displayMetrics
    ).toInt()

    /** 面向动态的获取sp字体大小*/
    fun getSpFloat(distance: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        distance.toFloat(),
        context?.resources?.displayMetrics
    )

    /**
     * 必须进行startActivity的finishActivity的封装避免多次
     * 重复的进行[getActivity]
     * */
    override fun finishThis() {
        // The host activity is cast to BaseActivity, so this fragment must sit in one.
        if (getActivity() != null) {
            (getActivity() as BaseActivity).finishThis()
        }
    }

    /**
     * 在指定的布局中进行loadingLayout的添加.
     * 根布局需要是[ConstraintLayout],loading居中显示
     *
     * */
    protected fun deployLoading() {
        val constraintLayout = view as ConstraintLayout
        // Inflated with no parent, so its size and position come only from the ConstraintSet
        // below.
        val loading = LayoutInflater.from(context).inflate(R.layout.loading, null)
        loadingView = loading as LottieAnimationView
        constraintLayout.apply { addView(loading) }
        ConstraintSet().apply {
            // ConstraintSet stores constraints by view id, so the loading layout's root needs an
            // id.
            val id = loading.id
            // Cloning copies the constraints of the existing children so that applyTo keeps them
            // while adding the new view.
            clone(constraintLayout)
            apply {
                constrainWidth(id, ConstraintSet.WRAP_CONTENT)
                constrainHeight(id, ConstraintSet.WRAP_CONTENT)
                // Connecting all four sides to the parent, with wrap-content size, centres the
                // view in both directions.
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }.applyTo(constraintLayout)
    }


}
