// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid(0),
    C2C(1),
    Group(2),
    System(3);

    private final int value;

    TIMConversationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
