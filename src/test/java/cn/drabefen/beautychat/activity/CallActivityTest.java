package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.application.TencentCallEvent;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.view.SupportGiftDialog;
import cn.drabefen.beautychat.view.WarningDialog;
import standin.server.Call;
import standin.server.LiveHandlers;
import standin.server.User;

public class CallActivityTest extends AppTestCase {

    /** A user who takes calls at {@code rate} a minute. */
    static User host(double rate) {
        User h = newUser("host", "f");
        h.acceptOrder = true;
        h.costAmountForLive = rate;
        return h;
    }

    static void recharge(User u, double amount) {
        synchronized (backend().store) {
            backend().wallets.change(u.id, amount, "recharge", 0);
        }
    }

    static double balance(User u) {
        synchronized (backend().store) {
            return backend().wallets.balance(u.id);
        }
    }

    /** This device's sign-in on the call service, which MainActivity makes with the server's signature. */
    static void callServiceSignIn(User u) {
        ILiveLoginManager.getInstance().iLiveLogin(String.valueOf(u.id), "sig", null);
    }

    /** What is read under the store's lock, as the server's handlers write it. */
    static <T> T locked(Supplier<T> read) {
        synchronized (backend().store) {
            return read.get();
        }
    }

    /** The call the server makes when a user's page asks for one (live_one/get_roomid_and_create_live_one). */
    static Call createCall(User caller, User host) {
        Call c = new Call();
        c.fromUserId = caller.id;
        c.toUserId = host.id;
        c.addTime = System.currentTimeMillis();
        synchronized (backend().store) {
            c.id = backend().store.<Call>table("calls").add(c);
        }
        return c;
    }

    /** The call's room, numbered as the app's callers number it: the time in seconds. */
    static int room(Call c) {
        return (int) (c.addTime / 1000);
    }

    /** The call screen as a user's page opens it (UserDataActivity.makeCall) for the call the server made. */
    static CallActivity placeCall(User host, Call c) {
        MySelfInfo.getInstance().setIdStatus(2);
        ArrayList<String> nums = new ArrayList<>();
        nums.add(String.valueOf(host.id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("roomId", room(c))
                .putExtra("liveOneId", String.valueOf(c.id))
                .putExtra("HostId", String.valueOf(host.id))
                .putExtra("HostNickName", host.nickname)
                .putExtra("HostAvatar", host.avatar)
                .putExtra("HostAge", "0")
                .putExtra("HostGender", host.gender)
                .putExtra("HostLv", "0")
                .putExtra("CallerId", ILiveLoginManager.getInstance().getMyUserId())
                .putExtra("CallId", 0)
                .putExtra("CallType", 2)
                .putStringArrayListExtra("CallNumbers", nums)
                .putExtra("CallCost", host.costAmountForLive);
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    /** A request that another user's app sends to the server. */
    static void postAs(String path, Object... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** The host's app accepts the ringing call: it tells the server, then the call service. */
    static void acceptAs(User host, User caller, Call c, CallActivity screen) throws IOException {
        postAs("live_one/agree", "userID", host.id, "toUserID", caller.id, "liveOneToOneID", c.id, "groupID", room(c));
        int callId = ReflectionHelpers.getField(screen, "mCallId");
        assertEquals(0, ILVCallManager.getInstance().acceptCallAs(String.valueOf(host.id), callId));
        waitUntil(() -> screen.findViewById(R.id.call_wait_rl).getVisibility() == View.GONE);
    }

    /** Makes the connected call as if it had been connected {@code seconds} longer. */
    static void connectedEarlier(Call c, long seconds) {
        synchronized (backend().store) {
            c.connectTime -= seconds * 1000;
        }
    }

    @Test
    public void anAcceptedCallChargesTheCallerTheHostsRateForEachStartedMinute() throws IOException {
        User caller = newUser("caller", "m");
        User host = host(10);
        recharge(caller, 100);
        signIn(caller);
        callServiceSignIn(caller);
        Call room = createCall(caller, host);
        CallActivity screen = placeCall(host, room);
        assertEquals("正在等待对方接受邀请", text(screen, R.id.call_tip_tv));
        assertEquals("10.0聊币/分钟", text(screen, R.id.call_wait_cost_tv));

        acceptAs(host, caller, room, screen);
        connectedEarlier(room, 150);
        // the caller's heartbeat brings the charge up to date: 3 started minutes
        waitUntil(() -> balance(caller) == 70);

        click(screen, R.id.qav_close_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent stop = shadowOf(screen).getNextStartedActivity();
        assertEquals(StopLiveActivity.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getLongExtra("callContinuousTime", 0) >= 150);
        StopLiveActivity summary = Robolectric.buildActivity(StopLiveActivity.class, stop).setup().get();
        assertTrue(text(summary, R.id.viewercount).startsWith("00:02:"));

        assertEquals(70, balance(caller), 0);
        assertEquals(30, balance(host), 0);
        assertEquals(Call.FINISHED, room.state);
    }

    @Test
    public void aCancelledCallChargesNothing() {
        User caller = newUser("caller", "m");
        User host = host(10);
        recharge(caller, 100);
        signIn(caller);
        callServiceSignIn(caller);
        Call room = createCall(caller, host);
        CallActivity screen = placeCall(host, room);

        click(screen, R.id.call_cancel_btn);
        waitUntil(() -> locked(() -> room.state) == Call.CANCELED);
        assertTrue(screen.isFinishing());
        assertEquals(100, balance(caller), 0);
        assertEquals(0, balance(host), 0);
    }

    /** Picks the gift at {@code index} in the open gift dialog (whatever dialogs showed after it) and sends it. */
    static void sendGift(int index) {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof SupportGiftDialog && shown.isShowing() ? shown : dialog;
        }
        ViewPager pages = dialog.findViewById(R.id.gift_vp);
        GridView grid = pages.getChildAt(0).findViewById(R.id.gift_grid);
        grid.performItemClick(grid.getChildAt(index), index, index);
        dialog.findViewById(R.id.gift_send_btn).performClick();
    }

    /**
     * The balance the screen's gift part last got. Every balance answer that arrives once the dialog
     * was asked for opens it, so the dialog is asked for only after earlier balance requests answered.
     */
    static double giftBalance(Activity screen) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "giftUtil"), "activeAccount");
    }

    @Test
    public void aGiftInACallMovesItsPriceToTheHostUnlessTheBalanceIsTooLow() throws IOException {
        User caller = newUser("caller", "m");
        User host = host(0);
        recharge(caller, 30);
        signIn(caller);
        callServiceSignIn(caller);
        Call room = createCall(caller, host);
        CallActivity screen = placeCall(host, room);
        acceptAs(host, caller, room, screen);
        // gifts and their total go to the live record the connected screen asks for (an earlier call's is kept till then)
        waitUntil(() -> String.valueOf(locked(() -> room.liveRecordId)).equals(CurLiveInfo.getCurLiveRecordId()));
        waitUntil(() -> giftBalance(screen) == 30);

        click(screen, R.id.qav_send_gift_btn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SupportGiftDialog && ShadowDialog.getLatestDialog().isShowing());
        sendGift(0);
        waitUntil(() -> text(screen, R.id.call_gift_account_tv).equals("赏  10聊币"));
        assertEquals(20, balance(caller), 0);
        assertEquals(10, balance(host), 0);
        waitUntil(() -> giftBalance(screen) == 20);

        click(screen, R.id.qav_send_gift_btn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SupportGiftDialog && ShadowDialog.getLatestDialog().isShowing());
        sendGift(1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        assertEquals("土豪，余额好像不够了呢~", ((WarningDialog) ShadowDialog.getLatestDialog()).tip.getText().toString());
        assertEquals(20, balance(caller), 0);
        assertEquals(10, balance(host), 0);
        ILVCallManager.getInstance().endCallAs(String.valueOf(host.id), ReflectionHelpers.getField(screen, "mCallId"));
    }

    static LiveHandlers.LiveRecord record(Call c) {
        synchronized (backend().store) {
            return backend().store.<LiveHandlers.LiveRecord>table("liveRecords").get(c.liveRecordId);
        }
    }

    /** The caller played by the test calls this device's user, with the caller data CallActivity sends. */
    static int ring(User caller, Call c) {
        ILVCallOption option = new ILVCallOption(String.valueOf(caller.id))
                .customParam(caller.nickname + "&&m&20&false&3&" + room(c) + "&" + c.id + "&10.0")
                .setRoomId(room(c));
        return ILVCallManager.getInstance().makeCallAs(String.valueOf(ILiveLoginManager.getInstance().getMyUserId()), option);
    }

    /** The screen that an incoming call opens. */
    static CallActivity incoming() {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    @Test
    public void anIncomingCallRingsAndTheHostRefusesOrAcceptsIt() throws IOException {
        User caller = newUser("caller", "m");
        User host = host(10);
        recharge(caller, 100);
        signIn(host);
        callServiceSignIn(host);
        // one process a test: the call event singleton belongs to this test's application
        ReflectionHelpers.setStaticField(TencentCallEvent.class, "mTencentCallEventInstance", null);
        TencentCallEvent.init(RuntimeEnvironment.getApplication());
        TencentCallEvent.getInstance().addListner();
        WBApplication.hasUnreadCallRecord = false;

        // a call cancelled while the app starts taking calls is only marked unread
        Call missed = createCall(caller, host);
        ILVCallManager.getInstance().endCallAs(String.valueOf(caller.id), ring(caller, missed));
        Call refused = createCall(caller, host);
        ring(caller, refused);
        CallActivity screen = incoming();
        assertTrue(WBApplication.hasUnreadCallRecord);
        assertEquals("邀请你进行视频通话", text(screen, R.id.call_tip_tv));
        assertEquals("caller", text(screen, R.id.call_name_tv));
        click(screen, R.id.call_refuse_btn);
        waitUntil(() -> locked(() -> refused.state) == Call.REFUSED);
        waitUntil(screen::isFinishing);

        Call room = createCall(caller, host);
        ring(caller, room);
        CallActivity accepted = incoming();
        click(accepted, R.id.call_accept_btn);
        waitUntil(() -> accepted.findViewById(R.id.call_wait_rl).getVisibility() == View.GONE);
        connectedEarlier(room, 30);
        // the host's heartbeat charges the first minute
        waitUntil(() -> balance(host) == 10);

        // the host's recording starts 3 s after the caller's first frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        click(accepted, R.id.qav_close_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(() -> shadowOf(accepted).peekNextStartedActivity() != null);
        assertEquals(StopLiveActivity.class.getName(), shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Call.FINISHED, room.state);
        assertEquals(90, balance(caller), 0);
        // the recording is the host's playback of this live
        waitUntil(() -> locked(() -> !record(room).videoSrc.isEmpty()));
    }
}
