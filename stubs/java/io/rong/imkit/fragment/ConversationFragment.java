/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.fragment.ConversationFragment): the
 * conversation screen, a plain support Fragment. It reads its conversation from the hosting
 * activity's intent data (rong://<package>/conversation/<type>?targetId=..), lists the
 * conversation's messages (each drawn by the item provider registered for its content type, or as
 * a line of text), and puts a RongExtension input bar (view id "rc_extension" of the app's
 * resources) below them. While it is resumed it follows the conversation and marks it read. Taps go
 * to the app's ConversationBehaviorListener first (a tap on a text holding a web link to
 * onMessageLinkClick), then to the item provider.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class ConversationFragment extends ConversationObserverFragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        readConversation();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        adapter = new MessageAdapter(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        RongExtension extension = new RongExtension(context);
        int id = context.getResources().getIdentifier("rc_extension", "id", context.getPackageName());
        if (id != 0) {
            extension.setId(id);
        }
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void readConversation() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Uri data = getActivity().getIntent().getData();
        if (data == null) {
            return;
        }
        targetId = data.getQueryParameter("targetId");
        String type = data.getLastPathSegment();
        if (type != null) {
            try {
                conversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                conversationType = null;
            }
        }
    }

    @Override
    void refresh() {
        if (conversationType == null || targetId == null || adapter == null) {
            return;
        }
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
        adapter.messages = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    /** One line of text for a message content, for rows and the conversation list. */
    @SuppressWarnings("unchecked")
    static CharSequence summaryOf(MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        } else if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof RichContentMessage) {
            return "[图文] " + ((RichContentMessage) content).getTitle();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        }
        return "";
    }

    /**
     * The user info the kit shows for userId: the current user's, the cache's or the provider's; else
     * named by the title its customer-service conversation was opened with, or by the id.
     */
    static UserInfo userInfoOf(String userId) {
        UserInfo current = RongIM.getInstance().getCurrentUserInfo();
        if (current != null && current.getUserId() != null && current.getUserId().equals(userId)) {
            return current;
        }
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        String title = RongIM.getInstance().getCustomerServiceTitle(userId);
        return info != null ? info : new UserInfo(userId, title != null ? title : userId, null);
    }

    private final class MessageAdapter extends BaseAdapter {
        private final Context context;
        List<Message> messages = new ArrayList<>();

        MessageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            final MessageContent content = message.getContent();
            final UIMessage uiMessage = UIMessage.obtain(message);
            final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            row.setPadding(16, 8, 16, 8);

            final UserInfo sender = userInfoOf(message.getSenderUserId());
            TextView name = new TextView(context);
            name.setText(sender.getName() != null ? sender.getName() : sender.getUserId());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(context, conversationType, sender);
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    return listener != null && listener.onUserPortraitLongClick(context, conversationType, sender);
                }
            });
            row.addView(name);

            View body;
            if (provider != null) {
                body = provider.newView(context, row);
                provider.bindView(body, position, uiMessage);
            } else {
                TextView text = new TextView(context);
                text.setText(summaryOf(content));
                body = text;
            }
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (content instanceof TextMessage && ((TextMessage) content).getContent() != null) {
                        Matcher link = Patterns.WEB_URL.matcher(((TextMessage) content).getContent());
                        if (link.find() && listener != null && listener.onMessageLinkClick(context, link.group())) {
                            return;
                        }
                    }
                    if ((listener == null || !listener.onMessageClick(context, v, message)) && provider != null) {
                        provider.onItemClick(v, position, content, uiMessage);
                    }
                }
            });
            body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if ((listener == null || !listener.onMessageLongClick(context, v, message)) && provider != null) {
                        provider.onItemLongClick(v, position, content, uiMessage);
                    }
                    return true;
                }
            });
            row.addView(body);
            return row;
        }
    }
}
