package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.util.PreferencesUtils;
import standin.server.User;

public class MainActivityTest extends AppTestCase {

    @Test
    public void explore() {
        User user = newUser("main", "f");
        Intent intent = signIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> !Constants.tencentSign.isEmpty());
        waitUntil(() -> String.valueOf(user.id).equals(PreferencesUtils.getString(main, "wish_id")));
        for (int i = 0; i < 40; i++) waitUntil(() -> true);
        android.view.View root = main.getWindow().getDecorView();
        dump(root, "");
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safe(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() == 0 ? "" : " vis=" + v.getVisibility()) + t);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }
    static String safe(android.view.View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); } }
}
