package cn.drabefen.beautychat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.drabefen.beautychat.activity.LoginActivity;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.application.RongYunEvent;
import cn.drabefen.beautychat.application.TencentCallEvent;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.MD5Util;
import cn.drabefen.beautychat.view.LoginDialog;
import standin.server.Backend;
import standin.server.StandInServer;
import standin.server.User;

/**
 * Base of the tests that run the app against the stand-in server, in-process on the port that the
 * build reserved (the app's base address points there through beautychat.base.url). The server and
 * its store live as long as the Robolectric sandbox, so each test makes accounts of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** What each test account's owner types as password. */
    protected static final String PASSWORD = "abc123";

    private static final AtomicInteger MOBILES = new AtomicInteger();
    private static StandInServer server;
    /** The app's requests not answered yet (their answers then go to the main looper). */
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    protected static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(Integer.getInteger(StandInServer.PORT_PROPERTY, 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    protected static Backend backend() {
        return server().backend();
    }

    /**
     * Starts the server, and gives this test's Application the app's IM and call listeners: they
     * are one per process, made by the first Application, and Robolectric makes one per test. The
     * event bus is one per process too: a new one, so earlier tests' screens (never destroyed) get
     * no events of this one.
     */
    @Before
    public void startServer() throws ReflectiveOperationException {
        server();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        for (Class<?> c : new Class<?>[] {RongYunEvent.class, TencentCallEvent.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        RongYunEvent.init(RuntimeEnvironment.getApplication());
        TencentCallEvent.init(RuntimeEnvironment.getApplication());
        AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpUtil.class, "client");
        if (!(client.getThreadPool() instanceof CountingPool)) {
            client.setThreadPool(new CountingPool());
        }
    }

    /**
     * The answers to the app's requests still on their way arrive while this test's application is
     * there: arriving later, they would run while the next test's is being made (a toast then fails it).
     */
    @After
    public void awaitAnswers() {
        waitUntil(() -> REQUESTS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The client's thread pool as loopj makes it (a cached pool), counting the requests it runs. */
    private static final class CountingPool extends ThreadPoolExecutor {
        CountingPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable request) {
            REQUESTS.incrementAndGet();
            super.execute(request);
        }

        @Override
        protected void afterExecute(Runnable request, Throwable t) {
            REQUESTS.decrementAndGet();
        }
    }

    /**
     * Runs the main looper, where the app's HTTP answers arrive, until the condition holds; the
     * looper's clock goes on 50 ms a round, so the app's timers and delays run too.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A new mobile for each account of the run. */
    protected static String newMobile() {
        return String.format("139%08d", MOBILES.incrementAndGet());
    }

    /** An account on the server, as if its owner had signed up with {@link #PASSWORD}. */
    protected static User newUser(String nickname, String gender) {
        synchronized (backend().store) {
            User u = backend().newAccount(newMobile(), MD5Util.getMd5(PASSWORD));
            u.nickname = nickname;
            u.gender = gender;
            return u;
        }
    }

    /** Signs the user in through LoginActivity as its owner would; returns the MainActivity intent it opens. */
    protected static Intent signIn(User user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // the login's own, whatever late answers of earlier screens showed
            dialog = shown instanceof LoginDialog ? shown : dialog;
        }
        ((TextView) dialog.findViewById(R.id.login_name_et)).setText(user.mobile);
        ((TextView) dialog.findViewById(R.id.login_pw_et)).setText(PASSWORD);
        dialog.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));
        shadowOf(login).clearNextStartedActivities();
        return next;
    }

    /** The activity's view with that id that shows (lists of hidden tabs may hold the same ids), else the first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(Activity activity, int id) {
        View shown = shown(activity.getWindow().getDecorView(), id);
        return (T) (shown != null ? shown : activity.findViewById(id));
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of a TextView of the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        assertTrue(find(activity, id).performClick());
    }
}
