package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import com.refresh.library.PullToRefreshListView;
import standin.server.User;

public class InvitationActivityTest extends AppTestCase {

    @Test
    public void myCodeMyRecommenderAndTheUsersWhoSignedUpWithMyCode() {
        User boss = newUser("boss", "m");
        User me = newUser("me", "f");
        me.recommenderId = boss.id;
        User x = newUser("x", "m");
        x.recommenderId = me.id;
        User y = newUser("y", "f");
        y.recommenderId = me.id;
        newUser("z", "m").recommenderId = boss.id;
        signIn(me);

        InvitationActivity screen = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        // The code shown must equal the recommend code on my backend record.
        waitUntil(() -> me.recommendCode.equals(text(screen, R.id.tvCode)));
        assertEquals("boss", text(screen, R.id.tvName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.myInvitation1).getVisibility());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.myInvitation)).getRefreshableView();
        // y signed up after x and is listed first. Both rows show the same remaining-validity text
        // of 364 days.
        waitUntil(() -> Screens.rows(list, R.id.tvName, R.id.tvContent).equals(List.of("y 分成有效期：364天", "x 分成有效期：364天")));
    }
}
