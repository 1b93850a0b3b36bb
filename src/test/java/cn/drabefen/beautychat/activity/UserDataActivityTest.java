/*
 * Tests a user's profile page as seen by another signed-in user. It covers the data shown,
 * following and unfollowing, blocking and unblocking from the title-bar popup, the report form,
 * summoning and calling. Each test makes fresh users and signs in as "me", and open() builds the
 * page from the target's id and waits for its answers. The assertions check both the page's views
 * and the backend's relations, its reports table and its wallets.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.drabefen.beautychat.AppStart;
import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.fragment.MyFragmentNew1Test;
import cn.drabefen.beautychat.view.WarningDialog;
import io.rong.imlib.RongIMClient;
import standin.server.RelationHandlers;
import standin.server.User;

public class UserDataActivityTest extends AppTestCase {

    /** The user's page, opened as the lists open it, once its data has come. */
    private UserDataActivity open(User u) {
        // The intent names the page's component explicitly, as the lists build it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("id", u.id);
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
        awaitAnswers();
        return page;
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the title bar's "more" popup and taps one of its items. */
    private static void more(UserDataActivity page, int item) {
        click(page, R.id.base_right_lay);
        // The popup is found as the application's latest popup window.
        popup().findViewById(item).performClick();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static boolean followed(UserDataActivity page) {
        // The follow button's selected state is what stands for "followed".
        return page.findViewById(R.id.other_focus).isSelected();
    }

    @Test
    public void theUsersPageShowsTheirData() {
        User me = newUser("me", "m");
        User her = newUser("her", "f");
        her.cityName = "Hangzhou";
        her.reviewState = 0;
        her.callsReceived = 4;
        her.callsAnswered = 3;
        signIn(me);
        UserDataActivity page = open(her);
        assertEquals("her", text(page, R.id.base_title_tv));
        assertEquals("Hangzhou", text(page, R.id.userdata_city_tv));
        assertEquals("10聊币/分钟", text(page, R.id.call_cost_tv));
        // 3 calls answered out of 4 received gives the 75% rate, which arrives after the page's
        // first answers, hence the wait.
        waitUntil(() -> "75%".equals(text(page, R.id.call_accept_rate_tv)));
    }

    @Test
    public void myPageShowsWhatTheServerNowHasOfMe() {
        User me = newUser("me", "f");
        MyFragmentNew1Test.openMyPage(me);
        // The backend's user is changed after the my page has loaded, so the expected city can
        // only come from a fresh read when the page opens.
        me.cityName = "Suzhou";
        UserDataActivity page = open(me);
        assertEquals("Suzhou", text(page, R.id.userdata_city_tv));
    }

    /** Needs the blog module's exist_by_user_other. */
    @Test
    public void theBlogsEntryTellsWhenThereAreNone() {
        User me = newUser("me", "m");
        User her = newUser("her", "f");
        signIn(me);
        UserDataActivity page = open(her);
        click(page, R.id.rlBlogs);
        // Nobody has posted here, so tapping the blogs entry brings a toast instead of the list.
        waitForToast("暂无可查看动态");
    }

    @Test
    public void followAndUnfollow() {
        User me = newUser("me", "m");
        User her = newUser("her", "f");
        signIn(me);
        UserDataActivity page = open(her);
        click(page, R.id.other_focus);
        waitUntil(() -> followed(page));
        assertTrue(backend().relations.follows(me.id, her.id));
        // Her followers are exactly me and no one else.
        assertEquals(List.of(me.id), backend().relations.followers(her.id));

        UserDataActivity again = open(her);
        waitUntil(() -> followed(again));
        click(again, R.id.other_focus);
        waitUntil(() -> !followed(again));
        assertFalse(backend().relations.follows(me.id, her.id));

        // a follow that is gone already can't be taken back: the page says so and keeps its state
        backend().relations.follow(me.id, her.id);
        UserDataActivity third = open(her);
        waitUntil(() -> followed(third));
        // The follow is removed behind the page's back, so the page's unfollow request fails.
        backend().relations.unfollow(me.id, her.id);
        click(third, R.id.other_focus);
        waitForToast("取消关注失败，请稍后重试！");
        assertTrue(followed(third));
    }

    @Test
    public void blockEndsTheFollowAndUnblockTakesItBack() {
        User me = newUser("me", "m");
        User her = newUser("her", "f");
        signIn(me);
        RongIMClient.connect(String.valueOf(me.id), null);
        backend().relations.follow(me.id, her.id);
        UserDataActivity page = open(her);
        waitUntil(() -> followed(page));
        more(page, R.id.addto_black_or_focus);
        waitForToast("已将对方拉入黑名单中");
        // Blocking clears the follow both on the page and in the backend.
        assertFalse(followed(page));
        assertTrue(backend().relations.blocks(me.id, her.id));
        assertFalse(backend().relations.follows(me.id, her.id));

        UserDataActivity again = open(her);
        // The popup's label depends on data that is loaded later, so each poll opens the popup
        // again until it offers unblocking; the tap below then goes to that last popup.
        waitUntil(() -> {
            click(again, R.id.base_right_lay);
            View label = popup()
                    .findViewById(R.id.addto_black_or_focus);
            return "取消拉黑".equals(((TextView) label).getText().toString());
        });
        popup()
                .findViewById(R.id.addto_black_or_focus).performClick();
        waitForToast("已取消拉黑");
        assertFalse(backend().relations.blocks(me.id, her.id));
    }

    @Test
    public void aReportIsStoredWithItsReasonOnceADay() {
        User me = newUser("me", "m");
        User her = newUser("her", "f");
        signIn(me);
        UserDataActivity page = open(her);
        more(page, R.id.report);
        Dialog form = ShadowDialog.getLatestDialog();
        // Confirming without a chosen type is refused with a toast.
        form.findViewById(R.id.complain_confirm_btn).performClick();
        waitForToast("请选择举报(投诉)类型");

        more(page, R.id.report);
        form.findViewById(R.id.complain_type_selector_lay).performClick();
        ListView types = popup().findViewById(R.id.menulist);
        // Choosing position 1 in the type menu stores the second type.
        types.performItemClick(null, 1, 1);
        ((TextView) form.findViewById(R.id.complain_reason_et)).setText("asked for money");
        form.findViewById(R.id.complain_confirm_btn).performClick();
        waitForToast("举报(投诉)成功！");
        List<RelationHandlers.Report> reports = backend().store.<RelationHandlers.Report>table("reports")
                .where(r -> r.fromUserId == me.id && r.toUserId == her.id);
        assertEquals(1, reports.size());
        assertEquals("骗人财物", reports.get(0).type);
        assertEquals("asked for money", reports.get(0).contents);

        more(page, R.id.report);
        form.findViewById(R.id.complain_confirm_btn).performClick();
        // A second report within the day is refused, and the table still holds only one report
        // from me about her.
        waitForToast("24小时内只能投诉一次哦！");
        assertEquals(1, backend().store.<RelationHandlers.Report>table("reports")
                .count(r -> r.fromUserId == me.id && r.toUserId == her.id));
    }

    /** Needs the live module's SUMMON and SUMMON_EXISTS. */
    @Test
    public void aSummonLocksTheSummonEntryAndThePageFindsItAgain() {
        User me = newUser("me", "m");
        User her = newUser("her", "f");
        her.reviewState = 0;
        signIn(me);
        backend().wallets.change(me.id, 200, "recharge", 0);
        UserDataActivity page = open(her);
        assertTrue(AppStart.tap(page.findViewById(R.id.userdata_summon_tv)));
        // A summon turns off the call layout. A page opened later finds the summon again and turns
        // it off as well.
        waitUntil(() -> !page.findViewById(R.id.userdata_call_lay).isEnabled());
        assertFalse(page.findViewById(R.id.call_btn).isSelected());

        UserDataActivity again = open(her);
        waitUntil(() -> !again.findViewById(R.id.userdata_call_lay).isEnabled());
        awaitAnswers();

        // the summon's notice waits for her: she finds it with her first start's welcome
        ChatActivityTest.main(her);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> ChatActivityTest.conversations(list).toString().endsWith(" 2]"));
    }

    /** The cost warning comes from my address; CallActivity needs the room address (POST_GET_ROOMID). */
    @Test
    public void theCallButtonWarnsOfTheCostThenCalls() {
        User me = newUser("me", "m");
        User her = newUser("her", "f");
        her.reviewState = 0;
        her.acceptOrder = true;
        signIn(me);
        backend().wallets.change(me.id, 200, "recharge", 0);
        // Camera and audio permissions are granted up front, so starting the call needs no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        UserDataActivity page = open(her);
        assertTrue(AppStart.tap(page.findViewById(R.id.call_btn)));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        WarningDialog cost = (WarningDialog) ShadowDialog.getLatestDialog();
        // The warning quotes the same 10 coins per minute that the profile shows.
        assertEquals("通话连接后，将以10聊币/每分钟收费哦~", cost.tip.getText().toString());
        cost.confirm.performClick();
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(CallActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
