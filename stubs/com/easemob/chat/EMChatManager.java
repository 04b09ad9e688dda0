// Stand-in for the EaseMob chat SDK 2.x, which no registry serves: the chat service, kept in memory
// (no chat server exists). It keeps the logged-in user and, per user, the conversations; sent
// messages land in the receiver's conversation, received ones (receiveMessage) in the sender's,
// counted unread and posted to the registered event listeners. disconnect(code) reports a
// connection loss to the connection listeners.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** onError code of a login without user name or password. */
    public static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<EMEventListener, EnumSet<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** No server: any non-empty user and password are accepted, and the user becomes the current one. */
    public void login(String user, String pwd, EMCallBack callback) {
        if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "用户名或密码为空");
            }
            return;
        }
        synchronized (this) {
            currentUser = user;
        }
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        // Runs on the calling thread before login returns; the EaseMob SDK logs in asynchronously
        // and calls back from its own thread.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /** Null while nobody is logged in. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The conversations are kept in memory, so they are loaded already. */
    public void loadAllConversations() {
        conversations();
    }

    /** A copy: the callers iterate it while messages may arrive. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<>(conversations());
    }

    /** Null if nothing was exchanged with this user yet. */
    public synchronized EMConversation getConversation(String username) {
        return conversations().get(username);
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        synchronized (this) {
            if (currentUser == null) {
                throw new EaseMobException("not logged in");
            }
            if (message.getTo() == null || message.getTo().isEmpty()) {
                throw new EaseMobException("message has no receiver");
            }
            message.setFrom(currentUser);
            message.setMsgTime(System.currentTimeMillis());
            conversation(message.getTo()).addMessage(message, false);
        }
    }

    /** Inbound traffic: a message from message.getFrom() arrives for the current user. */
    public void receiveMessage(EMMessage message) {
        if (message.getFrom() == null) {
            throw new IllegalArgumentException("a received message needs a sender");
        }
        synchronized (this) {
            conversation(message.getFrom()).addMessage(message, true);
        }
        post(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
    }

    /** Inbound traffic: the connection to the chat server is lost with the given error code. */
    public void disconnect(int error) {
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(error);
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** A listener registered with no events gets them all. Registering again replaces its events. */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, events == null || events.length == 0
                ? EnumSet.allOf(EMNotifierEvent.Event.class)
                : EnumSet.copyOf(Arrays.asList(events)));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** Sends the event to each listener registered for it, on the calling thread. */
    public void post(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, EnumSet<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
                if (e.getValue().contains(event.getEvent())) {
                    targets.add(e.getKey());
                }
            }
        }
        for (EMEventListener l : targets) {
            l.onEvent(event);
        }
    }

    /** Told when a chat screen comes to the front; nothing is pending here, so nothing to do. */
    public void activityResumed() {
    }

    private Map<String, EMConversation> conversations() {
        String key = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> map = conversationsByUser.get(key);
        if (map == null) {
            map = new HashMap<>();
            conversationsByUser.put(key, map);
        }
        return map;
    }

    private EMConversation conversation(String username) {
        EMConversation c = conversations().get(username);
        if (c == null) {
            c = new EMConversation(username);
            conversations().put(username, c);
        }
        return c;
    }
}
