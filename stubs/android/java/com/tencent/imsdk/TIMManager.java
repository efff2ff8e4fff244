// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is a native Android build talking to
// Tencent's servers and cannot be had here. Written from this app's callers; backed by the
// in-memory ImMemoryServer of this stand-in. All callbacks run synchronously on the calling
// thread.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushSettings offlinePushSettings;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private volatile String loginUser = "";

    private TIMManager() {
    }

    /** Keeps the application context and config. Login works without it in the stand-in. */
    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sdkConfig = config;
        return true;
    }

    /** The context given to init, or null (stand-in only; used by the TUIKit stand-in). */
    public Context getContext() {
        return context;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    /**
     * Logs identifier in (replacing any user logged in). Any non-empty identifier and userSig are
     * accepted; an empty one fails with 70001. On success the callback runs first, then
     * onConnected, onRefresh and onRefreshConversation with all of the user's conversations.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            if (callBack != null) callBack.onError(70001, "userSig or identifier is empty");
            return;
        }
        loginUser = identifier;
        if (callBack != null) callBack.onSuccess();
        TIMUserConfig config = userConfig;
        if (config.getConnectionListener() != null) config.getConnectionListener().onConnected();
        if (config.getRefreshListener() != null) {
            config.getRefreshListener().onRefresh();
            config.getRefreshListener().onRefreshConversation(getConversationList());
        }
    }

    /** Logs out; succeeds also when nobody is logged in. */
    public void logout(TIMCallBack callBack) {
        boolean wasLoggedIn = !loginUser.isEmpty();
        loginUser = "";
        if (callBack != null) callBack.onSuccess();
        if (wasLoggedIn && userConfig.getConnectionListener() != null) {
            userConfig.getConnectionListener().onDisconnected(0, "logout");
        }
    }

    /** Identifier of the logged-in user, empty when logged out. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversation with peer (created empty when new). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(loginUser, type, peer);
    }

    /** The logged-in user's conversations, newest first; empty when logged out. */
    public List<TIMConversation> getConversationList() {
        if (loginUser.isEmpty()) return new ArrayList<>();
        return ImMemoryServer.getInstance().conversations(loginUser);
    }

    public void addMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            if (listener != null && !messageListeners.contains(listener)) messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            messageListeners.remove(listener);
        }
    }

    void onNewMessage(String receiver, TIMMessage msg, TIMConversation conversation) {
        if (loginUser.isEmpty() || !loginUser.equals(receiver)) return;
        List<TIMMessageListener> listeners;
        synchronized (messageListeners) {
            listeners = new ArrayList<>(messageListeners);
        }
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener l : listeners) {
            if (l.onNewMessages(msgs)) break;
        }
        TIMRefreshListener refreshListener = userConfig.getRefreshListener();
        if (refreshListener != null) {
            List<TIMConversation> list = new ArrayList<>();
            list.add(conversation);
            refreshListener.onRefreshConversation(list);
        }
    }

    void onStatusChange(String identifier, boolean forceOffline) {
        if (loginUser.isEmpty() || !loginUser.equals(identifier)) return;
        loginUser = "";
        TIMUserStatusListener listener = userConfig.getUserStatusListener();
        if (listener == null) return;
        if (forceOffline) listener.onForceOffline();
        else listener.onUserSigExpired();
    }
}
