// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in.
package com.tencent.imsdk;

/**
 * A conversation of one user (the owner, logged in when it was obtained) with a peer. Obtain it
 * from TIMManager.getConversation / getConversationList.
 */
public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    /** The other side: a user identifier for C2C. */
    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Group name; the stand-in has no groups, so this is always empty. */
    public String getGroupName() {
        return "";
    }

    /** The user this conversation belongs to (stand-in only). */
    public String getOwner() {
        return owner;
    }

    /**
     * Sends msg from the owner to the peer: it is added to both sides' conversations and the
     * peer's unread count grows. Only C2C is supported; the owner must be logged in.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        int code;
        String desc;
        if (owner.isEmpty() || !owner.equals(TIMManager.getInstance().getLoginUser())) {
            code = 6014;
            desc = "not logged in";
        } else if (type != TIMConversationType.C2C || peer.isEmpty()) {
            code = 6017;
            desc = "only C2C conversations with a peer are supported";
        } else if (msg == null || msg.getElementCount() == 0) {
            code = 6017;
            desc = "empty message";
        } else {
            ImMemoryServer.getInstance().send(owner, peer, msg);
            if (callBack != null) callBack.onSuccess(msg);
            return;
        }
        if (callBack != null) callBack.onError(code, desc);
    }
}
