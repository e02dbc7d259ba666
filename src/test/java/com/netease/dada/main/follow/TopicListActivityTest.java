/*
 * Drives TopicListActivity under Robolectric against the StandInServer topic API. Each test builds
 * the activity and polls the main looper through StartApp.waitFor until loading has ended. It then
 * checks paging, the follow buttons, row clicks, empty and failed loads, and following without a
 * session. Session and server data are shared through FollowFragmentTest's static helpers and
 * StandInServer.current(), so every test starts from that shared reset.
 */
package com.netease.dada.main.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.netease.dada.R;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.follow.ui.TopicListActivity;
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

import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

/** All topics (TopicListActivity, opened from the follow tab's last row). */
@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    @Before
    @After
    public void setUp() {
        FollowFragmentTest.reset();
    }

    /**
     * Waits for either outcome: with rows the adapter gets set, while an empty result shows
     * R.id.no_data and leaves the adapter null, as emptyListShowsNoDataView checks, so waiting on
     * the adapter alone would never end. The activity is handed back through the one-element array
     * because the method already returns the list.
     */
    private static RecyclerView open(final TopicListActivity[] out) {
        out[0] = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) out[0].findViewById(R.id.rc_view);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null || out[0].findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
            }
        });
        return list;
    }

    /**
     * Reads, through Robolectric's shadow, the resource id the button's drawable was created from,
     * so icons can be compared with R.drawable constants instead of drawable instances.
     */
    private static int icon(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstPageThenMoreThenFollowFromARowAndOpenARow() {
        // User 10001 already follows the first topic, which is why row 0 shows the followed icon
        // below.
        FollowFragmentTest.signIn("10001");
        TopicListActivity[] a = new TopicListActivity[1];
        final RecyclerView list = open(a);
        assertEquals(View.GONE, a[0].findViewById(R.id.loadingview).getVisibility());
        // A first page of 10 and a later total of 14 mean the second request returns the remaining
        // 4.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(FollowFragmentTest.text(list, 0).startsWith("科技前沿 | "));

        // Load more at the end: the last page (4 topics) is kept, and nothing repeats.
        FollowFragmentTest.row(list, 9);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 14;
            }
        });
        List<String> rows = FollowFragmentTest.texts(list);
        // A set of the 14 row texts has 14 members only if no topic from page one comes back on
        // page two.
        assertEquals(14, new HashSet<String>(rows).size());
        assertTrue(rows.get(13), rows.get(13).startsWith("冷知识 | "));

        // A followed topic's button does nothing; a new one follows.
        View followed = FollowFragmentTest.row(list, 0).findViewById(R.id.ib_add_follow);
        assertEquals(R.drawable.icon_topic_followed, icon(followed));
        // The followed button is not clickable, so a tap cannot send a second follow for the same
        // topic.
        assertFalse(followed.isClickable());
        final View add = FollowFragmentTest.row(list, 5).findViewById(R.id.ib_add_follow);
        assertEquals(R.drawable.icon_topic_add, icon(add));
        // The follow request completes asynchronously, so the wait polls until row 5 is rebound
        // with the followed icon.
        add.performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return icon(FollowFragmentTest.row(list, 5).findViewById(R.id.ib_add_follow)) == R.drawable.icon_topic_followed;
            }
        });
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The follow is also checked on the server: t6, the topic in row 5, is now among user
        // 10001's follows.
        assertTrue(StandInServer.current().api.users.get("10001").follows.contains("t6"));

        FollowFragmentTest.row(list, 5).performClick();
        // nextStarted checks that the next started activity is TopicDetailActivity; its TOPIC_ID
        // extra must be the clicked row's topic.
        assertEquals("t6", FollowFragmentTest.nextStarted(TopicDetailActivity.class)
                .getStringExtra(TopicDetailActivity.TOPIC_ID));
    }

    @Test
    public void emptyListShowsNoDataView() {
        // With no topics on the server, the first page comes back empty.
        StandInServer.current().api.topics.clear();
        TopicListActivity[] a = new TopicListActivity[1];
        RecyclerView list = open(a);
        assertEquals(View.VISIBLE, a[0].findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, a[0].findViewById(R.id.loading).getVisibility());
        // An empty result leaves the adapter unset rather than setting an empty one.
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void failedFirstPageDropsTheLoadingView() {
        // The server fails (HTTP 500, no body): the overlay goes.
        AppApiHandler api = StandInServer.current().api;
        api.topics.clear();
        // A null value stored under t1 is what makes the server reply with the error.
        api.topics.put("t1", null);
        TopicListActivity a = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        // There is nothing visible to poll for, because the failure only hides the overlay, so
        // settle simply runs out the request and its callbacks.
        StartApp.settle();
        assertEquals(View.GONE, a.findViewById(R.id.loadingview).getVisibility());

        // The connection drops: the overlay goes and the user is told.
        StandInServer.current().reset();
        // The activity is built and its call cancelled while this thread holds api's monitor, so
        // the cancel can take effect before a reply is produced by any server code that locks api.
        // The app then sees a failed connection rather than an HTTP response.
        synchronized (api) {
            a = Robolectric.buildActivity(TopicListActivity.class).setup().get();
            StartApp.apiClient().dispatcher().cancelAll();
        }
        StartApp.settle();
        assertEquals(View.GONE, a.findViewById(R.id.loadingview).getVisibility());
        // A dropped connection also shows the network error tip as a toast, which the HTTP 500
        // case above is not checked for.
        assertEquals(a.getString(R.string.tip_network_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followWithoutSessionOpensLogin() {
        // There is no signIn here, so no session exists and following has to go through login.
        TopicListActivity[] a = new TopicListActivity[1];
        RecyclerView list = open(a);
        FollowFragmentTest.row(list, 0).findViewById(R.id.ib_add_follow).performClick();
        // Any started activity ends the wait; nextStarted then requires it to be LoginActivity.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        FollowFragmentTest.nextStarted(LoginActivity.class);
        // Row 0 keeps its add icon because nothing is followed without a session.
        assertEquals(R.drawable.icon_topic_add, icon(FollowFragmentTest.row(list, 0).findViewById(R.id.ib_add_follow)));
    }
}
