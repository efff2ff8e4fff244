/*
 * Renders custom instant-messaging messages as chat items and routes taps on them to other
 * screens. onDraw parses the first message element's bytes as JSON to learn the type, parses the
 * same text again into the matching concrete class and hands it to a draw method. Each draw method
 * inflates a fresh layout, fills it and adds it to the given view group. Template taps open
 * activities through the startActivity overloads, all ending in startAtyWithAnim.
 */
package com.branoto.mm.view.main.message.chat_detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.mine.achieve.AchieveActivity
import com.branoto.mm.view.secret.manager.ManagerActivity
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import com.tencent.imsdk.TIMCustomElem
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class CustomMessageDraw constructor(val mContext: Context) : IOnCustomMessageDrawListener {

    /**
     * A null messageInfo draws nothing; a null viewGroup still parses the payload, but the built
     * view is dropped because it is added through a safe call.
     */
    override fun onDraw(viewGroup: ICustomMessageViewGroup?, messageInfo: MessageInfo?) {
        if (messageInfo != null) {
            // 获取自定义消息中的数据
            val timMessage = messageInfo.timMessage
            // Only element 0 is read, and the cast requires it to be a TIMCustomElem, otherwise a
            // ClassCastException is thrown.
            val timElem = timMessage.getElement(0) as TIMCustomElem
            val data = timElem.data
            Log.e("测试：", "timElem=" + String(data))
            // This first pass reads just the type; the parse in each branch rereads the same text
            // so that data gets its concrete class instead of the untyped Any field.
            val customMessage = GsonUtil.fromJson<CustomMessage>(String(timElem.data), CustomMessage::class.java)
            // Any type other than template or rejected lands in the empty branch, so nothing is
            // added to the view group.
            when (customMessage.type) {
                "template" -> {
                    val templateMessage = GsonUtil.fromJson<CustomMessageTemplate>(String(timElem.data), CustomMessageTemplate::class.java)
                    templateMessage?.let {
                        drawTemplateMessage(viewGroup, templateMessage)
                    }
                }
                "rejected" -> {
                    val rejectedMessage = GsonUtil.fromJson<CustomMessageRejected>(String(timElem.data), CustomMessageRejected::class.java)
                    rejectedMessage?.let {
                        drawRejectedMessage(viewGroup, rejectedMessage)
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * 显示模板消息
     */
    private fun drawTemplateMessage(viewGroup: ICustomMessageViewGroup?, bean: CustomMessageTemplate) {
        val customMessageView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_detail, null)
        val title = customMessageView.findViewById<TextView>(androidx.media.R.id.title)
        val content = customMessageView.findViewById<TextView>(es.dmoral.toasty.R.id.content)
        title.text = bean.data.title
        content.text = bean.data.first.value
        content.setTextColor(Color.parseColor(bean.data.first.color))
        val remark = bean.data.remark
        if (remark != null) {
            val contentTwo = customMessageView.findViewById<TextView>(R.id.contentTwo)
            contentTwo.text = remark.value
            contentTwo.setTextColor(Color.parseColor(remark.color))
        }
        val recyclerView = customMessageView.findViewById<RecyclerView>(R.id.recycler)
        val adapter: CustomMessageAdapter
        // Reuses an adapter already attached to the list, otherwise attaches a new one with a
        // vertical LinearLayoutManager; either way setNewData replaces the rows with the keywords.
        if (recyclerView.adapter == null) {
            adapter = CustomMessageAdapter()
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(mContext)
        } else {
            adapter = recyclerView.adapter as CustomMessageAdapter
        }
        adapter.setNewData(bean.data.keywords)
        // The list takes the touch events itself, so each ACTION_UP is forwarded as a click on the
        // whole card; returning false keeps the list's own touch handling running.
        recyclerView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                customMessageView.performClick()
            }
            false
        }
        // Inflating with a null root drops the root's layout parameters, so full width and content
        // height are set here before the view is added.
        customMessageView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Taps do nothing unless go is present; the target is chosen by template, not by go.type,
        // and an unlisted template is ignored. Example: template "reply" with subType "12?last=7"
        // opens SecretDetailActivity with id "12" and commentId "7".
        customMessageView.setOnClickListener {
            bean.data.go?.let { go ->
                when (bean.data.template) {
                    "expire" ->
                        OperationToastUtil.toastSuccess(mContext, "expire")
                    "reply" ->
                        toAnySecret(go.subType)
                    "approve" ->
                        startActivity(ManagerActivity::class.java, IntentEntry("to", "toLicence"))
                    "approve2" ->
                        startActivity(ManagerActivity::class.java, IntentEntry("to", "toVerify"))
                    "order" ->
                        startActivity(AchieveActivity::class.java)
                    "report" ->
                        toAnySecret(go.subType)
                    "reported" ->
                        startActivity(ManagerActivity::class.java, IntentEntry("to", "toReported"))
                    "lottery" ->
                        toAnySecret(go.subType)
                }
            }
        }
        viewGroup?.addMessageItemView(customMessageView)
    }

    /**
     * 显示发送失败消息
     */
    private fun drawRejectedMessage(viewGroup: ICustomMessageViewGroup?, bean: CustomMessageRejected) {
        // Same pattern as the template card (fresh inflation, explicit layout params, then added
        // to the view group), but no click handling is attached.
        val customMessageView = LayoutInflater.from(mContext).inflate(R.layout.chat_detail_item_rejected, null, false)
        val content = customMessageView.findViewById<TextView>(es.dmoral.toasty.R.id.content)
        content.text = "发送失败：${bean.data.reason}"
        customMessageView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        viewGroup?.addMessageItemView(customMessageView)
    }

    /**
     * Splits subType at '?': "123?last=456" gives id "123" and commentId "456", and "123" alone
     * gives just id; with several '?' only the second piece is used, and removePrefix leaves it
     * unchanged if it lacks "last=".
     */
    private fun toAnySecret(subType: String) {
        val split = subType.split("?")
        startActivity(SecretDetailActivity::class.java) {
            if (split.size > 1) {
                it.putExtra("commentId", split[1].removePrefix("last="))
            }
            it.putExtra("id", split[0])
        }
    }

    /**
     * Three overloads build an Intent for the target activity: bare, filled by a caller lambda
     * before starting, or with each IntentEntry name and value put as an extra.
     */
    fun <T : AppCompatActivity> startActivity(clazz: Class<T>) {
        startAtyWithAnim(Intent(mContext, clazz))
    }

    fun <T : AppCompatActivity> startActivity(clazz: Class<T>, useIntent: (intent: Intent) -> Unit) {
        val intent = Intent(mContext, clazz)
        useIntent(intent)
        startAtyWithAnim(intent)
    }

    fun <T : AppCompatActivity> startActivity(clazz: Class<T>, vararg entries: IntentEntry) {
        val intent = Intent(mContext, clazz)
        for (entry in entries) {
            intent.putExtra(entry.name, entry.value)
        }
        startAtyWithAnim(intent)
    }

    /**
     * overridePendingTransition must follow startActivity to apply to this transition; the cast
     * requires mContext to be an AppCompatActivity, otherwise a ClassCastException is thrown after
     * the activity has already been started.
     */
    private fun startAtyWithAnim(intent: Intent) {
        mContext.startActivity(intent)
        (mContext as AppCompatActivity).overridePendingTransition(R.anim.aty_fade_in, android.R.anim.fade_out)
    }

}
