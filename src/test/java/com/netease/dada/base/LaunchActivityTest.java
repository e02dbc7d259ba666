/*
 * Launches the app through StartApp and checks the main screen it reaches. The tab host must hold
 * specs for the three tab titles, with the first one current. The hot list fills after launch, so
 * the test waits for a row before checking that the first row contains the expected headline.
 */
package com.netease.dada.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;

import com.netease.dada.common.CommonConstants;
import com.netease.dada.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void videoEndOpensMainWithThreeTabsAndHotArticles() {
        final MainActivity main = StartApp.launch();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        for (String tag : new String[]{CommonConstants.TAB_TITLE_1, CommonConstants.TAB_TITLE_2, CommonConstants.TAB_TITLE_3}) {
            // shadowOf exposes the tab specs by tag. A missing tag fails with the tag itself as
            // the assertion message.
            assertTrue(tag, shadowOf(tabs).getSpecByTag(tag) != null);
        }
        assertEquals(CommonConstants.TAB_TITLE_1, tabs.getCurrentTabTag());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StartApp.hotList(main).getChildCount() > 0;
            }
        });
        assertTrue(StartApp.rows(StartApp.hotList(main)).get(0).contains("今天的头条新闻"));
    }
}
