// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit), which is not available here. Written
// from this app's callers; it works on the in-memory Tencent IM SDK stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/** What ConversationManagerKit.loadConversation hands to onSuccess. */
public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();

    ConversationProvider(List<ConversationInfo> list) {
        dataSource.addAll(list);
    }

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }
}
