/*
 * Gives the Me-tab tests a signed-in session without going through the login screen, a way to find
 * a tab page once its list shows rows, and synthetic touch gestures. signIn resets the
 * StandInServer, then stores the session cookie it issues and the user JSON the app keeps locally.
 * page walks nested fragment managers. press, tap, longPress and drag dispatch MotionEvents and
 * advance the paused main looper, so timed behaviour such as long-press detection actually fires.
 */
package com.netease.dada.main.me;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.netease.dada.AppContext;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.main.MainActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.SpUtil;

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

/** What the Me-tab tests share: a signed-in user without the login flow, the tab, gestures. */
final class MeScreens {

    private MeScreens() {
    }

    static StandInServer server() {
        return StandInServer.current();
    }

    /** Puts the stand-in back to its seed and signs the app in as that user. */
    static void signIn(String id) {
        // Resetting first means every test starts from the seeded users and favourites, whatever
        // an earlier test changed.
        server().reset();
        // The cookie is host-only for the host of the dada.baseUrl system property with path "/",
        // so the app's requests there carry the session value the server issued for id.
        HttpUrl url = HttpUrl.parse(System.getProperty("dada.baseUrl"));
        AppUtils.addCookie(url, Collections.singletonList(new Cookie.Builder().name(AppApiHandler.COOKIE)
                .value(StandInServer.current().signIn(id)).hostOnlyDomain(url.host()).path("/").build()));
        // Saves the server's JSON for the user under "spUserinfo" in the app's shared preferences.
        SpUtil.putString(AppContext.appContext, "spUserinfo", StandInServer.current().userJson(id));
    }

    static AppApiHandler.User user(String id) {
        return StandInServer.current().api.users.get(id);
    }

    /** Starts the app and taps the Me tab. */
    static MainActivity openMeTab() {
        MainActivity main = StartApp.launch();
        StartApp.tab(main, CommonConstants.TAB_TITLE_3);
        return main;
    }

    /** The Me tab's page of that class (in any fragment's manager), once its list shows rows. */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Breadth first: child managers' fragments are appended to the list being walked, so
        // fragments at any depth are visited, and the index loop avoids a
        // ConcurrentModificationException.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            all.addAll(f.getChildFragmentManager().getFragments());
            if (type.isInstance(f)) {
                // The matching fragment must already have a view containing rc_view; otherwise
                // this throws NullPointerException rather than the AssertionError below.
                RecyclerView list = (RecyclerView) f.getView().findViewById(com.netease.dada.R.id.rc_view);
                StartApp.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }

    static void waitToast(String text) {
        StartApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scrolls the list to its last row, each time waiting for the next page, until atEnd. */
    static void pageToEnd(RecyclerView list, Callable<Integer> loaded, Callable<Boolean> atEnd) throws Exception {
        // Each pass records the loaded count, scrolls to the last adapter position and waits for
        // the count to grow, so every scroll must load more until atEnd turns true.
        while (!atEnd.call()) {
            int before = loaded.call();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            StartApp.waitFor(() -> loaded.call() > before);
        }
    }

    /** A finger on the middle of child (a row of list), lifted after holdMs. */
    static void press(View list, View child, long holdMs) {
        // The centre of child in the list's coordinates, since a child's left and top are relative
        // to its parent.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by holdMs with the finger down is what lets a long press fire: 1000
        // ms outlasts Android's default long-press timeout, while tap's 50 ms does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // After lifting, 500 ms lets click handlers and posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void tap(View list, View child) {
        press(list, child, 50);
    }

    static void longPress(RecyclerView list) {
        press(list, list.getChildAt(0), 1000);
    }

    /** A finger drag on the view from height y1 to y2, then lifted. */
    static void drag(View view, float y1, float y2) {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y1, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart split the distance evenly. For example, from y1 = 200 to y2 =
            // 50 the i-th move is at 200 − 15·i and ends on 50; UP follows at down + 220.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
