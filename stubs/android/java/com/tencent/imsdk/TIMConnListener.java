// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in.
package com.tencent.imsdk;

/** Connection state. The stand-in calls onConnected after each login and onDisconnected after logout. */
public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
