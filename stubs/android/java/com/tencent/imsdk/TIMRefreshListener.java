// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in.
package com.tencent.imsdk;

import java.util.List;

/**
 * Called after a login (onRefresh, then onRefreshConversation with all conversations) and whenever
 * a message reaches the logged-in user (onRefreshConversation with that conversation).
 */
public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
