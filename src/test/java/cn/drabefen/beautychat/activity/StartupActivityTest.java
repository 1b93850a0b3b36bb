package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.drabefen.beautychat.AppTestCase;
import standin.server.User;

public class StartupActivityTest extends AppTestCase {

    private static String nextScreen(StartupActivity startup) {
        waitUntil(() -> shadowOf(startup).peekNextStartedActivity() != null);
        Intent next = shadowOf(startup).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withNoAccountTheStartOpensSignIn() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(startup));
    }

    @Test
    public void aKeptUserIsSignedInByTheStart() {
        User user = newUser("kept", "f");
        signIn(user);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(startup));
    }
}
