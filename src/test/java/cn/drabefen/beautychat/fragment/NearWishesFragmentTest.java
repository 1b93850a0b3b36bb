/*
 * Exercises the wish tabs HotFragment, VIPFragment, AttentationFragment and NearWishesFragment,
 * each hosted by open in an activity of its own. Each tab's text is read through shown, which
 * flattens a view tree into one newline-separated string. The first test sets up a VIP user who
 * accepts orders and a plain user the viewer follows, then checks which names each tab keeps. The
 * second test walks a video call from the VIP tab through its charge warning, first with a balance
 * one short of a minute, then with exactly enough. open and shown are public and static so other
 * tests can host and read fragments the same way.
 */
package cn.drabefen.beautychat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.CallActivity;
import cn.drabefen.beautychat.bean.event.FilterBean;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.view.WarningDialog;
import org.greenrobot.eventbus.EventBus;
import standin.server.Call;
import standin.server.User;

public class NearWishesFragmentTest extends AppTestCase {

    /** Adds the fragment to a screen of its own, as its parent fragment adds it to the app's. */
    public static <F extends Fragment> F open(F fragment) {
        // setup() takes the activity through to resumed, and commitNow adds the fragment
        // synchronously, so the fragment's view exists when open returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The texts the fragment shows, every row of its lists drawn by their adapters (a grid: the rows on screen). */
    public static String shown(Fragment fragment) {
        // A fragment whose view is not created yet gives an empty string, because null matches
        // none of the instanceof checks in collect.
        return shown(fragment.getView());
    }

    public static String shown(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /**
     * Depth first, in view order. The AdapterView case must come before the ViewGroup case, since
     * an AdapterView is a ViewGroup and would otherwise contribute only the rows it has laid out.
     * Views that are neither text nor containers add nothing.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // Every row is built fresh by the adapter with no view to reuse, so rows off screen
            // count too. A null adapter ends the loop before the first row.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), sb);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void eachListShowsTheWishesItsFilterKeepsAndNoOthers() {
        User me = newUser("lists viewer", "m");
        User vip = newUser("vip taking calls", "f");
        User plain = newUser("plain but followed", "f");
        synchronized (backend().store) {
            // VIP status runs for 3,600,000 ms (one hour) from now, which outlasts the test.
            vip.vipUntil = System.currentTimeMillis() + 3_600_000;
            vip.acceptOrder = true;
            backend().relations.follow(me.id, plain.id);
        }
        signIn(vip);
        signIn(plain);
        signIn(me);

        // all: the hot tab, sorted by the last sign-in as the filter's "active" asks
        HotFragment hot = open(new HotFragment());
        awaitAnswers(); // the first answers (the list's, the banner's) before the filter's, which they would replace
        EventBus.getDefault().post(new FilterBean("b"));
        waitUntil(() -> shown(hot).contains("vip taking calls") && shown(hot).contains("plain but followed"));
        // The hot tab lists every user, but not the signed-in viewer.
        assertFalse(shown(hot).contains("lists viewer"));

        // the VIP tab, also after the filter
        VIPFragment vipTab = open(new VIPFragment());
        waitUntil(() -> shown(vipTab).contains("vip taking calls"));
        // The awaitAnswers after the post is what gives the assertFalse meaning: it runs only once
        // the filtered answer has come back, not against the list from before the filter.
        awaitAnswers();
        EventBus.getDefault().post(new FilterBean("b"));
        awaitAnswers();
        assertFalse(shown(vipTab).contains("plain but followed"));

        // the wishes of those I follow
        AttentationFragment followed = open(new AttentationFragment());
        waitUntil(() -> shown(followed).contains("plain but followed"));
        // Only users the viewer follows appear here, so the VIP user, who is not followed, is
        // absent.
        assertFalse(shown(followed).contains("vip taking calls"));

        // an anchor's own tab: those taking calls now
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "reviewState", 0);
        NearWishesFragment active = open(new NearWishesFragment());
        waitUntil(() -> shown(active).contains("vip taking calls"));
        assertFalse(shown(active).contains("plain but followed"));
    }

    @Test
    public void aCallFromTheVipListAsksTheAnchorsChargeAndABalanceForOneMinute() {
        User me = newUser("vip list caller", "m");
        User anchor = newUser("vip anchor charging 25", "f");
        synchronized (backend().store) {
            anchor.vipUntil = System.currentTimeMillis() + 3_600_000;
            anchor.acceptOrder = true;
            anchor.costAmountForLive = 25;
            backend().wallets.change(me.id, 24, "recharge", 0);
        }
        signIn(me);
        // Robolectric reports any permission not granted as denied, so these four are granted
        // before a call is tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        VIPFragment vipTab = open(new VIPFragment());
        waitUntil(() -> shown(vipTab).contains("vip anchor charging 25"));

        // Clears earlier toasts, so showedToast below matches only a toast raised by this call.
        ShadowToast.reset();
        callAndConfirm(vipTab, "vip anchor charging 25");
        waitUntil(() -> ShadowToast.showedToast("余额不足，无法进行呼叫哦"));
        assertNull(shadowOf(vipTab.getActivity()).peekNextStartedActivity());
        // No call row exists for the anchor after the refused try, so the get(0) further down can
        // only find the call made by the second try.
        assertEquals(0, backend().store.<Call>table("calls").count(c -> c.toUserId == anchor.id));

        synchronized (backend().store) {
            backend().wallets.change(me.id, 1, "recharge", 0);
        }
        callAndConfirm(vipTab, "vip anchor charging 25");
        waitUntil(() -> shadowOf(vipTab.getActivity()).peekNextStartedActivity() != null);
        // peekNextStartedActivity only looks at the queued intent; getNextStartedActivity then
        // takes it off the queue.
        Intent call = shadowOf(vipTab.getActivity()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        Call made = backend().store.<Call>table("calls").where(c -> c.toUserId == anchor.id).get(0);
        assertEquals(me.id, made.fromUserId);
        // The started CallActivity receives the backend's call id as its liveOneId extra.
        assertEquals(String.valueOf(made.id), call.getStringExtra("liveOneId"));
    }

    /** Taps the row's call button, checks the charge the warning names, confirms. */
    private static void callAndConfirm(VIPFragment vipTab, String name) {
        // Rows are built by the adapter, not read from the list's children, and the first row
        // whose text contains the name gets its call button clicked. If no row matches, nothing is
        // clicked and the wait for the warning below never succeeds.
        ListView list = (ListView) vipTab.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shown(row).contains(name)) {
                row.findViewById(R.id.video_call_ib).performClick();
                break;
            }
        }
        waitUntil(() -> chargeWarning() != null);
        WarningDialog warning = chargeWarning();
        // The expected tip carries 25, the anchor's costAmountForLive.
        assertEquals("通话连接后，将以25聊币/每分钟收费哦~", warning.tip.getText().toString());
        warning.confirm.performClick();
    }

    /** The warning on screen that names a call's charge (other screens' dialogs may come after it). */
    private static WarningDialog chargeWarning() {
        // getShownDialogs keeps every dialog shown so far. The isShowing check means a warning
        // from an earlier call matches only while it is still on screen, and the tip's prefix
        // singles out the charge warning among other WarningDialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof WarningDialog && d.isShowing() && ((WarningDialog) d).tip.getText().toString().startsWith("通话")) {
                return (WarningDialog) d;
            }
        }
        return null;
    }
}
