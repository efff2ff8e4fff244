// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit), which is not available here. Written
// from this app's callers; it works on the in-memory Tencent IM SDK stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a ChatLayout, oldest at the top. Text shows as a bubble (own messages on the
 * right), custom messages go to the IOnCustomMessageDrawListener (or show their description).
 */
public class MessageLayout extends RecyclerView {
    private IOnCustomMessageDrawListener customDrawListener;
    private final MessageAdapter adapter = new MessageAdapter();

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDrawListener = listener;
        adapter.notifyDataSetChanged();
    }

    /** Replaces the list (oldest first). */
    public void setDataSource(List<MessageInfo> messages) {
        adapter.items.clear();
        adapter.items.addAll(messages);
        adapter.notifyDataSetChanged();
        scrollToEnd();
    }

    /** Appends a message at the bottom. */
    public void addMessage(MessageInfo info) {
        adapter.items.add(info);
        adapter.notifyItemInserted(adapter.items.size() - 1);
        scrollToEnd();
    }

    public int getMessageCount() {
        return adapter.items.size();
    }

    private void scrollToEnd() {
        if (adapter.getItemCount() > 0) scrollToPosition(adapter.getItemCount() - 1);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Row container that a custom message draws into. */
    private static class CustomRow extends LinearLayout implements ICustomMessageViewGroup {
        CustomRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        public void addMessageItemView(View view) {
            removeAllViews();
            addView(view);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<MessageInfo> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(dp(12), dp(6), dp(12), dp(6));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout row = (FrameLayout) holder.itemView;
            row.removeAllViews();
            MessageInfo info = items.get(position);
            TIMMessage msg = info.getTIMMessage();
            TIMElem first = msg == null ? null : msg.getElement(0);
            if (first instanceof TIMCustomElem && customDrawListener != null) {
                CustomRow group = new CustomRow(row.getContext());
                row.addView(group, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                customDrawListener.onDraw(group, info);
                return;
            }
            // Each message is a plain coloured text bubble with no avatar or nickname, unlike
            // TUIKit, which draws the sender's avatar beside each bubble.
            TextView bubble = new TextView(row.getContext());
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
            bubble.setText(previewOf(msg));
            boolean self = msg != null && msg.isSelf();
            bubble.setBackgroundColor(self ? Color.parseColor("#C9E7FF") : Color.WHITE);
            bubble.setTextColor(Color.parseColor("#333333"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, self ? Gravity.END : Gravity.START);
            row.addView(bubble, lp);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** Text of all text elements; "[图片]" for images; a custom element's description. */
    static String previewOf(TIMMessage msg) {
        if (msg == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                sb.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Image) {
                // Image elements only become this placeholder text in the stub, whereas TUIKit
                // renders image messages as pictures in the list.
                sb.append("[图片]");
            } else if (elem.getType() == TIMElemType.Custom) {
                sb.append(((TIMCustomElem) elem).getDesc());
            }
        }
        return sb.toString();
    }
}
