/*
 * Exercises the Me tab's favourites page against the StandInServer. Every seeded article is added
 * to user 10001's favourites so the list spans several pages. The test then checks the first page
 * of 15 and that a long press on the loading footer deletes nothing. It also checks that paging to
 * the end yields each favourite exactly once, and that the long-press menu's single item removes
 * the first row while a plain tap still opens the article. The test holds the server's favourites
 * list itself, so a delete made by the app shows up in it directly.
 */
package com.netease.dada.main.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.netease.dada.R;
import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.me.ui.FavoriteArticlesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FavoriteArticlesTest {

    /**
     * Reads the title from the server's article map so row text can be matched against a
     * favourite; an unknown docId makes this throw NullPointerException.
     */
    private static String title(String docId) {
        return StandInServer.current().api.articleById.get(docId).title;
    }

    @Test
    public void favouritesLoadPageByPageAndALongPressDeletesOne() throws Exception {
        MeScreens.signIn("10001");
        List<String> favorites = MeScreens.user("10001").favorites;
        // Appends only ids not already present, so the list grows past one page with no
        // duplicates, which the count checks below depend on.
        for (AppApiHandler.Article a : StandInServer.current().api.articles) {
            if (!favorites.contains(a.docId)) {
                favorites.add(a.docId);
            }
        }
        MainActivity main = MeScreens.openMeTab();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).select();
        FavoriteArticlesFragment page = MeScreens.page(main, FavoriteArticlesFragment.class);
        assertEquals(15, page.articleList.size());
        assertTrue(StartApp.rows(page.recyclerView).get(0).startsWith(title(favorites.get(0))));

        // A long press let go, then one on the "loading" footer of the next page (held by the
        // stand-in): the footer deletes nothing.
        MeScreens.longPress(page.recyclerView);
        // The first long press only opens the menu; dismissing it leaves every favourite in place.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // While the test holds the api object's lock, the next-page request stays pending, so the
        // footer keeps its loading text for the press below.
        synchronized (StandInServer.current().api) {
            // Scrolling to 14 and then 15 brings the footer after the 15 loaded rows into view;
            // idling the main looper lets each scroll lay out.
            for (int row = 14; row <= 15; row++) {
                page.recyclerView.scrollToPosition(row);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> rows = StartApp.rows(page.recyclerView);
            assertEquals("正在加载... |", rows.get(rows.size() - 1));
            // A 1000 ms hold on the footer opens the menu, and its only item is chosen as if
            // deleting that row.
            MeScreens.press(page.recyclerView, page.recyclerView.getChildAt(rows.size() - 1), 1000);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        MeScreens.waitToast("请重新选择删除条目");
        // The refusal toast is shown and the first favourite is still on the server.
        assertTrue(favorites.contains(page.articleList.get(0).docID));

        // Pages until lastScore is "-1", the value this test treats as the end, waiting after each
        // scroll for articleList to grow.
        MeScreens.pageToEnd(page.recyclerView, () -> page.articleList.size(), () -> "-1".equals(page.lastScore));
        Set<String> ids = new HashSet<>();
        for (ArticleBreifModel a : page.articleList) {
            ids.add(a.docID);
        }
        // The set size shows that no favourite is missing, and the list size shows that no row was
        // repeated across pages.
        assertEquals(favorites.size(), ids.size());
        assertEquals(favorites.size(), page.articleList.size());

        // Back to the top so child 0 is the first article for the long press.
        page.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        String docId = page.articleList.get(0).docID;
        MeScreens.longPress(page.recyclerView);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[]{"删除该条收藏"}, shadowOf(menu).getItems());
        // the long press opens nothing else
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(menu).clickOnItem(0);
        MeScreens.waitToast("删除成功");
        assertFalse(favorites.contains(docId));
        // Exactly one row leaves the loaded list.
        assertEquals(ids.size() - 1, page.articleList.size());
        // Idling lets the adapter redraw, so row 0 now shows the new first favourite.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.rows(page.recyclerView).get(0).startsWith(title(favorites.get(0))));
        // a plain tap still opens the row
        MeScreens.tap(page.recyclerView, page.recyclerView.getChildAt(0));
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
