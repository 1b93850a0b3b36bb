/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.fragment.ConversationListFragment): the list of
 * the signed-in user's conversations, a plain support Fragment. Each row shows the target's name, a
 * summary of the latest message and the unread count, and follows changes while resumed. Taps go to
 * the app's ConversationListBehaviorListener first (the name stands for the portrait); an unhandled
 * row tap opens the conversation.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends ConversationObserverFragment {
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ConversationAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.conversations = RongIMClient.getInstance().getConversationList();
        adapter.notifyDataSetChanged();
    }

    private static final class ConversationAdapter extends BaseAdapter {
        private final Context context;
        List<Conversation> conversations = new ArrayList<>();

        ConversationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Conversation conversation = conversations.get(position);
            UserInfo target = ConversationFragment.userInfoOf(conversation.getTargetId());
            final String title = target.getName() != null ? target.getName() : conversation.getTargetId();

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(16, 8, 16, 8);
            TextView name = new TextView(context);
            name.setText(title);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener != null) {
                        listener.onConversationPortraitClick(context, conversation.getConversationType(),
                                conversation.getTargetId());
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    return listener != null && listener.onConversationPortraitLongClick(context,
                            conversation.getConversationType(), conversation.getTargetId());
                }
            });
            row.addView(name);
            TextView summary = new TextView(context);
            summary.setText(ConversationFragment.summaryOf(conversation.getLatestMessage()));
            row.addView(summary);
            if (conversation.getUnreadMessageCount() > 0) {
                TextView unread = new TextView(context);
                unread.setText(String.valueOf(conversation.getUnreadMessageCount()));
                row.addView(unread);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    if (listener == null || !listener.onConversationClick(context, v, UIConversation.obtain(conversation))) {
                        RongIM.getInstance().startConversation(context, conversation.getConversationType(),
                                conversation.getTargetId(), title);
                    }
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                    return listener != null && listener.onConversationLongClick(context, v, UIConversation.obtain(conversation));
                }
            });
            return row;
        }
    }
}
