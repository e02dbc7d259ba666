/*
 * Robolectric tests of the Galaxy analytics SDK against the collector that AnalyticsHandler
 * records. A session opens with an "^" event and closes with "$". Events are stored in a session
 * file and uploaded to /data/d/s as a JSON array of sessions {"s": id, "e": [events]}. Each event
 * carries "n" for the name, "t" for the count, "kv" for tags and "du" for a duration. The SDK does
 * its work on the ActionHandler thread, so tests call drain() to wait for it before reading
 * uploads or the session file. setUp clears and re-initialises the SDK on each test's Application.
 */
package com.netease.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.VideoView;

import com.netease.dada.R;
import com.netease.dada.base.LaunchActivity;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AnalyticsHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class GalaxySessionTest {

    @Before
    public void setUp() {
        // This gets the current StandInServer before the SDK is initialised and starts sending.
        StandInServer.current();
        AnalyticsHandler.clear();
        // the SDK keeps the JVM's first application and its activity count: start it afresh
        ActionHandler.getActionHandler().getHandler().removeCallbacksAndMessages(null);
        Galaxy.clear();
        Galaxy.init(RuntimeEnvironment.getApplication(), null);
    }

    /** LaunchActivity until its video ends, then MainActivity as it opens (LaunchActivity gone). */
    private static ActivityController<MainActivity> launch() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Calling the video's completion listener directly ends the launch screen, which starts
        // MainActivity.
        shadowOf((VideoView) launch.get().findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // LaunchActivity is stopped and destroyed after MainActivity is set up, so one activity is
        // always alive and the session doesn't end in between.
        launch.pause().stop().destroy();
        return main;
    }

    private static void clickFollowTab(MainActivity main) {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // The follow tab is switched through its indicator view, as a user tap would do; the tests
        // pair this with TAB_CHANGE_FOLLOW events.
        shadowOf(shadowOf(tabs).getSpecByTag(CommonConstants.TAB_TITLE_2)).getIndicatorAsView().performClick();
    }

    /** Waits until the SDK's thread has run everything posted so far. */
    private static void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The handler runs messages in order, so the latch opens only after everything posted
        // before it has run.
        ActionHandler.getActionHandler().getHandler().post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // If the SDK thread takes longer than 20 seconds, the test fails instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** The events of every uploaded session, in upload order, each as "sessionId {event}". */
    private static List<String> uploaded() throws Exception {
        List<String> out = new ArrayList<>();
        for (AnalyticsHandler.Received r : AnalyticsHandler.received("/data/d/s")) {
            JSONArray sessions = new JSONArray(r.body);
            for (int i = 0; i < sessions.length(); i++) {
                JSONArray e = sessions.getJSONObject(i).getJSONArray("e");
                for (int j = 0; j < e.length(); j++) {
                    // For example, a body of [{"s":"abc","e":[{"n":"^"}]}] yields the entry abc
                    // {"n":"^"}.
                    out.add(sessions.getJSONObject(i).getString("s") + " " + e.getJSONObject(j));
                }
            }
        }
        return out;
    }

    private static String find(List<String> events, String name) {
        for (String e : events) {
            // An event is matched by the text "n":"name" in its serialised JSON, and the first
            // match in upload order is returned.
            if (e.contains("\"n\":\"" + name + "\"")) {
                return e;
            }
        }
        return null;
    }

    private static void waitForUploaded(final String name) {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return find(uploaded(), name) != null;
            }
        });
    }

    @Test
    public void eventsOfASessionReachTheCollector() throws Exception {
        ActivityController<MainActivity> main = launch();
        // The start event "^" is uploaded right away when the session opens.
        waitForUploaded("^");
        clickFollowTab(main.get());
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Destroying the last activity ends the session, which uploads "$".
        main.pause().stop().destroy();
        waitForUploaded("$");
        List<String> events = uploaded();
        // The text before the first space is the session id.
        String sid = find(events, "^").split(" ")[0];
        assertTrue(find(events, TrackEvents.TAB_CHANGE_FOLLOW).startsWith(sid + " "));
        // One follow-tab switch gives a TAB_CHANGE_FOLLOW event with count 1 in the same session
        // as "^".
        assertTrue(find(events, TrackEvents.TAB_CHANGE_FOLLOW).contains("\"t\":1"));
        // split(" ", 2) keeps the event JSON whole even if it contains spaces, so it parses; the
        // stay events must carry a duration "du".
        assertTrue(new JSONObject(find(events, TrackEvents.FOLLOW_STAY).split(" ", 2)[1]).has("du"));
        assertTrue(new JSONObject(find(events, TrackEvents.HOME_HOT_STAY).split(" ", 2)[1]).has("du"));
        assertTrue(find(events, "$").startsWith(sid + " "));
        // /data/d/a must have been requested exactly once, with a non-empty "d" parameter.
        assertEquals(1, AnalyticsHandler.received("/data/d/a").size());
        assertTrue(AnalyticsHandler.received("/data/d/a").get(0).param("d").length() > 0);
    }

    @Test
    public void ordinaryEventsWaitForTheSendInterval() throws Exception {
        ActivityController<MainActivity> main = launch();
        waitForUploaded("^");
        drain();
        int uploads = AnalyticsHandler.received("/data/d/s").size();
        // The start upload records a last-send time, so later ordinary events wait for the
        // interval.
        assertTrue(SendData.getLastSendTime(RuntimeEnvironment.getApplication()) > 0);
        clickFollowTab(main.get());
        drain();
        assertEquals(uploads, AnalyticsHandler.received("/data/d/s").size());
        // Within the interval, the tab event is only written to the session file, and the upload
        // count stays the same.
        assertTrue(Action.readSessionFile(RuntimeEnvironment.getApplication()).contains(TrackEvents.TAB_CHANGE_FOLLOW));
        // five minutes (the default interval) after the last send, the next event sends the session
        long last = SendData.getLastSendTime(RuntimeEnvironment.getApplication());
        // Backdating the last send by 300001 ms, one millisecond past five minutes, makes the next
        // event upload the session. The repeated tab event then shows a count of 2.
        Tools.getSharePre(RuntimeEnvironment.getApplication()).edit()
                .putLong(Constants.GALAXY_PREF_KEY_LAST_SEND_TIME, last - 300001).commit();
        clickFollowTab(main.get());
        drain();
        assertEquals(uploads + 1, AnalyticsHandler.received("/data/d/s").size());
        assertTrue(find(uploaded(), TrackEvents.TAB_CHANGE_FOLLOW).contains("\"t\":2"));
    }

    @Test
    public void repeatedEventsMergeByTheirTagsIdentify() throws Exception {
        launch();
        waitForUploaded("^");
        // Two events with the same EVENT_TAGS_IDENTIFY merge into one event with t 2. An event
        // without it stays separate with t 1, and optString gives "" for its missing tag.
        Galaxy.doEvent("share", Collections.<String, Object>singletonMap(Galaxy.EVENT_TAGS_IDENTIFY, "a1"));
        Galaxy.doEvent("share", Collections.<String, Object>singletonMap(Galaxy.EVENT_TAGS_IDENTIFY, "a1"));
        Galaxy.doEvent("share", Collections.<String, Object>emptyMap());
        drain();
        // Events are read from the last session in the session file, not from uploads.
        JSONArray sessions = new JSONArray(Action.readSessionFile(RuntimeEnvironment.getApplication()));
        JSONArray e = sessions.getJSONObject(sessions.length() - 1).getJSONArray("e");
        List<String> shares = new ArrayList<>();
        for (int i = 0; i < e.length(); i++) {
            if ("share".equals(e.getJSONObject(i).getString("n"))) {
                shares.add(e.getJSONObject(i).getJSONObject("kv").optString(Galaxy.EVENT_TAGS_IDENTIFY) + " t" + e.getJSONObject(i).getInt("t"));
            }
        }
        assertEquals(Arrays.asList("a1 t2", " t1"), shares);
    }

    @Test
    public void sessionEndsThirtySecondsAfterTheLastActivityStopsAndANewOneStarts() throws Exception {
        ActivityController<MainActivity> main = launch();
        waitForUploaded("^");
        main.pause().stop();
        // After the activity stops, 29 seconds of main-looper time isn't enough to end the
        // session; 31 seconds in total is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        drain();
        assertNull(find(uploaded(), "$"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForUploaded("$");
        // Restarting the activity opens a new session. The distinct session ids, in upload order,
        // show the "$" under the first id and the second id's "^" as the newest event.
        main.restart().resume();
        drain();
        List<String> events = uploaded();
        List<String> sessions = new ArrayList<>();
        for (String e : events) {
            String sid = e.split(" ")[0];
            if (!sessions.contains(sid)) {
                sessions.add(sid);
            }
        }
        assertEquals(2, sessions.size());
        assertTrue(find(events, "$").startsWith(sessions.get(0) + " "));
        assertTrue(events.get(events.size() - 1).startsWith(sessions.get(1) + " {\"n\":\"^\""));
    }

    @Test
    public void feedbackCallsReachTheCollector() {
        String fid = Galaxy.sendNewFeedBack("10001", "图片打不开");
        // A new feedback gets a 16-character id. Adding to it returns 200, and adding to an id the
        // collector doesn't know returns 203.
        assertEquals(16, fid.length());
        assertEquals(200, Galaxy.sendAddedFeedBack(fid, "第二张也是"));
        assertEquals(203, Galaxy.sendAddedFeedBack("fb99999999999999", "?"));
        assertEquals(Arrays.asList("图片打不开", "第二张也是"), AnalyticsHandler.feedback(fid));
        AnalyticsHandler.addReply(fid, "已修复");
        // The reply the collector holds is fetched once through /fb/receive. A second fetch for
        // the same id returns no replies.
        List<ReplyModel> replies = Galaxy.getReplyByFeedBackIds(Collections.singletonList(fid));
        assertEquals(1, replies.size());
        assertEquals("已修复", replies.get(0).getContent());
        assertEquals(1, AnalyticsHandler.received("/fb/receive").size());
        assertTrue(Galaxy.getReplyByFeedBackIds(Collections.singletonList(fid)).isEmpty());
    }
}
