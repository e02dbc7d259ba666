/*
 * Checks MainActivity's double-back exit: the first back key toasts and stays open, and a second
 * one inside the window finishes the activity. Time is advanced on the main looper's clock, so the
 * window's edge can be tested exactly.
 */
package com.netease.dada.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DoubleBackExitTest {

    private static void back(MainActivity main) {
        // onKeyDown is called directly with a key-down event, so only MainActivity's own back
        // handling is exercised.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        MainActivity main = StartApp.launch();
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 1900 ms falls inside the window, so this back leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterTwoSecondsTheFirstBackCountsAgain() {
        MainActivity main = StartApp.launch();
        back(main);
        ShadowToast.reset();
        // At exactly 2000 ms the first press no longer counts, so the next back acts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        back(main);
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        back(main);
        assertTrue(main.isFinishing());
    }
}
