/*
 * Checks that each tab of the rank screen orders users by their ledger entries of one kind over
 * the period chosen. Ledger entries for gifts, a recharge and a withdrawal are written straight
 * into the backend wallets. The test then switches tabs and periods and reads, for each, the top
 * name and amount followed by the other rows' names.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.HomeViews;
import cn.drabefen.beautychat.R;
import standin.server.User;
import standin.server.Wallets;

public class RankActivityTest extends AppTestCase {
    /**
     * One day in milliseconds, used to move one gift back eight days so that it counts for all
     * time but not for today.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The top user's name and amount in the rank list shown, then the other rows' names. */
    private static List<String> shownRank(RankActivity screen, String topName) {
        View root = screen.getWindow().getDecorView();
        // Waiting for the expected top name confirms that the tab or period just clicked has
        // finished loading. Index 0 is then the top name and index 1 its amount.
        waitUntil(() -> HomeViews.shown(root, R.id.tvName).contains(topName));
        List<String> rows = HomeViews.shown(root, R.id.np_name);
        rows.add(0, HomeViews.shown(root, R.id.tvName).get(0));
        rows.add(1, HomeViews.shown(root, R.id.tvGrade).get(0));
        return rows;
    }

    @Test
    public void eachRankOrdersUsersByTheirLedgerInThePeriodAsked() {
        Wallets wallets = backend().wallets;
        User star = newUser("人气星", "f");
        User rival = newUser("老牌星", "f");
        User spender = newUser("土豪", "m");
        User payer = newUser("充值者", "m");
        // The store's lock is held so that all six ledger entries are written with no other holder
        // of that lock running in between.
        synchronized (backend().store) {
            wallets.change(star.id, 5_000_000, "gift", spender.id);
            wallets.change(spender.id, -5_000_000, "gift", star.id);
            wallets.change(rival.id, 4_000_000, "gift", spender.id);
            // The entry that change returns is moved back eight days. The rival therefore has
            // 4,000,000 today and 4,000,000 + 3,000,000 = 7,000,000 in all.
            wallets.change(rival.id, 3_000_000, "gift", spender.id).time -= 8 * DAY;
            wallets.change(payer.id, 6_000_000, "recharge", 0);
            wallets.change(payer.id, -6_500_000, "withdraw", 0);
        }
        signIn(newUser("viewer", "m"));
        RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();

        // popularity (gifts received), today: the star leads, the rival's old gift does not count
        List<String> day = shownRank(screen, star.nickname);
        assertEquals(star.nickname, day.get(0));
        assertEquals("5000000.0", day.get(1));
        // Index 0 holds the star's name, so any index above 0 means the rival is listed below. The
        // spender received no gifts and must not appear.
        assertTrue(day.indexOf(rival.nickname) > 0 && !day.contains(spender.nickname));

        click(screen, R.id.tvC); // all time: the rival's two gifts lead
        assertEquals("7000000.0", shownRank(screen, rival.nickname).get(1));

        click(screen, R.id.rankTuHao); // spending; a withdrawal is none
        List<String> rich = shownRank(screen, spender.nickname);
        // The spender's -5,000,000 gift counts as 5,000,000 spent. The payer's withdrawal is not
        // spending, and the star spent nothing.
        assertEquals("5000000.0", rich.get(1));
        assertTrue(!rich.contains(payer.nickname) && !rich.contains(star.nickname));

        click(screen, R.id.rankRecharge);
        // Only the 6,000,000 recharge counts; the later -6,500,000 withdrawal does not lower it.
        assertEquals("6000000.0", shownRank(screen, payer.nickname).get(1));
    }
}
