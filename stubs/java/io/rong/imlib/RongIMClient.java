/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient): the IM service, kept in this
 * process and in memory.
 *
 * Tokens: the app's server issues a token for a user and tells the stand-in through
 * registerToken(token, userId). connect(token) then signs in that user. A non-empty token that was
 * never registered signs in the user whose id is the token string itself; an empty or null token is
 * refused (ConnectCallback.onTokenIncorrect).
 *
 * Conversations: each user the service knows has their own conversations, keyed by (type, target
 * id), each with its messages and unread count, kept in this process whoever is signed in. A
 * received message's content goes over "the wire" (encode() and the byte[] constructor of the type
 * registered for its MessageTag name), is stored if its tag says ISPERSISTED and counted unread if
 * ISCOUNTED; messages from a user on the receiver's blacklist are dropped. sendMessage stores the
 * sent message in the sender's conversation, keeps a private one for its target as received and
 * answers the callback. Messages from others (the app's server among them) arrive through
 * receive(Message) for the signed-in user, or receive(userId, Message) for any user. The receive
 * listener gets each at once when its receiver is signed in, else when they sign in (connect).
 *
 * Listeners and observers are called on the main thread (directly when the caller is on it).
 *
 * For tests: kickOut() plays the same user signing in on another device; getTotalUnreadCount()
 * gives the signed-in user's unread messages over all conversations.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final String TAG = "RongIMClient";

    private static final RongIMClient INSTANCE = new RongIMClient();
    /** token -> user id, as the app's server registered them. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** MessageTag name -> registered content type. */
    private static final Map<String, Class<? extends MessageContent>> MESSAGE_TYPES = new ConcurrentHashMap<>();
    private static volatile ConnectionStatusListener connectionStatusListener;
    private static volatile OnReceiveMessageListener receiveMessageListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(RichContentMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    /** user id -> that user's conversations and blacklist. */
    private final Map<String, UserStore> stores = new HashMap<>();
    private final List<Runnable> conversationObservers = new CopyOnWriteArrayList<>();
    private String currentUserId;
    private int nextMessageId = 1;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- tokens and connection

    /** The app's server issued token for userId; a later connect(token) signs in userId. */
    public static void registerToken(String token, String userId) {
        TOKENS.put(token, userId);
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return INSTANCE;
        }
        String userId = TOKENS.get(token);
        if (userId == null) {
            userId = token;
        }
        List<Message> pending;
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = userId;
            pending = new ArrayList<>(INSTANCE.store(userId).pending);
            INSTANCE.store(userId).pending.clear();
        }
        INSTANCE.notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        INSTANCE.notifyObservers();
        if (callback != null) {
            callback.onSuccess(userId);
        }
        for (Message message : pending) {
            hand(message);
        }
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Signs the current user out; their conversations stay for their next connect. */
    public void logout() {
        synchronized (this) {
            if (currentUserId == null) {
                return;
            }
            currentUserId = null;
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        notifyObservers();
    }

    /** The same user signed in on another device: this client is signed out and told so. */
    public void kickOut() {
        synchronized (this) {
            if (currentUserId == null) {
                return;
            }
            currentUserId = null;
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        notifyObservers();
    }

    // ---------------------------------------------------------------- message types

    /** Makes a content type known by its MessageTag name; it needs a public byte[] constructor. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no public (byte[]) constructor", e);
        }
        MESSAGE_TYPES.put(tag.value(), type);
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    // ---------------------------------------------------------------- sending and receiving

    /**
     * Sends message (its conversation type, target id and content must be set) as the signed-in
     * user: it is stored in that conversation, a private one is kept for its target as received,
     * and the callback answers its id. Not signed in: the message is marked FAILED and the callback
     * gets ErrorCode.NOT_CONNECTED.
     */
    public Message sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        if (message.getConversationType() == null || message.getTargetId() == null
                || message.getTargetId().isEmpty() || message.getContent() == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message.getMessageId(), ErrorCode.PARAMETER_ERROR);
            }
            return message;
        }
        boolean sent;
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(System.currentTimeMillis());
            sent = currentUserId != null;
            if (sent) {
                message.setSenderUserId(currentUserId);
                message.setSentStatus(Message.SentStatus.SENT);
                if ((flagOf(message.getContent()) & MessageTag.ISPERSISTED) != 0) {
                    conversation(currentUserId, message.getConversationType(), message.getTargetId())
                            .messages.add(message);
                }
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    Message delivered = received(message, currentUserId);
                    if (delivered != null) {
                        keep(message.getTargetId(), delivered);
                    }
                }
            } else {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
        }
        if (sent) {
            notifyObservers();
            if (callback != null) {
                callback.onSuccess(message.getMessageId());
            }
        } else if (callback != null) {
            callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
        }
        return message;
    }

    /** A message from another user reaches the signed-in user, as receive(userId, message); false when no one is signed in. */
    public boolean receive(Message message) {
        String userId = getCurrentUserId();
        return userId != null && receive(userId, message);
    }

    /**
     * A message from another user reaches userId, at once when they are signed in, else kept for
     * them. Set on message: the conversation type, the sender (setSenderUserId) and the content;
     * the target id is the conversation as the receiver sees it and defaults to the sender. Returns
     * false (and delivers nothing) when the content's type is not registered or the sender is on
     * the receiver's blacklist.
     */
    public boolean receive(String userId, Message message) {
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || message.getSenderUserId() == null) {
            throw new IllegalArgumentException("a received message needs a conversation type, sender and content");
        }
        final Message received = received(message,
                message.getTargetId() != null ? message.getTargetId() : message.getSenderUserId());
        synchronized (this) {
            if (received == null || !keep(userId, received)) {
                return false;
            }
            if (!userId.equals(currentUserId)) {
                return true;
            }
        }
        hand(received);
        notifyObservers();
        return true;
    }

    /** Hands a received message of the signed-in user to the receive listener. */
    private static void hand(final Message received) {
        onMain(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = receiveMessageListener;
                if (listener != null) {
                    listener.onReceived(received, 0);
                }
            }
        });
    }

    /**
     * The copy of message that its receiver keeps in the conversation with targetId, its content
     * gone over the wire; null when the content's type is not registered.
     */
    private static Message received(Message message, String targetId) {
        Class<? extends MessageContent> type = MESSAGE_TYPES.get(String.valueOf(message.getObjectName()));
        if (type == null) {
            Log.w(TAG, "receive: type not registered: " + message.getObjectName());
            return null;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) message.getContent().encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + message.getObjectName(), e);
        }
        Message received = new Message();
        received.setConversationType(message.getConversationType());
        received.setTargetId(targetId);
        received.setSenderUserId(message.getSenderUserId());
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setSentStatus(Message.SentStatus.SENT);
        received.setSentTime(message.getSentTime() != 0 ? message.getSentTime() : System.currentTimeMillis());
        received.setContent(content);
        return received;
    }

    /**
     * userId receives message (stored and counted as its tag says; for the receive listener when
     * they next sign in, unless signed in now); false when userId blacklisted its sender.
     */
    private boolean keep(String userId, Message message) {
        if (store(userId).blacklist.contains(message.getSenderUserId())) {
            return false;
        }
        if (!userId.equals(currentUserId)) {
            store(userId).pending.add(message);
        }
        message.setMessageId(nextMessageId++);
        int flag = flagOf(message.getContent());
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            ConversationRecord record = conversation(userId, message.getConversationType(), message.getTargetId());
            record.messages.add(message);
            if ((flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
                record.unread++;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- conversations and unread

    /** The signed-in user's conversations, latest first; empty when no one is signed in. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (currentUserId == null) {
            return list;
        }
        for (ConversationRecord record : store(currentUserId).conversations.values()) {
            Message latest = record.messages.isEmpty() ? null : record.messages.get(record.messages.size() - 1);
            list.add(new Conversation(record.type, record.targetId, record.unread, latest));
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    /** The messages of one conversation of the signed-in user, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return new ArrayList<>();
        }
        ConversationRecord record = store(currentUserId).conversations.get(key(type, targetId));
        return record == null ? new ArrayList<Message>() : new ArrayList<>(record.messages);
    }

    /** Unread messages over the signed-in user's conversations of the given types. */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        if (currentUserId == null) {
            return 0;
        }
        Set<Conversation.ConversationType> wanted = new HashSet<>();
        Collections.addAll(wanted, types);
        int count = 0;
        for (ConversationRecord record : store(currentUserId).conversations.values()) {
            if (wanted.contains(record.type)) {
                count += record.unread;
            }
        }
        return count;
    }

    public int getTotalUnreadCount() {
        return getUnreadCount(Conversation.ConversationType.values());
    }

    /** Marks one conversation read; true when something was unread. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            if (currentUserId == null) {
                return false;
            }
            ConversationRecord record = store(currentUserId).conversations.get(key(type, targetId));
            if (record == null || record.unread == 0) {
                return false;
            }
            record.unread = 0;
        }
        notifyObservers();
        return true;
    }

    // ---------------------------------------------------------------- blacklist

    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(String userId, boolean add, OperationCallback callback) {
        boolean done;
        synchronized (this) {
            done = currentUserId != null && userId != null;
            if (done) {
                if (add) {
                    store(currentUserId).blacklist.add(userId);
                } else {
                    store(currentUserId).blacklist.remove(userId);
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (done) {
            callback.onSuccess();
        } else {
            callback.onError(userId == null ? ErrorCode.PARAMETER_ERROR : ErrorCode.NOT_CONNECTED);
        }
    }

    // ---------------------------------------------------------------- observers (for the UI kit)

    /** Run (on the main thread) after any change of the signed-in user's conversations. */
    public void addConversationObserver(Runnable observer) {
        conversationObservers.add(observer);
    }

    public void removeConversationObserver(Runnable observer) {
        conversationObservers.remove(observer);
    }

    private void notifyObservers() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : conversationObservers) {
                    observer.run();
                }
            }
        });
    }

    private void notifyStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        onMain(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = connectionStatusListener;
                if (listener != null) {
                    listener.onChanged(newStatus);
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // ---------------------------------------------------------------- store

    private UserStore store(String userId) {
        UserStore store = stores.get(userId);
        if (store == null) {
            store = new UserStore();
            stores.put(userId, store);
        }
        return store;
    }

    private ConversationRecord conversation(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, ConversationRecord> conversations = store(userId).conversations;
        String key = key(type, targetId);
        ConversationRecord record = conversations.get(key);
        if (record == null) {
            record = new ConversationRecord(type, targetId);
            conversations.put(key, record);
        }
        return record;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static final class UserStore {
        final Map<String, ConversationRecord> conversations = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
        /** Messages received while signed out, for the receive listener when they sign in. */
        final List<Message> pending = new ArrayList<>();
    }

    private static final class ConversationRecord {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;

        ConversationRecord(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    // ---------------------------------------------------------------- callbacks and listeners

    public enum ErrorCode {
        NOT_CONNECTED("not connected to the IM service"),
        PARAMETER_ERROR("invalid parameter");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ConnectCallback {
        /** The token is empty: ask the app's server for a new one. */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more received messages follow in this batch (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED("connected"),
            DISCONNECTED("disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("signed in on another device");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
