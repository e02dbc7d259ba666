/*
 * Robolectric tests of the topic detail screen against the StandInServer. Each test opens a topic
 * by id and waits for both the detail and article requests to fill the screen. It then checks the
 * head, the article list, the follow button's text and icon, and the server's follower data.
 * Sign-in, resets, started-activity checks and row text reading are shared with
 * FollowFragmentTest. The reset runs both before and after every test, so server and session state
 * never leaks into another test class.
 */
package com.netease.dada.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.follow.FollowFragmentTest;
import com.netease.dada.topic.ui.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.StartApp;

/** Topic detail (TopicDetailActivity, "topicID"): head, articles, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Before
    @After
    public void setUp() {
        // Annotated with both @Before and @After, this runs around every test.
        FollowFragmentTest.reset();
    }

    private static TopicDetailActivity open(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra(TopicDetailActivity.TOPIC_ID, tid);
        // Detail and articles arrive from separate asynchronous requests. The wait needs the
        // adapter, at least one row and the care text, which only the detail response fills.
        final TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(a).getAdapter() != null && list(a).getChildCount() > 0 && care(a).length() > 0;
            }
        });
        return a;
    }

    private static RecyclerView list(TopicDetailActivity a) {
        return (RecyclerView) a.findViewById(R.id.rc_view);
    }

    private static String care(TopicDetailActivity a) {
        return ((TextView) a.findViewById(R.id.tv_care)).getText().toString();
    }

    private static int icon(TopicDetailActivity a) {
        // This tells which drawable resource the follow button shows, followed or not.
        return shadowOf(((ImageButton) a.findViewById(R.id.ib_care)).getDrawable()).getCreatedFromResId();
    }

    private static void tapCareAndWait(final TopicDetailActivity a, final String care) {
        // The follow change goes to the server, so this polls until the care text shows the
        // expected follower count.
        a.findViewById(R.id.ib_care).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return care(a).equals(care);
            }
        });
    }

    @Test
    public void launchIntentOpensTopicThatUnfollowsAndFollowsFromItsHead() {
        // User 10001 already follows t4, so the topic opens with the followed icon and 45
        // followers.
        FollowFragmentTest.signIn("10001");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("action", "topic").putExtra("id", "t4");
        // A MainActivity launched with action "topic" and an id starts TopicDetailActivity;
        // nextStarted checks the class, and the topic id is taken from that intent.
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent started = FollowFragmentTest.nextStarted(TopicDetailActivity.class);
        final TopicDetailActivity a = open(started.getStringExtra(TopicDetailActivity.TOPIC_ID));
        int articles = StandInServer.current().api.topics.get("t4").articles.size();
        assertEquals("旅行见闻", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(articles + "条内容 | 45人关注", care(a));
        assertEquals(R.drawable.icon_topicdetail_followed, icon(a));
        // The adapter holds one head row before the articles, so the item count is the article
        // count plus one.
        assertEquals(articles + 1, list(a).getAdapter().getItemCount());
        // The head takes the vibrant colour of the topic's avatar (a plain #28ad3b picture).
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int c = ((ColorDrawable) list(a).getChildAt(0).findViewById(R.id.rl_head_parent).getBackground()).getColor();
                // The head colour is compared to #28ad3b with a tolerance: the summed channel
                // differences must stay under 24. For example, 0x2a,0xab,0x3c gives 2+2+1=5 and
                // passes.
                return Math.abs(Color.red(c) - 0x28) + Math.abs(Color.green(c) - 0xad) + Math.abs(Color.blue(c) - 0x3b) < 24;
            }
        });
        String title = StandInServer.current().api.topics.get("t4").articles.get(0).title;
        // Row 0 is the head, so row 1 holds the first article.
        assertTrue(FollowFragmentTest.text(list(a), 1).contains(title));

        // Unfollowing drops the count from 45 to 44 on screen and on the server; following again
        // returns it to 45 and adds t4 to the user's follows.
        tapCareAndWait(a, articles + "条内容 | 44人关注");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_topicdetail_follow, icon(a));
        assertEquals(44, StandInServer.current().api.topics.get("t4").followerCount);
        tapCareAndWait(a, articles + "条内容 | 45人关注");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_topicdetail_followed, icon(a));
        assertTrue(StandInServer.current().api.users.get("10001").follows.contains("t4"));

        // The toolbar turns white as the list scrolls; tapping it goes back.
        View toolbar = a.findViewById(R.id.toolbar);
        // After a 120-pixel scroll the toolbar background must be a ColorDrawable with nonzero
        // alpha.
        list(a).scrollBy(0, 120);
        assertTrue(toolbar.getBackground() instanceof ColorDrawable);
        assertTrue(toolbar.getBackground().getAlpha() > 0);
        toolbar.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadMoreKeepsTheLastPageAndEmptyTopicShowsEmptyView() {
        final TopicDetailActivity a = open("t12");
        final int total = StandInServer.current().api.topics.get("t12").articles.size();
        // t12 holds between 11 and 19 articles, so it needs exactly two pages of 10.
        assertTrue(total > 10 && total < 20);
        // The first page holds 10 articles plus the head row, which makes 11.
        assertEquals(11, list(a).getAdapter().getItemCount()); // the head and a page of 10
        FollowFragmentTest.row(list(a), 10);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once the second page arrives the list holds every article plus the head.
                return list(a).getAdapter().getItemCount() == total + 1;
            }
        });
        List<String> rows = FollowFragmentTest.texts(list(a));
        // A set of equal size proves that no row text appears twice, so loading more doesn't
        // repeat the first page.
        assertEquals(rows.size(), new HashSet<String>(rows).size());

        // With no articles the list shows the head plus one empty-view row, whose text is checked
        // below.
        StandInServer.current().api.topics.get("t14").articles.clear();
        TopicDetailActivity empty = open("t14");
        assertEquals(2, list(empty).getAdapter().getItemCount());
        assertEquals("暂无相关文章 |", FollowFragmentTest.text(list(empty), 1));
    }

    @Test
    public void followTapWithoutTheTopicDetailDoesNothing() {
        // The detail request fails with a server error; the articles still come.
        StandInServer.current().api.answerNext("/api/topic/detail", 500, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        final TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class,
                intent.putExtra(TopicDetailActivity.TOPIC_ID, "t1")).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(a).getChildCount() > 0;
            }
        });
        a.findViewById(R.id.ib_care).performClick();
        // Without detail the care text stays empty, and a follow tap neither changes it nor starts
        // any activity, login included.
        StartApp.settle();
        assertEquals("", care(a));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void followWithoutSessionOpensLogin() {
        // No one is signed in after the reset, so the follow tap starts LoginActivity and leaves
        // the text and icon as they were.
        TopicDetailActivity a = open("t1");
        String care = care(a);
        a.findViewById(R.id.ib_care).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        FollowFragmentTest.nextStarted(LoginActivity.class);
        assertEquals(care, care(a));
        assertEquals(R.drawable.icon_topicdetail_follow, icon(a));
    }
}
