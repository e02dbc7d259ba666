/*
 * Checks the Me tab when signed in: the header's name and round avatar, the three page tabs, the
 * drag layout that collapses and reopens, pages that keep their instance across tab switches, and
 * the header and settings buttons. Signed out, opening the tab starts the login screen instead,
 * stays on the first tab and never inflates the drag layout.
 */
package com.netease.dada.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.me.ui.PersonProfileActivity;
import com.netease.dada.main.me.ui.ReplyMeFragment;
import com.netease.dada.main.me.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TabMeFragmentTest {

    @Test
    public void meTabShowsTheProfileHeaderThreePagesAndCollapsesOnDrag() {
        MeScreens.signIn("10001");
        MainActivity main = MeScreens.openMeTab();
        TextView name = (TextView) main.findViewById(R.id.tv_name);
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_head);
        // Name and avatar load asynchronously; the avatar is done once its drawable is a
        // RoundedBitmapDrawable.
        StartApp.waitFor(() -> name.getText().length() > 0 && avatar.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals("哒哒测试君", name.getText().toString());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab);
        assertEquals("回复我的|我的评论|我的收藏",
                tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText());

        ViewGroup drag = (ViewGroup) main.findViewById(R.id.drag_layout);
        // The content (child 1) starts just below top_view. A drag up from top + 100 to 50
        // collapses it to 0, and a drag down from 50 to 450 restores it to top.
        int top = main.findViewById(R.id.top_view).getHeight();
        assertEquals(top, drag.getChildAt(1).getTop());
        MeScreens.drag(drag, top + 100, 50);
        assertEquals(0, drag.getChildAt(1).getTop());
        MeScreens.drag(drag, 50, 450);
        assertEquals(top, drag.getChildAt(1).getTop());

        // The pages go and come back with the tab.
        ReplyMeFragment replies = MeScreens.page(main, ReplyMeFragment.class);
        StartApp.tab(main, CommonConstants.TAB_TITLE_1);
        // Leaving the tab destroys the page's view, but the same fragment instance comes back when
        // the tab is reselected.
        assertNull(replies.getView());
        StartApp.tab(main, CommonConstants.TAB_TITLE_3);
        assertSame(replies, MeScreens.page(main, ReplyMeFragment.class));

        // The header opens the profile and the settings button opens settings.
        main.findViewById(R.id.ll_head).performClick();
        assertEquals(PersonProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ib_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTheMeTabOpensTheLoginScreenInstead() {
        MainActivity main = MeScreens.openMeTab();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // The Me tab is never selected, and its layout never inflated.
        assertEquals(CommonConstants.TAB_TITLE_1, tabs.getCurrentTabTag());
        assertNull(main.findViewById(R.id.drag_layout));
    }
}
