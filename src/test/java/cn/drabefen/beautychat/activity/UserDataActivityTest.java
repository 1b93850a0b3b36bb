package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class UserDataActivityTest extends AppTestCase {

    private static UserDataActivity open(User u) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("id", u.id);
        return Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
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
        waitUntil(() -> page.findViewById(R.id.userdata_city_tv) != null && "Hangzhou".equals(text(page, R.id.userdata_city_tv)));
        waitUntil(() -> "75%".equals(text(page, R.id.call_accept_rate_tv)));
        assertEquals("her", text(page, R.id.base_title_tv));
    }
}
