// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in.
package com.tencent.imsdk;

import java.util.List;

/** New messages for the logged-in user (used by the TUIKit stand-in's chat view). */
public interface TIMMessageListener {
    /** @return true to stop later listeners from seeing the messages */
    boolean onNewMessages(List<TIMMessage> messages);
}
