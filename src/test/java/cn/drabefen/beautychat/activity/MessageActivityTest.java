package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.application.RongYunContext;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.view.WarningDialog;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import standin.server.ChatHandlers;
import standin.server.User;

public class MessageActivityTest extends AppTestCase {

    @Test
    public void aReceivedMessageRaisesTheUnreadCountUntilReadAndAKickOutSignsOut() {
        User user = newUser("Eve", "f");
        User fan = newUser("Fred", "m");
        ActivityController<MainActivity> main = ChatActivityTest.main(user);
        // the first start has the server send a welcome from the system user
        waitUntil(() -> RongIMClient.getInstance().getTotalUnreadCount() == 1 && WBApplication.isUReadMsg);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // the app's and the kit's user info as a new process has them: the first look names the system user
        ReflectionHelpers.setStaticField(RongYunContext.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getField(RongUserInfoManager.getInstance(), "cache").clear();
        List<String> rows = ChatActivityTest.conversations(list);
        // One row is expected: it starts with the system user's name and the welcome text, and
        // ends with the unread count of 1.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).startsWith("系统消息 欢迎使用") && rows.get(0).endsWith(" 1"));

        ListView listView = (ListView) ((ViewGroup) list.findViewById(R.id.conversation_list_lay)).getChildAt(0);
        // Clicking the row starts the chat screen; building that screen from the started intent
        // marks the welcome as read.
        listView.getAdapter().getView(0, null, listView).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<ChatActivity> welcome = Robolectric.buildActivity(ChatActivity.class, open).setup();
        waitUntil(() -> !WBApplication.isUReadMsg);
        welcome.destroy();

        // The message's target is null and its sender is the fan; receive must accept it.
        Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗"));
        message.setSenderUserId(String.valueOf(fan.id));
        assertTrue(RongIMClient.getInstance().receive(message));
        // The backend must hold exactly one record of this text from the fan to the user, and the
        // app's unread flag must be set again.
        waitUntil(() -> WBApplication.isUReadMsg && backend().store.<ChatHandlers.ChatRecord>table("chatRecords")
                .count(r -> r.userId == fan.id && r.toUserId == user.id && r.contents.equals("在吗")) == 1);
        assertTrue(ChatActivityTest.conversations(list).get(0).endsWith(" 在吗 1"));

        // A kick-out opens the app's warning dialog. After three seconds the login screen is
        // started, the home screen finishes and the saved user id is cleared.
        RongIMClient.getInstance().kickOut();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("您的账号在其他地方登陆,请注意密码是否泄漏！", Screens.texts(alert.findViewById(R.id.tip_text)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        assertEquals("", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userID", ""));
        main.destroy();
    }
}
