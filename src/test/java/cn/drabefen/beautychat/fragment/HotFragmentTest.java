/*
 * Tests the home banner. A viewer sees only the advert shown to everyone, and tapping it opens the
 * rank screen. A reviewed anchor sees one advert more. The banner helper takes the ViewPager as
 * the banner's first child and waits until its adapter holds the expected count.
 */
package cn.drabefen.beautychat.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.RankActivity;
import standin.server.User;

public class HotFragmentTest extends AppTestCase {

    private static ViewPager banner(MainActivity main, int adverts) {
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The count is awaited rather than read at once, so the pager is returned only after the
        // adverts have loaded.
        waitUntil(() -> pages.getAdapter().getCount() == adverts);
        return pages;
    }

    @Test
    public void theBannerShowsTheAdvertsForTheReviewStateAndTheRankAdvertOpensTheRanks() {
        User viewer = newUser("观众", "m");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(viewer)).setup().get();
        ViewPager pages = banner(main, 1); // the seed's advert for everyone
        // The first page is the rank advert, so its click must start RankActivity.
        pages.getChildAt(0).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        User anchor = newUser("主播", "f");
        // Set before signing in, so the second home screen loads the adverts for this state.
        anchor.reviewState = 0;
        banner(Robolectric.buildActivity(MainActivity.class, signIn(anchor)).setup().get(), 2); // and the one for reviewed anchors
    }
}
