/*
 * Wraps an inflated search layout (an EditText, a delete icon and a prompt label) and forwards its
 * events to a SearchViewAdapter supplied through setAdapter. bindListener, run from the
 * constructors, takes one of two paths. It either wires text, key, editor-action and click
 * listeners that call the adapter, or, when isIntercept is true, wires no input listeners, and
 * onInterceptTouchEvent then takes touches away from the children. setAdapter has to be called
 * before the user types, deletes or searches, because those listeners dereference the adapter with
 * !!.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.branoto.mm.R
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.watcher.IsEmptyWatcher

class TopSearchView: ConstraintLayout {

    /*
        使用SerachView需要做以下三点:
        1.给该View的xml元素添加属性(至于系统是否会对Actionbar的和StatusBar进行适配,
          如果需要适配则需要在Theme原有的基础上再加上自定义的)
        2.实现SearchViewAdapter接口,并准备一个无参构造器
        3.主Activity调用
            searchView.setAdapter(这里是用来实现接口的类)
            searchView.setTargetContent(targetContent)
     */
    private var mEt: EditText
    private var mDel: ImageView
    private var mPrompt: TextView
    /**
     * Set only by setAdapter. The listeners read it when an event fires, not when they are bound,
     * so the adapter can be supplied after construction.
     */
    private var mAdapter: SearchViewAdapter? = null
    /**
     * Assigned in both branches of bindListener, but added to the EditText only in non-intercept
     * mode.
     */
    private lateinit var isEmptyWatcher: IsEmptyWatcher

    private lateinit var typedArray: TypedArray
    /**
     * Set from the TopSearchView styleable in init and returned by onInterceptTouchEvent. When
     * true, no input listeners are bound and the children receive no touches.
     */
    var isIntercept = false

    /**
     * Code-created instances read no attributes, so isIntercept keeps its default false and the
     * full set of input listeners is bound.
     */
    constructor(context: Context): super(context){
        val view = (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_my_search, this)
        mEt = view.findViewById(R.id.searchEt)
        mDel = view.findViewById(R.id.searchDel)
        mPrompt = view.findViewById(R.id.searchPrompt)
        bindListener(isIntercept)
    }

    //三参构造器中已调用init
    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defstyleAttr: Int): super(context, attrs, defstyleAttr){
        val view = (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_my_search, this)
        mEt = view.findViewById(R.id.searchEt)
        mDel = view.findViewById(R.id.searchDel)
        mPrompt = view.findViewById(R.id.searchPrompt)
        // init runs after the child views are found, because it may hide mPrompt and it binds
        // listeners on mEt and mDel.
        init(attrs)
    }

    private fun init(attrs: AttributeSet){
        typedArray =  context.obtainStyledAttributes(attrs, R.styleable.TopSearchView)
        // The prompt stays visible unless the attribute is explicitly set to false.
        val hasPrompt = typedArray.getBoolean(1, true)
        //判断该View是否作为拦截用户触摸事件的控件
        isIntercept = typedArray.getBoolean(0, false)
        // Both values are copied into locals before recycling, since a recycled TypedArray must
        // not be read again.
        typedArray.recycle()
        if(!hasPrompt){
            mPrompt.visibility = View.GONE
        }
        bindListener(isIntercept)
    }

    /**
     * The parameter shadows the field, and callers pass the field itself. The choice is therefore
     * made once per construction, and later writes to isIntercept change touch interception but do
     * not rebind listeners.
     */
    private fun bindListener(isIntercept: Boolean){
        if(!isIntercept){
            // The first lambda handles the empty case and the second receives the current text, so
            // the delete icon's visibility follows the content.
            isEmptyWatcher = IsEmptyWatcher(
                //isEmpty
                {
                    mDel.visibility = View.GONE
                    mAdapter!!.onSearchViewIsEmpty()
                },
                //notEmpty
                {
                    mDel.visibility = View.VISIBLE
                    mAdapter!!.onSearchViewNotEmpty(it)
                }
            )

            // Key events reach this listener before the EditText handles them. Returning false
            // lets the EditText still apply the key.
            mEt.setOnKeyListener { _, i, keyEvent ->
                if(mAdapter == null)OperationToastUtil.toastError(context, "未设置TopView的Adapter")
                //如果删除键的判定为true:如果判定条件为false,那么什么事情都不会做
                if(mAdapter!!.delSearchLimit()){
                    if(i == KeyEvent.KEYCODE_DEL){
                        //在EditText为空的情况下 当用户删除时,隐藏Prompt,并执行mAdapter.onSearchPromptGone()
                        if (keyEvent.action!=KeyEvent.ACTION_UP){
                            // The check runs before the EditText applies the deletion, so a field
                            // with one character left is not yet empty. The prompt hides only when
                            // delete is pressed on an already empty field.
                            if(mEt.text.toString().isEmpty()){
                                mPrompt.visibility = View.GONE
                                mAdapter?.onSearchPromptGone()
                            }
                        }
                    }}//END_DELETE
                false
            }

            //软键盘搜索事件
            mEt.setOnEditorActionListener { _, i, _ ->
                val text = mEt.text.toString()
                // Other IME actions and empty text are ignored, but the lambda still reports them
                // as handled by returning true.
                if(i== EditorInfo.IME_ACTION_SEARCH&&text.isNotEmpty()){
                    //重写这个方法用来处理具体的搜索逻辑
                    mAdapter!!.onSearchActionListener(text)
                    // Hiding the cursor after a search pairs with the click listener below, which
                    // shows it again on the next tap.
                    mEt.isCursorVisible = false
                }
                true
            }
            //EditText点击显示光标
            mEt.setOnClickListener{
                mEt.isCursorVisible = true
            }

            mEt.addTextChangedListener(isEmptyWatcher)
            mDel.setOnClickListener {
                // Clearing the text notifies the attached watcher synchronously, before
                // onDelClickListener runs.
                mEt.text.clear()
                mDel.visibility = View.GONE
                mAdapter!!.onDelClickListener()
            }
        }
        else{
            //第一个参数 isEmpty, 第二个参数 isNotEmpty
            isEmptyWatcher = IsEmptyWatcher(
                {  },
                {  }
            )
        }
    }

    fun setAdapter(adapter: SearchViewAdapter){
        this.mAdapter = adapter
    }

    //提供给外部获取关键字的接口
    fun getKeyword(): String{ return mEt.text.toString() }
    //支持外部设置内容的接口
    fun setTargetContent(target: String){
        // setText notifies the attached watcher as typed input would. The cursor is then moved to
        // the end of the new text.
        mEt.setText(target)
        mEt.setSelection(mEt.text.length)
    }
    //提供外部访问提示控件的渠道
    fun setSearchPrompt(prompt: String){mPrompt.text = prompt}
    //隐藏提示控件
    fun hideSearchPrompt(){ mPrompt.visibility = View.GONE}
    //提供给外部设置EditText的hint接口
    fun setEtHint(hint: String){mEt.hint = hint}

    //拦截用户触摸事件
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true keeps touches from reaching the EditText and delete icon and sends them
        // to this layout's own touch handling.
        return isIntercept
    }

    /**
     * Only the first four methods must be implemented. delSearchLimit defaults to false, which
     * turns off the empty-field delete handling, and onSearchPromptGone defaults to doing nothing.
     */
    interface SearchViewAdapter{
        fun onSearchViewIsEmpty()//输入框的内容为空时,需要隐藏删除选项
        fun onSearchViewNotEmpty(content: String)//输入框内容不为空时,需要显示删除选项
        fun onDelClickListener()//删除的逻辑处理
        fun onSearchActionListener(keyword: String)//软键盘上的搜索动作
        fun delSearchLimit(): Boolean{return false}//是否需要限制删除键
        fun onSearchPromptGone(){}//自定义的隐藏Prompt后要做的事
    }

}
