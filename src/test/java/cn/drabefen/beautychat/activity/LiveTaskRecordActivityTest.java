package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.refresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.HostTaskAdapter;
import cn.drabefen.beautychat.data.LiveTaskData;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.fragment.LiveTaskRecordFragment;
import standin.server.LiveHandlers;
import standin.server.User;

public class LiveTaskRecordActivityTest extends AppTestCase {

    /**
     * Builds a task from one user to another, with the same amount as both its cost and what the
     * host gets, and stores it. The insert holds the store's lock so it does not interleave with
     * the backend's own use of the table. The id the table returns becomes the task's id, which
     * the screen's rows and the accept and refuse requests refer to.
     */
    private static LiveHandlers.LiveTask task(User from, User to, String name, double cost) {
        LiveHandlers.LiveTask t = new LiveHandlers.LiveTask();
        t.userId = from.id;
        t.toUserId = to.id;
        t.name = name;
        t.costAmount = cost;
        t.getAmount = cost;
        t.addTime = System.currentTimeMillis();
        synchronized (backend().store) {
            t.id = backend().store.<LiveHandlers.LiveTask>table("liveTasks").add(t);
        }
        return t;
    }

    /** A pending task as the host's task list holds it. */
    private static LiveTaskData pending(LiveHandlers.LiveTask t, User from) {
        LiveTaskData d = new LiveTaskData();
        // The backend id is carried as text, so a button click on this row acts on the stored task
        // it was built from.
        d.setId(String.valueOf(t.id));
        d.setName(t.name);
        d.setAddTime("2024-06-01T08:00:00");
        UserData giver = new UserData();
        giver.setNickname(from.nickname);
        giver.setAvatar("");
        giver.setGender(from.gender);
        d.setUserInfo(giver);
        return d;
    }

    private static BaseAdapter rows(LiveTaskRecordActivity screen, int tab) {
        // The container's child at index tab is that tab's page, so index 0 is the given tab and
        // index 1 is the received tab.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(tab);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pullListView)).getRefreshableView();
        // The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter, so the
        // inner adapter is unwrapped to get the real row count and row views.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String rowText(BaseAdapter rows, int position, int id) {
        // Renders a fresh row with no recycled view and no parent, and returns the text of the
        // view with the given id.
        return ((android.widget.TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void tasksGivenAndGotAreListedAndTheHostAgreesOrRefuses() {
        User giver = newUser("giver", "m");
        User host = newUser("host", "f");
        // The giver starts with 50, which covers the 30 and 10 tasks but not the 100 one.
        CallActivityTest.recharge(giver, 50);
        LiveHandlers.LiveTask agreed = task(giver, host, "唱首歌", 30);
        LiveHandlers.LiveTask tooDear = task(giver, host, "讲个笑话", 100);
        LiveHandlers.LiveTask refused = task(giver, host, "跳个舞", 10);
        task(host, giver, "说晚安", 20);
        signIn(host);

        LiveTaskRecordActivity screen = Robolectric.buildActivity(LiveTaskRecordActivity.class).setup().get();
        // Signed in as the host, the first tab lists only the one task the host gave. That row
        // names the receiver, "giver", and its cost, 20.
        waitUntil(() -> rows(screen, 0).getCount() == 1);
        assertEquals("giver", rowText(rows(screen, 0), 0, R.id.userName));
        assertEquals("说晚安", rowText(rows(screen, 0), 0, R.id.tvContent));
        assertEquals("20", rowText(rows(screen, 0), 0, R.id.tvCostAmount));
        click(screen, R.id.tvReceiver);
        waitUntil(() -> rows(screen, 1).getCount() == 3);
        // The received tab shows the last task added first, so row 0 is "跳个舞".
        assertEquals("跳个舞", rowText(rows(screen, 1), 0, R.id.tvContent));

        List<LiveTaskData> list = new ArrayList<>();
        list.add(pending(agreed, giver));
        list.add(pending(tooDear, giver));
        list.add(pending(refused, giver));
        // The adapter gets its own pending copies, so the accept and refuse buttons are tested
        // apart from the screen's lists; the FrameLayout gives the inflated rows a parent.
        HostTaskAdapter tasks = new HostTaskAdapter(screen, list);
        FrameLayout parent = new FrameLayout(screen);
        tasks.getView(0, null, parent).findViewById(R.id.task_accept_btn).performClick();
        // Accepting sets state 1 both on the local item and on the stored task, and moves 30
        // coins: the giver goes from 50 to 20 and the host gets 30.
        waitUntil(() -> list.get(0).getState() == 1);
        assertEquals(1, (int) CallActivityTest.locked(() -> agreed.state));
        View row = tasks.getView(0, null, parent);
        // Once a task is accepted, its refuse button is hidden.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.task_refuse_btn).getVisibility());
        assertEquals(20, CallActivityTest.balance(giver), 0);
        assertEquals(30, CallActivityTest.balance(host), 0);

        // After the first charge the giver has 20, which cannot cover the 100 task. The backend
        // marks it state 3 and the app shows the expired-task toast.
        tasks.getView(1, null, parent).findViewById(R.id.task_accept_btn).performClick();
        waitUntil(() -> ShadowToast.showedToast("任务已经失效啦~"));
        assertEquals(3, (int) CallActivityTest.locked(() -> tooDear.state));
        // Refusing marks the task state 2 and charges nothing, so the giver stays at 20.
        tasks.getView(2, null, parent).findViewById(R.id.task_refuse_btn).performClick();
        waitUntil(() -> list.get(2).getState() == 2);
        assertEquals(2, (int) CallActivityTest.locked(() -> refused.state));
        assertEquals(20, CallActivityTest.balance(giver), 0);
    }

    @Test
    public void aPullUpPastTheLastTaskAsksForThatPageAgain() {
        User giver = newUser("giver", "m");
        User host = newUser("host", "f");
        // Ten tasks given by the host, each costing 1; the first load of the given tab shows all
        // ten.
        for (int i = 0; i < 10; i++) {
            task(host, giver, "任务" + i, 1);
        }
        signIn(host);
        LiveTaskRecordActivity screen = Robolectric.buildActivity(LiveTaskRecordActivity.class).setup().get();
        waitUntil(() -> rows(screen, 0).getCount() == 10);
        LiveTaskRecordFragment given = (LiveTaskRecordFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(LiveTaskRecordActivity.SEND_TAB);
        // The first pull-up finds nothing more, and awaitAnswers lets that reply finish before a
        // new task is stored. The second pull-up must then ask again and bring the list to 11.
        given.onPullUpToRefresh(null);
        awaitAnswers();
        task(host, giver, "新任务", 1);
        given.onPullUpToRefresh(null);
        waitUntil(() -> rows(screen, 0).getCount() == 11);
    }
}
