/*
 * Drives the chat screen through the IM SDK against the backend, covering paid messages, gifts and
 * unread counts across a sign-out. Other tests reuse the helpers main and chat. main stores the IM
 * token and waits until startup data is loaded. chat starts a private chat from that main screen
 * and builds the activity from the intent it launched, so main must run first. Balances are seeded
 * through the backend wallets under the store lock before any screen opens.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.db.DBManager;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.SensitiveWordsUtil;
import cn.drabefen.beautychat.view.SupportGiftDialog;
import cn.drabefen.beautychat.view.WarningDialog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import standin.server.User;

public class ChatActivityTest extends AppTestCase {

    /**
     * Signs the user in and opens the main screen, which connects to the IM service with the token
     * kept from an earlier start and loads the sensitive words.
     */
    static ActivityController<MainActivity> main(User user) {
        Intent intent = signIn(user);
        // The token stored is the user's id as a string, and the wait below compares the IM
        // client's current user id with the same string.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "rytoken", String.valueOf(user.id));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Startup counts as done only once the IM client reports this user and both the sensitive
        // word list and the auto-comment table hold three entries.
        waitUntil(() -> String.valueOf(user.id).equals(RongIMClient.getInstance().getCurrentUserId())
                && new SensitiveWordsUtil(main.get()).getAll().size() == 3
                && DBManager.getInstance(main.get()).getDaoSession().getAutoCommentDao().count() == 3);
        return main;
    }

    /** The chat with {@code other} as its caller in the app (UserDataActivity) opens it. */
    static ActivityController<ChatActivity> chat(MainActivity main, User other) {
        RongIM.getInstance().startPrivateChat(main, String.valueOf(other.id), other.nickname);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        return chat;
    }

    static List<String> messages(ChatActivity chat) {
        // The message list is the first child of the conversation fragment's root view. Each row
        // flattens to text such as "Amy 加我***吧", the sender's nickname followed by the content.
        return Screens.rows((ListView) ((ViewGroup) chat.conversationFragment.getView()).getChildAt(0));
    }

    static List<String> conversations(MessageActivity list) {
        return Screens.rows((ListView) ((ViewGroup) list.findViewById(R.id.conversation_list_lay)).getChildAt(0));
    }

    private static void send(ChatActivity chat, String text) {
        RongExtension bar = chat.findViewById(R.id.rc_extension);
        bar.getInputEditText().setText(text);
        ((ViewGroup) bar.getInputEditText().getParent()).getChildAt(1).performClick();
    }

    private static float remained(ChatActivity chat) {
        return PreferencesUtils.getFloat(chat, "remained_amount");
    }

    @Test
    public void eachPaidMessageCostsThePriceAndTooLowABalanceStopsIt() {
        User user = newUser("Amy", "f");
        User anchor = newUser("Bob", "m");
        synchronized (backend().store) {
            // A balance of two with a price of one per message, as the hint shows, lets exactly
            // one message through before the refusal this test expects.
            backend().wallets.change(user.id, 2, "recharge", 0, "充值码充值");
        }
        ActivityController<MainActivity> main = main(user);
        ActivityController<ChatActivity> controller = chat(main.get(), anchor);
        ChatActivity chat = controller.get();
        RongExtension bar = chat.findViewById(R.id.rc_extension);
        waitUntil(() -> remained(chat) == 2 && PreferencesUtils.getInt(chat, "is_pay_chat") == 1);
        assertEquals("消息1聊币/条", bar.getInputEditText().getHint().toString());

        send(chat, "加我微信号吧");
        waitUntil(() -> remained(chat) == 1);
        // The word the sensitive list matches is replaced with three asterisks, both in the shown
        // message and in the conversation list checked later.
        assertEquals(List.of("Amy 加我***吧"), messages(chat));
        // One coin moved from sender to anchor: 2 - 1 = 1 for the sender, and the anchor holds the
        // 1 received.
        assertEquals(1, backend().wallets.balance(user.id), 0);
        assertEquals(1, backend().wallets.balance(anchor.id), 0);

        send(chat, "再见");
        waitUntil(() -> Screens.toast().equals("余额不足哦~"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("土豪，余额好像不够了呢~", Screens.texts(prompt.findViewById(R.id.tip_text)));
        // The refused message is not shown and costs nothing, so the list and the sender's balance
        // are unchanged.
        assertEquals(List.of("Amy 加我***吧"), messages(chat));
        assertEquals(1, backend().wallets.balance(user.id), 0);
        prompt.findViewById(R.id.cancel).performClick();
        // Cancel on the low-balance prompt is expected to open the recharge screen.
        assertEquals(WalletRechargeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The row list itself is the failure message, so a mismatch prints every row.
        assertTrue(conversations(list).toString(), conversations(list).stream().anyMatch(r -> r.endsWith(" 加我***吧")));
        controller.destroy();
        main.destroy();
    }

    private static Dialog sendGift(ChatActivity chat, int gift) {
        // Opens the gift dialog with the header's right button and waits until it is showing. It
        // then clicks the gift at the given index on the dialog's first grid page and presses
        // send. Index 0 costs 10, index 2 is VIP-only, and index 1 costs more than the 40 left.
        click(chat, R.id.base_right_lay);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SupportGiftDialog && ShadowDialog.getLatestDialog().isShowing());
        SupportGiftDialog dialog = (SupportGiftDialog) ShadowDialog.getLatestDialog();
        GridView grid = dialog.giftVp.getChildAt(0).findViewById(R.id.gift_grid);
        grid.performItemClick(grid.getChildAt(gift), gift, gift);
        dialog.sendBtn.performClick();
        return dialog;
    }

    @Test
    public void aGiftSentInChatShowsAsAGiftMessageAndMovesItsPrice() {
        User user = newUser("Cat", "f");
        User anchor = newUser("Dan", "m");
        synchronized (backend().store) {
            backend().wallets.change(user.id, 50, "recharge", 0, "充值码充值");
        }
        ActivityController<MainActivity> main = main(user);
        ActivityController<ChatActivity> controller = chat(main.get(), anchor);
        ChatActivity chat = controller.get();
        waitUntil(() -> remained(chat) == 50);

        sendGift(chat, 0);
        waitUntil(() -> messages(chat).size() == 1);
        assertEquals("Cat 送了一个玫瑰", messages(chat).get(0));
        // 50 - 10 = 40 for the sender, and the anchor receives the full 10, so the gift price is
        // moved whole.
        assertEquals(40, backend().wallets.balance(user.id), 0);
        assertEquals(10, backend().wallets.balance(anchor.id), 0);
        // The gift's ledger entry is expected at index 0, ahead of the earlier recharge.
        assertEquals("送给Dan礼物 玫瑰", backend().wallets.ledger(user.id).get(0).details);

        sendGift(chat, 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        assertEquals("该礼物仅限VIP用户发送哦~", Screens.toast());
        assertEquals("VIP专享礼物", Screens.texts(ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.dismiss();
        sendGift(chat, 1); // the recharge tip is a dialog of its own
        // Waits for a dialog other than the dismissed VIP tip, since the recharge tip is a
        // separate dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("土豪，余额好像不够了呢~", Screens.texts(ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)));
        // Neither refused gift changed the balance or added a message.
        assertEquals(40, backend().wallets.balance(user.id), 0);
        assertEquals(1, messages(chat).size());
        controller.destroy();
        main.destroy();
    }

    @Test
    public void whatOneUserSendsTheOtherFindsUnreadOnSigningInUntilReadingIt() {
        User user = newUser("Eli", "f");
        User other = newUser("Fay", "m");
        synchronized (backend().store) {
            backend().wallets.change(user.id, 20, "recharge", 0, "充值码充值");
        }
        ActivityController<MainActivity> main = main(user);
        ActivityController<ChatActivity> controller = chat(main.get(), other);
        ChatActivity chat = controller.get();
        waitUntil(() -> remained(chat) == 20);
        send(chat, "你好");
        send(chat, "在吗");
        sendGift(chat, 0);
        // Two text messages at one each plus the gift at ten: 20 - 2 - 10 = 8.
        waitUntil(() -> messages(chat).size() == 3 && backend().wallets.balance(user.id) == 8);
        awaitAnswers(); // the chat's, before it goes
        controller.destroy();
        // Signs out from the settings screen and waits until the IM client has no current user.
        click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.log_out_btn);
        waitUntil(() -> RongIMClient.getInstance().getCurrentUserId() == null);
        awaitAnswers();
        main.destroy();

        // the device's preferences went with the sign-out: the other's start is a first one, with its welcome
        main = main(other);
        MainActivity home = main.get();
        waitUntil(() -> home.findViewById(R.id.main_new_message_icon).getVisibility() == View.VISIBLE
                && RongIMClient.getInstance().getTotalUnreadCount() == 4);
        click(home, R.id.myself_btn);
        waitUntil(() -> find(home, R.id.imgCircleIcon).isShown());
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The row reads as the sender's nickname, a gift summary for the last message, and the
        // unread count of 3.
        waitUntil(() -> conversations(list).contains("Eli [礼物] 3"));

        ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.conversation_list_lay)).getChildAt(0);
        // The row is clicked through the adapter's view at the index found, which starts the chat
        // screen read below.
        rows.getAdapter().getView(conversations(list).indexOf("Eli [礼物] 3"), null, rows).performClick();
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        waitUntil(() -> messages(opened.get()).equals(List.of("Eli 你好", "Eli 在吗", "Eli 送了一个玫瑰")));
        // Once read, the row loses its trailing count, and the welcome message is the one unread
        // left.
        assertTrue(conversations(list).contains("Eli [礼物]"));
        assertEquals(1, RongIMClient.getInstance().getTotalUnreadCount());
    }
}
