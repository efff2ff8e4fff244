// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. This class is not part of the real SDK: it is the
// small in-memory chat service (one process) that backs the stand-in, and its public methods are
// hooks for tests (deliver a message from anyone, kick a user out, expire a user sig, reset).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the C2C conversations of every user known in this process. */
public final class ImMemoryServer {
    private static final ImMemoryServer INSTANCE = new ImMemoryServer();

    public static ImMemoryServer getInstance() {
        return INSTANCE;
    }

    private static final class Box {
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        int unread;
        long lastSeq;

        Box(String peer) {
            this.peer = peer;
        }
    }

    /** owner -> peer -> conversation box */
    private final Map<String, Map<String, Box>> boxes = new HashMap<>();
    private long seq;

    private ImMemoryServer() {
    }

    /**
     * Delivers msg from sender to receiver (C2C): it goes into the sender's conversation with the
     * receiver and into the receiver's conversation with the sender, where it counts as unread.
     * If the receiver is logged in, the message and refresh listeners are called (synchronously,
     * on the calling thread).
     */
    public void send(String sender, String receiver, TIMMessage msg) {
        TIMConversation receiverConversation;
        synchronized (this) {
            long now = System.currentTimeMillis();
            seq++;
            msg.onSent(sender, sender + "-" + seq, now);
            Box senderBox = box(sender, receiver);
            senderBox.messages.add(msg);
            senderBox.lastSeq = seq;
            Box receiverBox = box(receiver, sender);
            if (receiverBox != senderBox) {
                receiverBox.messages.add(msg);
                receiverBox.unread++;
                receiverBox.lastSeq = seq;
            }
            receiverConversation = new TIMConversation(receiver, TIMConversationType.C2C, sender);
        }
        TIMManager.getInstance().onNewMessage(receiver, msg, receiverConversation);
    }

    /** Logs the user out if logged in and calls TIMUserStatusListener.onForceOffline. */
    public void kickOut(String identifier) {
        TIMManager.getInstance().onStatusChange(identifier, true);
    }

    /** Logs the user out if logged in and calls TIMUserStatusListener.onUserSigExpired. */
    public void expireUserSig(String identifier) {
        TIMManager.getInstance().onStatusChange(identifier, false);
    }

    /** Forgets every conversation and message. */
    public synchronized void reset() {
        boxes.clear();
        seq = 0;
    }

    synchronized List<TIMConversation> conversations(String owner) {
        Map<String, Box> map = boxes.get(owner);
        List<Box> list = map == null ? new ArrayList<Box>() : new ArrayList<>(map.values());
        // newest conversation first
        Collections.sort(list, (a, b) -> Long.compare(b.lastSeq, a.lastSeq));
        List<TIMConversation> result = new ArrayList<>();
        for (Box b : list) {
            result.add(new TIMConversation(owner, TIMConversationType.C2C, b.peer));
        }
        return result;
    }

    public synchronized long unread(String owner, String peer) {
        Box b = find(owner, peer);
        return b == null ? 0 : b.unread;
    }

    public synchronized TIMMessage lastMessage(String owner, String peer) {
        Box b = find(owner, peer);
        if (b == null || b.messages.isEmpty()) return null;
        return b.messages.get(b.messages.size() - 1);
    }

    /** Up to count messages before `before` (or the newest), newest first. */
    public synchronized List<TIMMessage> messages(String owner, String peer, int count, TIMMessage before) {
        List<TIMMessage> result = new ArrayList<>();
        Box b = find(owner, peer);
        if (b == null) return result;
        int end = b.messages.size();
        if (before != null) {
            int i = b.messages.indexOf(before);
            if (i >= 0) end = i;
        }
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(b.messages.get(i));
        }
        return result;
    }

    public synchronized void markRead(String owner, String peer) {
        Box b = find(owner, peer);
        if (b != null) b.unread = 0;
    }

    private Box find(String owner, String peer) {
        Map<String, Box> map = boxes.get(owner);
        return map == null ? null : map.get(peer);
    }

    private Box box(String owner, String peer) {
        Map<String, Box> map = boxes.get(owner);
        if (map == null) {
            map = new HashMap<>();
            boxes.put(owner, map);
        }
        Box b = map.get(peer);
        if (b == null) {
            b = new Box(peer);
            map.put(peer, b);
        }
        return b;
    }
}
