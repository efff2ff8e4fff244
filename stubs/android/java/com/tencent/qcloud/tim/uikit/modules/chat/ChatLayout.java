// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit), which is not available here. Written
// from this app's callers; it works on the in-memory Tencent IM SDK stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A whole chat screen body: the message list on top, a text input with a send button below.
 * setChatInfo loads the logged-in user's conversation with the peer (marking it read); while the
 * view is attached, new messages from the peer are appended.
 */
public class ChatLayout extends LinearLayout {
    /** How many past messages setChatInfo shows. */
    private static final int HISTORY_COUNT = 50;

    private final MessageLayout messageLayout;
    private final EditText input;
    private final Button send;
    private TIMConversation conversation;

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> messages) {
            if (conversation == null) return false;
            boolean added = false;
            for (TIMMessage msg : messages) {
                if (!msg.isSelf() && conversation.getPeer().equals(msg.getSender())) {
                    messageLayout.addMessage(wrap(msg));
                    added = true;
                }
            }
            if (added) new TIMConversationExt(conversation).setReadMessage(null, null);
            return false;
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The input bar here is only a text field and a send button, while TUIKit's input area
        // also offers voice, emoji and more-actions panels.
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        inputBar.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setHint("说点什么");
        inputBar.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        send = new Button(context);
        send.setText("发送");
        inputBar.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(v -> sendText(input.getText().toString()));
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public EditText getInputView() {
        return input;
    }

    public Button getSendButton() {
        return send;
    }

    /** Shows the conversation with chatInfo's id and marks it read. */
    public void setChatInfo(ChatInfo chatInfo) {
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        TIMConversationExt ext = new TIMConversationExt(conversation);
        // Loads one page of at most HISTORY_COUNT messages and never fetches older ones, unlike
        // TUIKit's chat view, which loads earlier history when the list is pulled down at the top.
        ext.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("加载消息失败");
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                List<MessageInfo> list = new ArrayList<>();
                for (TIMMessage msg : messages) list.add(wrap(msg));
                // newest first from the store; the list shows oldest first
                Collections.reverse(list);
                messageLayout.setDataSource(list);
            }
        });
        ext.setReadMessage(null, null);
        if (isAttachedToWindow()) TIMManager.getInstance().addMessageListener(messageListener);
    }

    private void sendText(String text) {
        if (conversation == null || text.trim().isEmpty()) return;
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("发送失败");
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                input.setText("");
                messageLayout.addMessage(wrap(sent));
            }
        });
    }

    private static MessageInfo wrap(TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        return info;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (conversation != null) TIMManager.getInstance().addMessageListener(messageListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDetachedFromWindow();
    }
}
