package com.branoto.mm.view.main.message.chat_detail

import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.viewmodel.BaseViewModel
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One IM conversation. The conversation comes as a sticky BaseEvent (flag 37, any =
 * ConversationInfo) posted by the screen that starts this one; custom messages are drawn by
 * CustomMessageDraw.
 */
@BindEventBus(sticky = true)
class ChatDetailActivity : BaseActivity(), ChatDetailPresenter {

    private val model = ChatDetailViewModel(this)

    /**
     * The sticky event is delivered on registration, which happens in onCreate before the views
     * exist, so it is kept here and shown once initView has run.
     */
    private var mConversationInfo: ConversationInfo? = null
    private var isViewReady = false

    override fun getLayoutId(): Int = R.layout.activity_chat_detail

    override fun getModel(): BaseViewModel? = model

    override fun initView() {
        findViewById<ChatLayout>(R.id.chatLayout).messageLayout
            .setOnCustomMessageDrawListener(CustomMessageDraw(this))
        isViewReady = true
    }

    override fun loadData(isRefresh: Boolean) {
        mConversationInfo?.let { showConversation(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun receiveEvent(event: BaseEvent) {
        if (event.flag == 37) {
            // A null conversation (no IM id known for the user) leaves the screen empty.
            val info = event.any as? ConversationInfo ?: return
            mConversationInfo = info
            if (isViewReady) {
                showConversation(info)
            }
        }
    }

    private fun showConversation(info: ConversationInfo) {
        findViewById<MyTitleBar>(R.id.my_title_bar).setTitle(info.title ?: "")
        findViewById<ChatLayout>(R.id.chatLayout).setChatInfo(ChatInfo().apply {
            id = info.id
            type = TIMConversationType.values().firstOrNull { it.value() == info.type }
                ?: TIMConversationType.C2C
        })
    }
}
