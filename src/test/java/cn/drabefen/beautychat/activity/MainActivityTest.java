package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.im.model.BaseCustomMessage;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.PreferencesUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import standin.server.StandInServer;
import standin.server.User;
import standin.server.Wish;

public class MainActivityTest extends AppTestCase {

    private static MainActivity open(User user) {
        // signIn returns the intent the home screen is built with.
        return Robolectric.buildActivity(MainActivity.class, signIn(user)).setup().get();
    }

    /** The showType of each guide the home screen opened, in the order it opened them. */
    private static List<Integer> guides(MainActivity main) {
        List<Integer> types = new ArrayList<>();
        // Drains every intent the screen has started, so a later call to getNextStartedActivity on
        // this screen finds none.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(UseGuideActivity.class.getName())) {
                // Intents that are not guides are skipped, and a guide with no showType counts as
                // 0. Each match goes to the front, which reverses the order the queue hands
                // intents out and lists them in opening order, as the doc comment says.
                types.add(0, i.getIntExtra("showType", 0));
            }
        }
        return types;
    }

    @Test
    public void theHomeOpensOnItsTabsWithTheWishIdAndTheLiveSignatureTheServerGives() {
        User user = newUser("主页", "f");
        MainActivity main = open(user);
        String id = String.valueOf(user.id);
        // Startup is done once the live SDK is logged in as this user and both the live signature
        // and the wish id are saved in preferences.
        waitUntil(() -> id.equals(ILiveLoginManager.getInstance().getMyUserId())
                && !PreferencesUtils.getString(main, "tlsSign").isEmpty()
                && !PreferencesUtils.getString(main, "wish_id").isEmpty());
        assertTrue(main.findViewById(R.id.tvHot).isShown());

        // The anchor button swaps in the square fragment and hides the hot tab; the near button
        // brings the hot tab back.
        click(main, R.id.imgAnchor);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("SQUARE") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SQUARE").getView().isShown());
        assertFalse(main.findViewById(R.id.tvHot).isShown());
        click(main, R.id.near_btn);
        waitUntil(() -> main.findViewById(R.id.tvHot).isShown());
        assertEquals(Arrays.asList(0), guides(main)); // the first session's guide
    }

    @Test
    public void chatIsLimitedOnlyForTheVersionsTheServerNames() {
        User user = newUser("限聊", "m");
        MainActivity main = open(user);
        // The flag is forced on before reopening. The next start must clear it, because the
        // server's list does not name this version.
        PreferencesUtils.putBoolean(main, "isChatLimit", true);
        main.finish();
        MainActivity again = open(user);
        waitUntil(() -> !PreferencesUtils.getBoolean(again, "isChatLimit"));

        // The seed's list is shared by the whole backend. Adding this build's version name makes
        // the next start set the flag, and the finally block removes it so later tests see the
        // list unchanged.
        JsonArray limited = backend().seed.list("chatLimitedVersions");
        limited.add(CommonUtils.getSysVersionName(again));
        try {
            MainActivity limitedMain = open(user);
            waitUntil(() -> PreferencesUtils.getBoolean(limitedMain, "isChatLimit"));
        } finally {
            limited.remove(limited.size() - 1);
        }
    }

    @Test
    public void theBadgeShowsWhileAMessageOrABlogCommentIsUnread() throws Exception {
        User user = newUser("徽章", "f");
        String friend = String.valueOf(newUser("好友", "m").id);
        Intent intent = signIn(user);
        // the IM token kept from an earlier session: the IM stand-in signs in the user it names
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "rytoken", String.valueOf(user.id));
        // and its welcome message, sent on the first session's start, was read then
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        WBApplication.hasUnreadCallRecord = false; // the process's flag: another test may have left it set
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View badge = home.findViewById(R.id.main_new_message_icon);
        waitUntil(() -> String.valueOf(user.id).equals(RongIMClient.getInstance().getCurrentUserId()));

        // A private text message from a friend shows the badge, and clearing that conversation's
        // unread status hides it, setting it to GONE.
        receive(friend, Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好"));
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, friend);
        waitUntil(() -> badge.getVisibility() == View.GONE);

        // A system message from "10000" whose extra names type "BlogComment" counts as an unread
        // blog comment and shows the badge. The finally block resets the process-wide flag that
        // this message sets.
        JSONObject notice = new JSONObject().put("content", "评论").put("extra", new JSONObject().put("type", "BlogComment").toString());
        receive("10000", Conversation.ConversationType.SYSTEM, new BaseCustomMessage(notice.toString().getBytes("UTF-8")));
        try {
            waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        } finally {
            WBApplication.hasUnReadBlogComment = false;
        }
    }

    private static void receive(String from, Conversation.ConversationType type, MessageContent content) {
        // The sender id is set on the message as well, so the app sees who it is from.
        Message m = Message.obtain(from, type, content);
        m.setSenderUserId(from);
        RongIMClient.getInstance().receive(m);
    }

    @Test
    public void theOperatorsBanSignsTheUserOut() throws Exception {
        User user = newUser("封号", "m");
        MainActivity main = open(user);
        // Calls the backend's ban endpoint for the user's number and reads the whole reply, so the
        // ban is complete before the test waits on the screen.
        try (InputStream in = new URL(backend().root() + StandInServer.BAN_PATH + "?user=" + user.no).openStream()) {
            in.readAllBytes();
        }
        // The ban closes the home screen, starts the login screen and clears the saved user id.
        waitUntil(main::isFinishing);
        PostBlogActivityTest.started(main, LoginActivity.class);
        assertEquals("", PreferencesUtils.getString(main, "userID", ""));
    }

    @Test
    public void anothersCommentOnTheAnchorsWishMarksTheHome() {
        User anchor = newUser("评论主播", "f");
        MainActivity main = open(anchor);
        waitUntil(() -> String.valueOf(anchor.id).equals(RongIMClient.getInstance().getCurrentUserId()));
        // The anchor's wish as the backend stores it, passed to the detail screen as text.
        String wishId = String.valueOf(Wish.of(backend().store, anchor).id);
        signIn(newUser("评论粉丝", "m")); // another phone: the IM stays the anchor's
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class,
                new Intent().putExtra("userId", anchor.id).putExtra("wishId", wishId)).setup().get();
        waitUntil(() -> text(detail, R.id.wish_username_tv).equals("评论主播"));
        ((TextView) detail.findViewById(R.id.comment_et)).setText("好看");
        click(detail, R.id.send_btn);
        // The comment sent from the other account reaches the anchor's IM session and marks the
        // open home screen.
        waitUntil(() -> main.hasNewComment);
    }

    @Test
    public void theMiddleButtonFollowsTheReviewState() {
        User waiting = newUser("审核中", "f");
        // With review state 2, the middle button opens the waiting-for-review screen.
        waiting.reviewState = 2;
        MainActivity main = open(waiting);
        waitUntil(() -> PreferencesUtils.getInt(main, "reviewState") == 2);
        click(main, R.id.publish_wish_btn);
        assertEquals(AuthenticationWaitActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        User anchor = newUser("勿扰", "f");
        // With review state 0, the home screen shows the do-not-disturb toast and leaves the
        // middle button unselected.
        anchor.reviewState = 0;
        MainActivity anchorMain = open(anchor);
        waitUntil(() -> ShadowToast.showedToast("当前为勿扰模式"));
        assertFalse(anchorMain.findViewById(R.id.publish_wish_btn).isSelected());
        assertEquals(Arrays.asList(1), guides(anchorMain)); // reviewed: the review guide (this device had its first session)
    }
}
