// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message made of elements. Sender, id and time are filled in when the message is sent
 * (TIMConversation.sendMessage or ImMemoryServer.send); one object is shared by the sender's and
 * the receiver's conversation.
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private String msgId = "";
    private long timeMillis;

    /** @return 0 when added, 1 for a null element */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elements.add(elem);
        return 0;
    }

    /** @return the element at i, or null when out of range */
    public TIMElem getElement(int i) {
        if (i < 0 || i >= elements.size()) return null;
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    /** Identifier of the sender; empty before sending. */
    public String getSender() {
        return sender;
    }

    /** True when the sender is the user now logged in. */
    public boolean isSelf() {
        return !sender.isEmpty() && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public String getMsgId() {
        return msgId;
    }

    /** Send time in seconds. */
    public long timestamp() {
        return timeMillis / 1000;
    }

    /** Send time in milliseconds (stand-in only; used by the TUIKit stand-in). */
    public long getTimeMillis() {
        return timeMillis;
    }

    void onSent(String sender, String msgId, long timeMillis) {
        this.sender = sender;
        this.msgId = msgId;
        this.timeMillis = timeMillis;
    }
}
