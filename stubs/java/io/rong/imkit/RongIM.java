/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.RongIM): the kit's front over RongIMClient.
 * It keeps what the app registers with the kit (user info provider, message item providers, the
 * conversation and conversation-list behaviour listeners, the send listener, unread-count
 * listeners), sends messages through the send listener (onSend may change the message or cancel it
 * by answering null; onSent hears the outcome), and opens the conversation screen with the URI
 * rong://<package>/conversation/<type>?targetId=..&title=.. (the activity that shows a
 * ConversationFragment declares that data in its intent filter). It keeps the title that a
 * customer-service conversation was opened with: the kit names a target without user info by it.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> TEMPLATES =
            new ConcurrentHashMap<>();
    private static volatile ConversationBehaviorListener conversationBehaviorListener;
    private static volatile ConversationListBehaviorListener conversationListBehaviorListener;

    private volatile OnSendMessageListener sendMessageListener;
    private volatile UserInfo currentUserInfo;
    /** unread listener -> the conversation types it counts, and the count it was last told. */
    private final Map<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> unreadListeners =
            new LinkedHashMap<>();
    private final Map<OnReceiveUnreadCountChangedListener, Integer> unreadTold = new LinkedHashMap<>();
    /** customer service id -> the title its conversation was opened with. */
    private final Map<String, String> customerServiceTitles = new ConcurrentHashMap<>();

    private RongIM() {
        RongIMClient.getInstance().addConversationObserver(new Runnable() {
            @Override
            public void run() {
                notifyUnreadListeners(false);
            }
        });
    }

    /** Starts the kit: its context and the default extension module. */
    public static void init(Context context) {
        RongContext.init(context);
        RongExtensionManager manager = RongExtensionManager.getInstance();
        for (IExtensionModule module : manager.getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                return;
            }
        }
        manager.registerExtensionModule(new DefaultExtensionModule());
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public RongIMClientWrapper getRongIMClient() {
        return new RongIMClientWrapper();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    // ---------------------------------------------------------------- registrations

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Registers the item provider that draws the message type named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        TEMPLATES.put(tag.messageContent(), provider);
    }

    /** The item provider registered for a content type, or null. */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return TEMPLATES.get(type);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        this.sendMessageListener = listener;
    }

    // ---------------------------------------------------------------- user info

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        this.currentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    // ---------------------------------------------------------------- unread counts

    /**
     * listener hears the unread count over the given types now, and again each time it changes.
     * Setting the same listener again replaces its types.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... conversationTypes) {
        synchronized (unreadListeners) {
            unreadListeners.put(listener, conversationTypes);
            unreadTold.remove(listener);
        }
        notifyUnreadListeners(true);
    }

    private void notifyUnreadListeners(boolean onlyNew) {
        Map<OnReceiveUnreadCountChangedListener, Integer> changed = new LinkedHashMap<>();
        synchronized (unreadListeners) {
            for (Map.Entry<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> e : unreadListeners.entrySet()) {
                Integer told = unreadTold.get(e.getKey());
                if (onlyNew && told != null) {
                    continue;
                }
                int count = RongIMClient.getInstance().getUnreadCount(e.getValue());
                if (told == null || told != count) {
                    unreadTold.put(e.getKey(), count);
                    changed.put(e.getKey(), count);
                }
            }
        }
        for (Map.Entry<OnReceiveUnreadCountChangedListener, Integer> e : changed.entrySet()) {
            e.getKey().onMessageIncreased(e.getValue());
        }
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends content to targetId. The send listener's onSend sees the message first and may change
     * it or cancel the send (null: nothing is sent and null is returned); onSent hears the outcome.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(RongIMClient.getInstance().getCurrentUserId());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        Message sent = RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
        if (listener != null) {
            listener.onSent(sent, sent.getSentStatus() == Message.SentStatus.FAILED ? SentMessageErrorCode.UNKNOWN : null);
        }
        return sent;
    }

    // ---------------------------------------------------------------- blacklist

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    // ---------------------------------------------------------------- opening conversations

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
                                         CSCustomServiceInfo customServiceInfo) {
        if (title != null) {
            customerServiceTitles.put(customerServiceId, title);
        }
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    /** The title that the customer-service conversation with that id was opened with, or null. */
    public String getCustomerServiceTitle(String customerServiceId) {
        return customerServiceTitles.get(customerServiceId);
    }

    /** Opens the conversation screen for (type, targetId) with the given title. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getApplicationInfo().packageName)
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- interfaces

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        /** Sees each message before it is sent; answers the message to send, or null to cancel. */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    /** Taps in the conversation screen; answering true means the app handled it. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Taps in the conversation list; answering true means the app handled it. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
