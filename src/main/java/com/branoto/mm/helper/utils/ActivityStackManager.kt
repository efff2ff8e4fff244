/*
 * Keeps one process-wide stack of activities that callers push and remove, and finishes them by
 * class. Lookups read from the top, the most recently pushed entry. The kill methods finish
 * matching entries through BaseActivity, drop them from the stack and log any exception instead of
 * rethrowing it. exitApp finishes everything before ending the process.
 */
package com.branoto.mm.helper.utils

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.branoto.mm.view.base.BaseActivity
import java.util.Stack

class ActivityStackManager private constructor() {
    private val mActivityStack: Stack<Activity>

    init {
        mActivityStack = Stack()
    }

    fun stackSize(): Int {
        return mActivityStack.size
    }

    val stack: Stack<Activity>
        get() = mActivityStack


    //加入当前Activity到栈顶
    fun addActivity(aty:Activity) {
        mActivityStack.push(aty)
    }

    fun removeActivity(activity: Activity){
        mActivityStack.remove(activity)
    }

    /**
     * Null on an empty stack; otherwise the most recently pushed activity.
     */
    val topActivity:Activity?
        get() = if((mActivityStack.size == 0)||(mActivityStack.lastElement() == null)) {
            null
        }else{
            mActivityStack.lastElement()
        }


    val topAppCompatActivity: AppCompatActivity?
        get() = topActivity as AppCompatActivity?

    fun getActivityByClass(clazz: Class<*>): Activity? {
        // Scans the whole stack, so the match nearest the top wins; null if none.
        var a: Activity? = null
        for (activity in mActivityStack) {
            if (activity.javaClass.name == clazz.name) {
                a = activity
            }
        }
        return a
    }


    fun killTopActivity() {
        try {
            // lastElement throws on an empty stack, which the catch below turns into a log entry.
            val activity = mActivityStack.lastElement()
            killActivity(activity)
        } catch (s: Exception) {
            Log.e("异常了", s.message ?: s.toString())
        }
    }


    /**
     * 关闭Activity
     * @param activity
     */
    fun killActivity(activity: Activity) {
        try {
            val it = mActivityStack.iterator()
            while (it.hasNext()) {
                val activityItem = it.next()
                // Matching is by class name, so every instance of that class is finished and
                // removed, not only the one passed in.
                if (activityItem != null && activityItem.javaClass.name == activity.javaClass.name) {
                    (activityItem as BaseActivity).finishThis()
                    it.remove()
                }

            }
        } catch (s: Exception) {
            Log.e("异常了", s.message ?: s.toString())
        }

    }

    /**
     * 结束全部的Activity
     */
    private fun killAllActivity() {
        try {
            val it = mActivityStack.listIterator()
            while (it.hasNext()) {
                val activity = it.next()
                (activity as BaseActivity).finish()
                it.remove()
            }
        } catch (s: Exception) {
            Log.e("异常了", s.message ?: s.toString())

        }

    }

    fun killAllExcept(clazz: Class<*>) {
        try {
            // Walks from the bottom and stops at the first instance of clazz, so activities above
            // it stay.
            var index = 0
            while (index < mActivityStack.size) {
                val activity = mActivityStack[index]
                if (activity.javaClass.name == clazz.name) {
                    break
                } else {
                    val before = mActivityStack.size
                    killActivity(activity)
                    // After a removal the next entry shifts into this index, so the index is not
                    // advanced; e.g. for [A, B, C] with B kept, A is killed, B is found at index 0
                    // and C remains.
                    if (mActivityStack.size < before) continue
                }
                index++
            }
        } catch (s: Exception) {
            Log.e("异常了", s.message ?: s.toString())
        }
    }


    fun exitApp() {
        killAllActivity()
        //杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid())
    }



    companion object {
        /**
         * Created once on first access, with synchronized initialization.
         */
        val mInstance : ActivityStackManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityStackManager()
        }
    }

}
