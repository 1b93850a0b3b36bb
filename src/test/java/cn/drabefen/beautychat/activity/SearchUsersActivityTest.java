/*
 * Checks that searching by part of a nickname or by a user number lists the matching users, and
 * that tapping a result opens that user's page. `searchFor` clears old toasts, types the words and
 * presses search. The second test checks the app's messages for a search that finds nobody and for
 * one with only spaces.
 */
package cn.drabefen.beautychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.HomeViews;
import cn.drabefen.beautychat.R;
import standin.server.User;

public class SearchUsersActivityTest extends AppTestCase {

    private static SearchUsersActivity searchFor(SearchUsersActivity screen, String words) {
        // Clearing toasts ensures the latest toast comes from this search and not from an earlier
        // one.
        ShadowToast.reset();
        ((android.widget.EditText) screen.findViewById(R.id.search_edit)).setText(words);
        click(screen, R.id.tvSearch);
        return screen;
    }

    @Test
    public void aNicknameOrANumberFindsTheUserWhosePageOpens() {
        // A fresh mobile number in the word makes it unique, so only users made in this test can
        // match it.
        String word = "寻" + newMobile();
        // The word ends one nickname and starts the other, so both are found by a match on part of
        // the name.
        User first = newUser(word + "甲", "f");
        User second = newUser("乙" + word, "m");
        signIn(newUser("seeker", "m"));
        SearchUsersActivity screen = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();

        searchFor(screen, word);
        waitUntil(() -> HomeViews.shown(screen.getWindow().getDecorView(), R.id.tvName).size() == 2);
        // Both users must be listed, with the one made first shown first.
        assertEquals(Arrays.asList(first.nickname, second.nickname), HomeViews.shown(screen.getWindow().getDecorView(), R.id.tvName));

        // Searching by the user's number must find only that one user.
        searchFor(screen, String.valueOf(second.no));
        waitUntil(() -> HomeViews.shown(screen.getWindow().getDecorView(), R.id.tvName).equals(Collections.singletonList(second.nickname)));

        ListView list = screen.findViewById(R.id.search_list).findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        // The page opened is for the user found, with that user's id in the "id" extra.
        assertEquals(second.id, page.getLongExtra("id", 0));
        UserDataActivity user = Robolectric.buildActivity(UserDataActivity.class, page).setup().get();
        waitUntil(() -> text(user, R.id.base_title_tv).equals(second.nickname));
    }

    @Test
    public void aSearchThatFindsNobodyOrHoldsNoWordsShowsTheAppsMessage() {
        signIn(newUser("seeker", "f"));
        SearchUsersActivity screen = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        searchFor(screen, "无此人" + newMobile());
        waitUntil(() -> "没有发现一个YO趣的信息呢".equals(ShadowToast.getTextOfLatestToast()));
        // A search of spaces only is refused at once, so the toast is checked without waiting.
        searchFor(screen, "   ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
