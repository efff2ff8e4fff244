// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit), which is not available here. Written
// from this app's callers; it works on the in-memory Tencent IM SDK stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** Draws messages whose first element is a TIMCustomElem. */
public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
