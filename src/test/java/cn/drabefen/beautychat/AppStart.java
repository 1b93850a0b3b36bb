package cn.drabefen.beautychat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.drabefen.beautychat.activity.StartupActivity;
import standin.server.StandInServer;

/**
 * The start: runs the stand-in server on 127.0.0.1 and the app in Robolectric, its host, which
 * creates the manifest's Application and launcher activity and then whatever activity the app
 * starts, as Android would. After each step it prints the screen's visible texts and writes it as a
 * PNG under target/screens/. Commands from standard input act as the user:
 * {@code tap <text>}, {@code type <hint> <text>}, {@code wait <seconds>}, {@code back}, {@code restart} (the app's icon again: a kept user is signed
 * in by the start), {@code quit}.
 * Run it with scripts/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final List<Activity> stack = new ArrayList<>();
    private int screens;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        StandInServer server = StandInServer.start(Integer.getInteger(StandInServer.PORT_PROPERTY, 0));
        System.out.println("stand-in server: " + server.getBaseUrl());
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] cmd = line.trim().split(" ", 3);
            if (cmd[0].equals("quit")) {
                break;
            } else if (cmd[0].equals("tap") && cmd.length > 1) {
                View v = find(root(), line.trim().substring(4), false);
                while (v != null && !v.isClickable()) {
                    v = v.getParent() instanceof View ? (View) v.getParent() : null;
                }
                System.out.println(v != null && v.performClick() ? "tapped" : "nothing to tap");
            } else if (cmd[0].equals("type") && cmd.length > 2) {
                View v = find(root(), cmd[1], true);
                if (v instanceof EditText) {
                    ((EditText) v).setText(cmd[2]);
                } else {
                    System.out.println("no field " + cmd[1]);
                }
            } else if (cmd[0].equals("restart")) {
                for (Activity a : stack) {
                    a.finish();
                }
                stack.clear();
                launch();
                continue;
            } else if (cmd[0].equals("back")) {
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    top().onBackPressed();
                }
            } else if (!cmd[0].equals("wait")) {
                System.out.println("commands: tap <text> | type <hint> <text> | wait <seconds> | back | restart | quit");
                continue;
            }
            settle(cmd[0].equals("wait") && cmd.length > 1 ? (long) (Double.parseDouble(cmd[1]) * 1000) : 1000);
        }
        server.stop();
    }

    /** Opens the launcher activity, as a tap on the app's icon does. */
    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        stack.add(Robolectric.buildActivity(StartupActivity.class, launcher).setup().get());
        settle(500);
        settle(8000);
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    /** The top activity's dialog that shows, or null. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context c = dialog.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == top() ? dialog : null;
    }

    /** The dialog on top of the screen if one shows, else the top activity's window. */
    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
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

    /** Starts what the app asked to start, and drops what it finished, as Android would. */
    private void follow() {
        for (Activity a : new ArrayList<>(stack)) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.add(Robolectric.buildActivity(c, next).setup().get());
                } catch (ClassNotFoundException e) {
                    System.out.println("no activity " + next.getComponent());
                }
            }
        }
        stack.removeIf(a -> a.isFinishing() && stack.size() > 1);
    }

    private void show() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + top().getClass().getSimpleName() + (dialog != null ? " + dialog" : "")
                + ": " + String.join(" | ", texts));
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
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
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** The visible view whose text (or, for a field, hint) is {@code text}. */
    private static View find(View v, String text, boolean field) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence s = field ? tv.getHint() : tv.getText();
            if (s != null && text.equals(s.toString()) && (!field || v instanceof EditText)) {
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
