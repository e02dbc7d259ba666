/*
 * Drives the feedback form against the StandInServer's analytics handler. Three incomplete entries
 * must each be refused with their own toast, leaving the screen open and nothing posted. A
 * complete entry is then sent first into a 500 reply and then successfully. The "/fb/feedback"
 * count taken at the start is the baseline that proves the refusals posted nothing.
 */
package com.netease.dada.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.main.me.ui.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AnalyticsHandler;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackIsRefusedUntilFilledAndLongEnoughThenPostedToTheFeedbackServer() {
        MeScreens.server();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView content = (TextView) feedback.findViewById(R.id.et_content);
        TextView contact = (TextView) feedback.findViewById(R.id.et_fed_method);
        View send = feedback.findViewById(R.id.tv_right);
        int posted = AnalyticsHandler.received("/fb/feedback").size();
        // Each row holds the content, the contact and the expected toast: blank content, then
        // blank contact, then both filled but content refused as too short.
        String[][] refused = {{" ", "dada@163.com", "反馈内容不可以空"}, {"希望增加夜间模式", " ", "反馈方式不可以空"},
                {"希望增加夜间模式", "dada@163.com", "再多写一点吧！"}};
        for (String[] r : refused) {
            content.setText(r[0]);
            contact.setText(r[1]);
            send.performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(feedback.isFinishing());
        // No refusal reached the server.
        assertEquals(posted, AnalyticsHandler.received("/fb/feedback").size());

        content.setText("希望增加夜间模式，晚上看新闻太刺眼了");
        contact.setText("dada@163.com");
        // a server error keeps the form to send again
        AnalyticsHandler.feedbackStatus = 500;
        send.performClick();
        MeScreens.waitToast("请重试！");
        // The failed send keeps the screen and its fields.
        assertFalse(feedback.isFinishing());
        // The same fields are sent again, and this time the send must succeed and close the
        // screen.
        send.performClick();
        MeScreens.waitToast("反馈成功！请等待工作人员联系您！");
        assertTrue(feedback.isFinishing());
        List<AnalyticsHandler.Received> posts = AnalyticsHandler.received("/fb/feedback");
        AnalyticsHandler.Received post = posts.get(posts.size() - 1);
        // The last post carries content as c, contact as n and "dada" as mid; joining them with |
        // lets one assertion check all three.
        assertEquals("希望增加夜间模式，晚上看新闻太刺眼了|dada@163.com|dada",
                post.param("c") + "|" + post.param("n") + "|" + post.param("mid"));
    }
}
