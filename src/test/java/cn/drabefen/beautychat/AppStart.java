package cn.drabefen.beautychat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import cn.drabefen.beautychat.activity.StartupActivity;
import standin.server.StandInServer;

/**
 * The start: runs the stand-in server on 127.0.0.1 and the app in Robolectric, its host, which
 * creates the manifest's Application and launcher activity and does the system's part as Android
 * would: it grants the manifest's install-time permissions, starts whatever activity the app
 * starts (an implicit intent through the manifest's intent filters), pauses and stops the one it
 * covers and resumes it when it shows again, hands a finished activity's result to the one that
 * started it for it and destroys it; the system's permission dialog, picker and camera ask the
 * user; the device's display and decoder serve the app's video views and media players. After
 * each step it prints the screen's visible texts (the top dialog and popup, field errors, each new
 * toast and what the system asks) and writes it as a PNG under target/screens/.
 * Commands from standard input act as the user:
 * {@code tap <text>}, {@code press <text>} (a long press), {@code touch <x> <y>} (a point of the
 * PNG), {@code drag <text> <to text>}, {@code type <hint> <text>}, {@code wait <seconds>},
 * {@code back}, {@code home} (the home key: the app goes to the background), {@code allow}, {@code deny},
 * {@code pick <file>}, {@code shoot <file>}, {@code cancel}, {@code open <text>} (taps the notification
 * showing that text), {@code restart} (the app's icon again: a kept user is signed in by the start),
 * {@code quit}. Each new notification that the app posts is printed with its title and text.
 * Run it with scripts/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Android's permissions of the dangerous protection level that the app uses: only the user grants them. */
    private static final Set<String> RUNTIME_PERMISSIONS = Set.of(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.GET_ACCOUNTS);

    /** An activity that the app started (no controller: one of the system's apps), who started it and how. */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final ShadowActivity.IntentForResult request;
        boolean stopped;

        Started(ActivityController<? extends Activity> controller, Activity starter, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.starter = starter;
            this.request = request;
        }
    }

    /** How long a video that the server serves plays: its files are no real media. */
    private static final int VIDEO_MILLIS = 10_000;
    /** The media player created last on each thread, whose address setDataSource then hands to {@link #media}. */
    private static final ThreadLocal<ShadowMediaPlayer> CREATED = new ThreadLocal<>();

    private final List<Started> stack = new ArrayList<>();
    /** The system's picker or camera, waiting for pick, shoot or cancel. */
    private Started asked;
    /** The activity whose permission request the system's dialog shows, waiting for allow or deny. */
    private Started asking;
    /** Toasts and what the system says or asks since the screen was last shown. */
    private final List<String> messages = new ArrayList<>();
    private int toasts;
    private int screens;
    /** The home screen shows: the app runs in the background. */
    private boolean home;
    /** The notifications that the app posted and that were printed. */
    private final List<Notification> notified = new ArrayList<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        StandInServer server = StandInServer.start(Integer.getInteger(StandInServer.PORT_PROPERTY, 0));
        System.out.println("stand-in server: " + server.getBaseUrl());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> CREATED.set(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(AppStart::media);
        for (String p : declaredPermissions()) {
            if (!RUNTIME_PERMISSIONS.contains(p)) {
                shadowOf(app()).grantPermissions(p);
            }
        }
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] cmd = line.trim().split(" ", 3);
            String rest = line.trim().substring(cmd[0].length()).trim();
            if (cmd[0].equals("quit")) {
                break;
            } else if (home && !cmd[0].matches("open|wait|restart")) {
                System.out.println("the home screen shows: open <text> | wait <seconds> | restart");
                continue;
            } else if (asking != null && !cmd[0].matches("allow|deny|wait|restart")
                    || asked != null && !cmd[0].matches("pick|shoot|cancel|wait|restart")) {
                System.out.println(asking != null ? "the system's permission dialog shows: allow | deny"
                        : "the system's picker or camera shows: pick <file> | shoot <file> | cancel");
                continue;
            } else if (cmd[0].equals("tap") && cmd.length > 1) {
                View v = find(root(), rest, false);
                System.out.println(v != null && tap(v) ? "tapped" : "nothing to tap");
            } else if (cmd[0].equals("press") && cmd.length > 1) {
                View v = find(root(), rest, false);
                System.out.println(v != null && press(v) ? "pressed" : "nothing to press");
            } else if (cmd[0].equals("touch") && cmd.length > 2) {
                View root = root();
                View screen = top().getWindow().getDecorView();
                float[] at = {Float.parseFloat(cmd[1]) - (screen.getWidth() - root.getWidth()) / 2f,
                        Float.parseFloat(cmd[2]) - (screen.getHeight() - root.getHeight()) / 2f};
                System.out.println(touch(root, MotionEvent.ACTION_DOWN, 0, at) && touch(root, MotionEvent.ACTION_UP, 50, at)
                        ? "tapped" : "nothing to tap");
            } else if (cmd[0].equals("drag") && cmd.length > 2) {
                View from = find(root(), cmd[1], false);
                View to = find(root(), cmd[2], false);
                System.out.println(from != null && to != null && drag(from, to) ? "dragged" : "nothing to drag");
            } else if (cmd[0].equals("type") && cmd.length > 2) {
                View v = find(root(), cmd[1], true);
                if (v instanceof EditText) {
                    ((EditText) v).setText(cmd[2]);
                } else {
                    System.out.println("no field " + cmd[1]);
                }
            } else if (cmd[0].equals("restart")) {
                for (Started s : new ArrayList<>(stack)) {
                    s.controller.get().finish();
                    close(s);
                }
                asked = null;
                asking = null;
                launch();
                continue;
            } else if (cmd[0].equals("back")) {
                back();
            } else if (cmd[0].equals("home")) {
                Started s = stack.get(stack.size() - 1);
                if (!s.stopped) {
                    s.controller.pause();
                    s.controller.stop();
                    s.stopped = true;
                }
                home(true);
            } else if (cmd[0].equals("open") && cmd.length > 1) {
                open(rest);
            } else if ((cmd[0].equals("allow") || cmd[0].equals("deny")) && asking != null) {
                answerPermissions(cmd[0].equals("allow"));
            } else if ((cmd[0].equals("cancel") || (cmd[0].equals("pick") || cmd[0].equals("shoot")) && cmd.length > 1)
                    && asked != null) {
                answerSystem(cmd[0], rest);
            } else if (!cmd[0].equals("wait")) {
                System.out.println("commands: tap <text> | press <text> | touch <x> <y> | drag <text> <text> | type <hint> <text> | wait <seconds> | back | home | allow | deny"
                        + " | pick <file> | shoot <file> | cancel | open <text> | restart | quit");
                continue;
            }
            settle(cmd[0].equals("wait") && cmd.length > 1 ? (long) (Double.parseDouble(cmd[1]) * 1000) : 1000);
        }
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<String> declaredPermissions() {
        try {
            String[] declared = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return declared == null ? List.of() : Arrays.asList(declared);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the launcher activity, as a tap on the app's icon does. */
    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        start(null, new ShadowActivity.IntentForResult(launcher, -1));
        settle(500);
        settle(8000);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private static Activity owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The top activity's dialog shown last of those that still show, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The top activity's popup window that shows, or null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top() ? popup : null;
    }

    /** The popup, else the dialog on top of the screen if one shows, else the top activity's window. */
    private View root() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        return popup != null ? popup.getContentView() : dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Taps the view as a finger does, at its middle, once the lists and scroll views that hold it
     * have scrolled it into sight, as the user would; one still outside its window is clicked, or
     * the first clickable one that holds it, or its list's row.
     */
    public static boolean tap(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        float[] at = middle(v);
        View root = v.getRootView();
        if (at[0] >= 0 && at[1] >= 0 && at[0] < root.getWidth() && at[1] < root.getHeight()
                && touch(root, MotionEvent.ACTION_DOWN, 0, at)) {
            return touch(root, MotionEvent.ACTION_UP, 50, at);
        }
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return v.performClick();
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /**
     * Holds a finger on the view's middle past the long-press time on the app's clock (a list
     * starts counting it after the tap time), then lifts it.
     */
    public static boolean press(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        float[] at = middle(v);
        View root = v.getRootView();
        boolean took = touch(root, MotionEvent.ACTION_DOWN, 0, at);
        long held = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        return touch(root, MotionEvent.ACTION_UP, 0, at) && took;
    }

    /** Drags a finger from the middle of one view to the middle of another, slowly enough to come to rest there. */
    private static boolean drag(View from, View to) {
        float[] a = middle(from);
        float[] b = middle(to);
        View root = from.getRootView();
        boolean took = touch(root, MotionEvent.ACTION_DOWN, 0, a);
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, i * 20, new float[] {a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10});
        }
        return touch(root, MotionEvent.ACTION_UP, 400, b) && took;
    }

    /** The view's middle in its window. */
    private static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** One touch event of a gesture begun now, {@code after} ms later, at that point of the window. */
    private static boolean touch(View root, int action, long after, float[] at) {
        long now = SystemClock.uptimeMillis();
        return root.dispatchTouchEvent(MotionEvent.obtain(now, now + after, action, at[0], at[1], 0));
    }

    /**
     * The device's decoder for a media player: an http address that answers plays VIDEO_MILLIS on
     * the app's clock; one that doesn't fails to prepare as Android's player does (an I/O error).
     * Other sources stay unknown, as Robolectric leaves them.
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        String address = ReflectionHelpers.getField(source, "dataSource");
        if (!address.startsWith("http")) {
            return null;
        }
        if (answers(address)) {
            return new ShadowMediaPlayer.MediaInfo(VIDEO_MILLIS, 0);
        }
        CREATED.get().postEvent((mp, smp) -> smp.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        return new ShadowMediaPlayer.MediaInfo(VIDEO_MILLIS, -1);
    }

    private static boolean answers(String address) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            try {
                return c.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** The back key: it closes a popup, else goes to the dialog on top, else to the top activity's own key handling. */
    private void back() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        if (popup != null) {
            popup.dismiss();
            return;
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else {
                top().dispatchKeyEvent(key);
            }
        }
    }

    /**
     * The system's view of the app's process, which the app reads from getRunningAppProcesses:
     * in the background while the home screen shows, else in the foreground.
     */
    private void home(boolean shows) {
        home = shows;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(),
                android.os.Process.myPid(), new String[] {app().getPackageName()});
        process.importance = shows ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String shown(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * Taps the notification whose title or text is {@code text}: the system starts its content
     * intent (the app comes to the front) and takes it away if it cancels itself.
     */
    private void open(String text) {
        for (StatusBarNotification posted : notifications().getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                home(false);
                try {
                    n.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    System.out.println("the notification's intent is cancelled");
                }
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notifications().cancel(posted.getTag(), posted.getId());
                }
                return;
            }
        }
        System.out.println("no notification " + text);
    }

    /** Runs the app for a while of its clock (answers from the server come in meanwhile), then shows the screen. */
    private void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        show();
    }

    /**
     * Does what Android does for what the app asked: starts the activities it started, in order,
     * closes those it finished, notes its toasts and gives the TextureViews that show their surface.
     */
    private void follow() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, r);
        }
        shadowOf(app()).clearNextStartedActivities();
        Activity starter = started.isEmpty() ? null : top();
        for (ShadowActivity.IntentForResult r : started) {
            start(starter, r);
        }
        for (Started s : new ArrayList<>(stack)) {
            if (s.controller.get().isFinishing() && stack.size() > 1) {
                close(s);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            messages.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (StatusBarNotification posted : notifications().getActiveNotifications()) {
            if (!notified.contains(posted.getNotification())) {
                notified.add(posted.getNotification());
                messages.add("notification: " + shown(posted.getNotification()) + ": open <text>");
            }
        }
        surfaces(top().getWindow().getDecorView());
    }

    /**
     * The device's display: a TextureView that shows gets its SurfaceTexture, handed to its
     * listener, as Android does when it first draws it (Robolectric draws none).
     */
    private static void surfaces(View v) {
        if (v instanceof TextureView) {
            TextureView t = (TextureView) v;
            if (t.isShown() && t.getWidth() > 0 && t.getHeight() > 0 && !t.isAvailable()) {
                SurfaceTexture surface = new SurfaceTexture(false);
                t.setSurfaceTexture(surface);
                if (t.getSurfaceTextureListener() != null) {
                    t.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, t.getWidth(), t.getHeight());
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Opens the activity that the intent names or the manifest's intent filters resolve it to; else
     * one of the system's apps: its permission dialog (asking for what the manifest declares and
     * the app doesn't hold yet), picker or camera.
     */
    private void start(Activity starter, ShadowActivity.IntentForResult request) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            asking = new Started(null, starter, request);
            List<String> missing = missingPermissions();
            if (missing.isEmpty()) {
                answerPermissions(false);
            } else {
                messages.add("the system asks to allow " + missing + ": allow | deny");
            }
            return;
        }
        ComponentName name = request.intent.getComponent();
        ResolveInfo resolved = name == null ? app().getPackageManager().resolveActivity(request.intent, 0) : null;
        if (resolved != null) {
            name = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        if (name == null) {
            asked = request.requestCode >= 0 ? new Started(null, starter, request) : asked;
            messages.add("the system opens " + request.intent + (request.requestCode >= 0 ? ": pick <file> | shoot <file> | cancel" : ""));
            return;
        }
        Class<? extends Activity> c;
        try {
            c = Class.forName(name.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            messages.add("no activity " + name);
            return;
        }
        home(false); // the app's activity comes to the front
        Started covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (covered != null && !covered.stopped) {
            covered.controller.pause();
        }
        stack.add(new Started(Robolectric.buildActivity(c, new Intent(request.intent).setComponent(name)).setup(), starter, request));
        if (covered != null && !covered.stopped) {
            covered.controller.stop();
            covered.stopped = true;
        }
    }

    /** A finished activity goes: the one that started it for a result gets it, the one below shows again, and it is destroyed. */
    private void close(Started s) {
        Activity a = s.controller.get();
        if (!s.stopped) {
            s.controller.pause();
        }
        stack.remove(s);
        Started below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.stopped) {
            below.controller.restart();
        }
        if (s.request.requestCode >= 0 && s.starter != null && !s.starter.isDestroyed()) {
            shadowOf(s.starter).receiveResult(s.request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (below != null && below.stopped) {
            below.controller.resume();
            below.stopped = false;
        }
        if (!s.stopped) {
            s.controller.stop();
        }
        s.controller.destroy();
    }

    private String[] requestedPermissions() {
        return asking.request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    /** The requested permissions that the manifest declares and the app doesn't hold yet. */
    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        List<String> declared = declaredPermissions();
        for (String p : requestedPermissions()) {
            if (declared.contains(p) && app().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    /** The user's answer in the system's permission dialog goes back to the activity that asked, as Android hands it. */
    private void answerPermissions(boolean allow) {
        if (allow) {
            shadowOf(app()).grantPermissions(missingPermissions().toArray(new String[0]));
        }
        String[] names = requestedPermissions();
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = app().checkSelfPermission(names[i]);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Started answered = asking;
        asking = null;
        shadowOf(answered.starter).receiveResult(answered.request.intent, Activity.RESULT_OK, data);
    }

    /** The user's answer in the system's picker or camera: the file goes back to the app as those apps hand it. */
    private void answerSystem(String how, String file) throws IOException {
        Intent data = null;
        File f = new File(file).getAbsoluteFile();
        if (!how.equals("cancel") && !f.isFile()) {
            System.out.println("no file " + file);
            return;
        }
        Uri output = asked.request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (how.equals("shoot") && output != null) {
            Files.copy(f.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else if (!how.equals("cancel")) {
            data = new Intent().setData(Uri.fromFile(f));
        }
        shadowOf(asked.starter).receiveResult(asked.request.intent, how.equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        asked = null;
    }

    private void show() {
        if (home) {
            System.out.println("== the home screen: the app runs in the background");
            messages.forEach(m -> System.out.println("   " + m));
            messages.clear();
            return;
        }
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        View[] over = {dialog != null ? dialog.getWindow().getDecorView() : null, popup != null ? popup.getContentView() : null};
        for (View v : over) {
            if (v != null) {
                collect(v, texts);
            }
        }
        System.out.println("== " + top().getClass().getSimpleName() + (dialog != null ? " + dialog" : "")
                + (popup != null ? " + popup" : "") + ": " + String.join(" | ", texts));
        for (String m : messages) {
            System.out.println("   " + m);
        }
        messages.clear();
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View v : over) {
            if (v != null) {
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - v.getWidth()) / 2f, (bitmap.getHeight() - v.getHeight()) / 2f);
                v.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("screen-%02d.png", screens++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   " + png.getPath());
    }

    /** The visible texts (a field's hint when it is empty), each field's error after it. */
    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0) {
                texts.add(s.toString().replace('\n', ' '));
            }
            if (tv.getError() != null) {
                texts.add("(error: " + tv.getError() + ")");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** The visible view whose text (or, for a field, hint or text) is {@code text}, as show() prints it. */
    private static View find(View v, String text, boolean field) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            boolean shows = text.equals(String.valueOf(tv.getText()).replace('\n', ' '));
            if (field ? v instanceof EditText && (shows || text.equals(String.valueOf(tv.getHint()))) : shows) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
