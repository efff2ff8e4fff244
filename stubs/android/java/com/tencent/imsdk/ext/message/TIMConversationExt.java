// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImMemoryServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/** Message-store operations on one conversation. */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Messages received since the owner last called setReadMessage. */
    public long getUnreadMessageNum() {
        return ImMemoryServer.getInstance().unread(conversation.getOwner(), conversation.getPeer());
    }

    /** The newest message, or null. */
    public TIMMessage getLastMsg() {
        return ImMemoryServer.getInstance().lastMessage(conversation.getOwner(), conversation.getPeer());
    }

    /**
     * Up to count messages older than lastMsg (the newest ones when lastMsg is null), newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> list = ImMemoryServer.getInstance()
                .messages(conversation.getOwner(), conversation.getPeer(), count, lastMsg);
        if (callBack != null) callBack.onSuccess(list);
    }

    /** Marks every message of the conversation read (lastMsg is ignored). */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callBack) {
        ImMemoryServer.getInstance().markRead(conversation.getOwner(), conversation.getPeer());
        if (callBack != null) callBack.onSuccess();
    }
}
