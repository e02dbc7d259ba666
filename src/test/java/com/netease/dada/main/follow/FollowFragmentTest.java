/*
 * Exercises MainActivity's second tab against StandInServer. It signs in with a planted cookie,
 * reads rows as text through StartApp.rows, and drives the list with synthetic touches and drags.
 * The static helpers are public so that other tests can reuse them. Server data, cookies and
 * CacheManager's map of topic open times are shared state, so they are cleared both before and
 * after each test.
 */
package com.netease.dada.main.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.follow.ui.TopicListActivity;
import com.netease.dada.topic.ui.TopicDetailActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.CacheManager;
import com.netease.dada.util.SpUtil;
import com.netease.dada.util.UserManager;
import com.netease.loginapi.NEConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

/** The follow tab (FollowFragment, MainActivity's second tab) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = StartApp.launch();
        // reset runs after the launch, so whatever the launch left behind is cleared first.
        reset();
    }

    /** Seed server state, no session, no recorded topic open times (also left so for other tests). */
    @After
    public void tearDown() {
        StartApp.settle();
        reset();
    }

    public static void reset() {
        StandInServer.current().reset();
        AppUtils.clearCookie();
        // Emptying the record of topic open times brings every New tag back.
        CacheManager.getCacheManager().getTopicNewTagMap().clear();
    }

    /** Signs a seed user in without the login screens (session cookie and stored user). */
    public static void signIn(String id) {
        // The cookie carries the token that signIn issued, scoped to the host of dada.baseUrl; the
        // stored JSON makes the app see the same user.
        HttpUrl url = HttpUrl.parse(System.getProperty("dada.baseUrl"));
        AppUtils.addCookie(url, Collections.singletonList(new Cookie.Builder().name(AppApiHandler.COOKIE)
                .value(StandInServer.current().signIn(id)).hostOnlyDomain(url.host()).path("/").build()));
        SpUtil.putString(AppContext.appContext, "spUserinfo", StandInServer.current().userJson(id));
    }

    /** Taps the follow tab and waits for its list. */
    private RecyclerView openTab() {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        shadowOf(shadowOf(tabs).getSpecByTag(CommonConstants.TAB_TITLE_2)).getIndicatorAsView().performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the fragment tagged TAB_TITLE_2 has a view and its list has an
                // adapter.
                View v = main.getSupportFragmentManager().findFragmentByTag(CommonConstants.TAB_TITLE_2).getView();
                return v != null && ((RecyclerView) v.findViewById(R.id.rc_view)).getAdapter() != null;
            }
        });
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(CommonConstants.TAB_TITLE_2)
                .getView().findViewById(R.id.rc_view);
    }

    /** Brings the row at pos on screen and returns its view. */
    public static View row(RecyclerView list, int pos) {
        RecyclerView.ViewHolder holder = null;
        // Up to 20 rounds of scroll plus 50 ms idle, about one second of looper time; if the
        // holder is still missing, itemView throws NullPointerException.
        for (int i = 0; i < 20 && holder == null; i++) { // a reply may change the list meanwhile
            list.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            holder = list.findViewHolderForAdapterPosition(pos);
        }
        return holder.itemView;
    }

    /** The texts a row shows, as StartApp.rows gives them. */
    public static String text(RecyclerView list, int pos) {
        View view = row(list, pos);
        // StartApp.rows gives one entry per child view, so the row's index among the list's
        // children picks its text.
        return StartApp.rows(list).get(list.indexOfChild(view));
    }

    /** Every row's texts, from the first to the last. */
    public static List<String> texts(RecyclerView list) {
        List<String> rows = new ArrayList<String>();
        // Each position is scrolled into view in turn, so rows off screen are read too; the item
        // count is reread on every pass.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(list, i));
        }
        return rows;
    }

    /** A finger tap on a row, as the list's item touch listeners see it. */
    public static void tap(RecyclerView list, int pos) {
        View view = row(list, pos);
        // Down and up at the row's centre, in the list's coordinates and 50 ms apart, well short
        // of a long press.
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap timeout, so that the next tap is a tap of its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits until a row shows the text. */
    private static void waitForRow(final RecyclerView list, final int pos, final String text) {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count check comes first, so row is never asked for a position the adapter
                // does not have yet.
                return pos < list.getAdapter().getItemCount() && text(list, pos).contains(text);
            }
        });
    }

    public static Intent nextStarted(Class<?> cls) {
        Intent intent;
        // Drains started intents in order until one names cls; the intents skipped on the way are
        // gone for later checks.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + cls.getName());
    }

    private static boolean newTagShown(RecyclerView list, int pos) {
        return row(list, pos).findViewById(R.id.tv_new_logo).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabShowsMyHotAndRecommendedTopics() {
        signIn("10001");
        RecyclerView list = openTab();
        List<String> rows = texts(list);
        // 16 rows: a header, three of my topics and the more row, then a header with four hot
        // topics, a header with four recommended, and the all-topics row.
        assertEquals(16, rows.size());
        assertEquals("我的关注 |", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).contains("科技前沿 |"));
        assertTrue(rows.get(1), rows.get(1).contains("New"));
        assertTrue(rows.get(3), rows.get(3).contains("美食地图 |"));
        assertEquals("", rows.get(4)); // the "more" row
        assertEquals("热门话题 |", rows.get(5));
        assertTrue(rows.get(6), rows.get(6).startsWith("今日热议 | "));
        assertTrue(rows.get(6), rows.get(6).endsWith("9.9万人关注 |"));
        assertEquals("推荐话题 |", rows.get(10));
        assertTrue(rows.get(11), rows.get(11).startsWith("读书会 |"));
        assertEquals("", rows.get(15)); // all topics
    }

    @Test
    public void plusOnHotTopicFollowsItAndMovesItIntoMine() {
        signIn("10001");
        RecyclerView list = openTab();
        // Row 6 is the first hot topic.
        View plus = row(list, 6).findViewById(R.id.ib_add_follow);
        plus.performClick();
        plus.performClick(); // a double tap: both requests succeed
        // Waits until the topic leads my topics, then settles so both replies have landed before
        // the rows are counted.
        waitForRow(list, 1, "今日热议");
        StartApp.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        List<String> rows = texts(list);
        // The count stays at 16: the old first topic shifts to row 2, the next hot topic rises to
        // row 7, and the server lists t6 first in the user's follows.
        assertEquals(16, rows.size());
        assertTrue(rows.get(2), rows.get(2).contains("科技前沿 |"));
        assertTrue(rows.get(7), rows.get(7).startsWith("搞笑动图 |"));
        for (String r : rows.subList(6, rows.size())) {
            assertFalse(r, r.contains("今日热议"));
        }
        assertEquals("t6", StandInServer.current().api.users.get("10001").follows.get(0));
    }

    @Test
    public void followedRowOpensTopicAndDropsNewTagUntilANewArticleJoins() {
        signIn("10001");
        RecyclerView list = openTab();
        assertTrue(newTagShown(list, 1));
        // Opening t1 records the time it was opened, which turns off its New tag; row 2 keeps its
        // tag.
        tap(list, 1);
        assertEquals("t1", nextStarted(TopicDetailActivity.class).getStringExtra(TopicDetailActivity.TOPIC_ID));
        assertFalse(newTagShown(list, 1));
        assertTrue(newTagShown(list, 2));

        // Pull to refresh keeps the tag off; a newer article in the topic brings it back.
        StandInServer.current().api.topics.get("t1").articles.get(0).postTime += 60000;
        // A refresh installs a new adapter, so a changed adapter marks the reload as finished.
        final RecyclerView.Adapter before = list.getAdapter();
        pull(list);
        final RecyclerView l = list;
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return l.getAdapter() != before;
            }
        });
        assertTrue(newTagShown(list, 1));
    }

    @Test
    public void failedRefreshEndsTheRefresh() {
        RecyclerView list = openTab();
        StandInServer.current().api.topics.put("broken", null); // the server answers HTTP 500, no body
        pull(list);
        // After the failed reply and half a second more, the list's top is back at 0 in its frame,
        // so the pull no longer holds it down.
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, list.getTop());
    }

    /** A downward finger drag on the list's pull-to-refresh frame. */
    private static void pull(RecyclerView list) {
        // The drag goes to the list's parent frame: down at y 10, moves from 40 to 1000 in
        // 60-pixel steps, then up at 1000.
        View frame = (View) list.getParent();
        float x = frame.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 60) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreRowLoadsTheRestOfMyTopicsAndLastRowOpensAllTopics() {
        signIn("10001");
        RecyclerView list = openTab();
        // Row 4 is the more row; once the rest is loaded, my topics fill rows 4 and 5, and the hot
        // header moves to row 6.
        tap(list, 4);
        waitForRow(list, 5, "电影放映厅");
        assertTrue(text(list, 4).contains("旅行见闻 |"));
        assertEquals("热门话题 |", text(list, 6)); // no "more" row any longer
        // The last row opens the full topic list.
        tap(list, list.getAdapter().getItemCount() - 1);
        nextStarted(TopicListActivity.class);
    }

    @Test
    public void signedOutTabShowsHintAndPlusOpensLogin() {
        RecyclerView list = openTab();
        // Signed out, row 1 is a hint that opens TopicListActivity, and recommended topics begin
        // at row 3.
        assertEquals("添加你感兴趣的话题吧 |", text(list, 1));
        assertTrue(text(list, 3).startsWith("科技前沿 |"));
        tap(list, 1);
        nextStarted(TopicListActivity.class);
        // The plus button on a signed-out row starts LoginActivity, so the test waits for any
        // started intent; the row is unchanged afterwards.
        row(list, 3).findViewById(R.id.ib_add_follow).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        nextStarted(LoginActivity.class);
        assertTrue(text(list, 3).startsWith("科技前沿 |"));
    }

    @Test
    public void loginAndLogoutReloadTheTab() {
        RecyclerView list = openTab();
        assertEquals("添加你感兴趣的话题吧 |", text(list, 1));
        // The server accepts this token for the account; loginAction then signs in from a plain
        // activity, and the tab reloads to show followed topics, while logoutAction brings the
        // hint back.
        StandInServer.bindUrsToken("tok-follow", "dada_test@163.com");
        NEConfig.setToken("tok-follow");
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().loginAction(login, new java.util.HashMap());
        waitForRow(list, 1, "科技前沿");
        UserManager.getInstance().logoutAction(login);
        waitForRow(list, 1, "添加你感兴趣的话题吧");
    }
}
