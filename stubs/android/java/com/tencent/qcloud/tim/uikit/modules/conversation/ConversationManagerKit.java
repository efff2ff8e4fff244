// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit), which is not available here. Written
// from this app's callers; it works on the in-memory Tencent IM SDK stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    private ConversationManagerKit() {
    }

    /**
     * Gives onSuccess a ConversationProvider with the logged-in user's conversations, newest first
     * (id = title = peer, last message and its time). Fails with 6014 when nobody is logged in.
     * Runs synchronously.
     */
    public void loadConversation(IUIKitCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            callBack.onError("ConversationManagerKit", 6014, "not logged in");
            return;
        }
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            ConversationInfo info = new ConversationInfo();
            info.setId(conversation.getPeer());
            info.setTitle(conversation.getPeer());
            info.setType(conversation.getType().value());
            TIMMessage last = new TIMConversationExt(conversation).getLastMsg();
            if (last != null) {
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setTIMMessage(last);
                info.setLastMessage(messageInfo);
                info.setLastMessageTime(last.getTimeMillis());
            }
            list.add(info);
        }
        callBack.onSuccess(new ConversationProvider(list));
    }
}
