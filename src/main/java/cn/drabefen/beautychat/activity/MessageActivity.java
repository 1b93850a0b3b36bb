package cn.drabefen.beautychat.activity;

import android.os.Bundle;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 消息
 * <p>
 * The signed-in user's conversations, as the IM kit's ConversationListFragment lists them. A tap on
 * a conversation goes to the kit's ConversationListBehaviorListener (RongYunEvent), and otherwise
 * the kit opens the conversation, rong://{package}/conversation/{type}?targetId=..&title=.., which
 * ChatActivity shows.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setGlobalTitle("消息");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversation_list_lay, new ConversationListFragment())
                    .commit();
        }
    }
}
