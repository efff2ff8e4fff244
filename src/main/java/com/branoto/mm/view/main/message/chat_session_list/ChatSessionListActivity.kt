/*
 * Shows the chat session list. loadData calls initDefault, which loads conversations from the IM
 * UI kit, records each conversation id and its ConversationInfo, then asks the view model for
 * server user records for those ids. The view model calls back injectUsers, which moves the
 * "system" and "custom" entries to the front, copies each conversation's last message text and
 * time onto the matching user record, and gives the list to the adapter. Tapping a row opens
 * ChatDetailActivity and posts a sticky event that carries that row's ConversationInfo.
 */
package com.branoto.mm.view.main.message.chat_session_list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.main.message.chat_detail.ChatDetailActivity
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

class ChatSessionListActivity : BaseActivity(), ChatSessionListPresenter {

    var mAdapter = ChatSessionAdapter()
    val model: ChatSessionListViewModel = ChatSessionListViewModel(this)

    /**
     * Conversation ids in the order the provider lists them; initDefault appends to it, and it is
     * the request sent for user info.
     */
    val mSourceImIds = arrayListOf<String>()
    /**
     * Keyed by conversation id; injectUsers and the click handler look entries up by each user's
     * openImId.
     */
    val mConversationInfo = hashMapOf<String, ConversationInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_session_list
    }

    override fun loadData(isRefresh: Boolean) {
        initDefault()
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

    }

    override fun injectUsers(t: HashMap<String, ImUserResponse>) {
        val list = arrayListOf<ImUserResponse>()
        val listSystem = arrayListOf<ImUserResponse>()
        t.forEach {
            // HashMap iteration order is unspecified, so within each group the rows do not follow
            // the conversation order; only the grouping of system and custom entries ahead of the
            // others is fixed.
            if (it.key == "system" || it.key == "custom") {
                listSystem.add(it.value)
            }else{
               list.add(it.value)
            }
        }
        listSystem.addAll(list)
        listSystem.forEach { it1 ->
            val ci = mConversationInfo[it1.openImId]
            // A user with no matching conversation, or a conversation with no last message, keeps
            // the last text it came with.
            val message = ci?.lastMessage?.timMessage
            message?.let { msg ->
                val cnt = msg.elementCount.toInt()
                // Elements are walked in order and each Text, Image or Custom element overwrites
                // last, so the final such element wins; other element types leave it unchanged.
                for (i in 0 until cnt) {
                    val element = msg.getElement(i)
                    val type = element.type
                    when (type) {
                        TIMElemType.Text -> {
                            val textElem = element as TIMTextElem
                            it1.last = textElem.text
                        }
                        TIMElemType.Image -> {
                            it1.last = "[图片]"
                        }
                        TIMElemType.Custom -> {
                            val custom = element as TIMCustomElem
                            it1.last = custom.desc
                        }
                    }
                }
            }
            // Time is copied only when a conversation matches, so unmatched users keep their
            // server time for the date column.
            if (ci != null) {
                it1.time = ci.lastMessageTime
            }

        }

        mAdapter.setNewData(listSystem)
    }

    override fun bindListener() {
        super.bindListener()
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(ChatDetailActivity::class.java)
            val response = mAdapter.getItem(position) as ImUserResponse
            // The event is sticky, so ChatDetailActivity can still receive it after it registers,
            // even though the post comes after startActivity.
            EventBusUtil.postSticky(BaseEvent().apply {
                flag = 37
                // This is null when no conversation matches the openImId; otherwise the shared
                // ConversationInfo is changed in place to carry the server name and avatar.
                any = mConversationInfo[response.openImId]?.apply {
                    title = response.name
                    iconUrl = response.avatar
                }
            })


        }
    }


    fun initDefault() {
        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                // The UI kit hands back an untyped result, which is cast to ConversationProvider
                // to reach its dataSource.
                val conversationProvider = data as ConversationProvider
                val list = conversationProvider.dataSource
                list.forEach {
                    log("it.id--------conversationProvider------------" + it.id)
                    mSourceImIds.add(it.id)
                    mConversationInfo[it.id] = it
                }
                // User info is requested only after conversations load; on error only a toast is
                // shown and the list stays as it was.
                model.getImUserInfo(mSourceImIds)
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                ToastUtil.toastLongMessage("加载消息失败")
            }
        })
    }


}
