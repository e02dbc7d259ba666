/*
 * Checks the me tab's comment pages (replies to me, my comments, favourites) under Robolectric
 * through the MeScreens helpers and the StandInServer data. Tests sign in, open the tab, take a
 * page fragment and drive it through long-press menus, pull-down drags and paging. They then check
 * both what the page shows and what the server recorded. Expected counts come from walking the
 * server's comment list rather than from fixed numbers.
 */
package com.netease.dada.main.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.netease.dada.R;
import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.comment.ui.CommentFragment;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.me.ui.FavoriteArticlesFragment;
import com.netease.dada.main.me.ui.MyCommentFragment;
import com.netease.dada.main.me.ui.ReplyMeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class CommentPagesTest {

    /**
     * The reply row's menu, in order; the test uses index 0 to reply, 1 to copy, 2 to open the
     * article and 3 to report.
     */
    private static final String[] REPLY_MENU = {"回复", "复制", "查看原文", "举报"};

    /** Long-presses the first row and picks the item of its menu. */
    private static void menu(CommentFragment page, String[] items, int item) {
        // The long-press always hits the first row. The labels are checked before the click, so a
        // changed menu fails here rather than by running the wrong action.
        MeScreens.longPress(page.recyclerView);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(items, shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(item);
    }

    @Test
    public void repliesToMeListTheirMenuRepliesCopiesOpensAndReports() {
        MeScreens.signIn("10001");
        MainActivity main = MeScreens.openMeTab();
        ReplyMeFragment replies = MeScreens.page(main, ReplyMeFragment.class);
        CommentModel first = replies.comments.get(0);
        String row = StartApp.rows(replies.recyclerView).get(0);
        // A reply row shows both the reply and the comment of mine it answers.
        assertTrue(row, row.contains("回复我: " + first.content) && row.contains("我的评论: " + first.parent.content));

        menu(replies, REPLY_MENU, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_comment)).setText("谢谢你的回复");
        // After sending, the newest server comment must carry user 10001, the typed text and the
        // replied comment's id as its parent.
        sheet.findViewById(R.id.tv_send_comment).performClick();
        MeScreens.waitToast("发送成功");
        List<AppApiHandler.Comment> all = StandInServer.current().api.comments;
        AppApiHandler.Comment sent = all.get(all.size() - 1);
        assertEquals("10001|谢谢你的回复|" + first.cid, sent.user.id + "|" + sent.content + "|" + sent.parent.commentId);

        menu(replies, REPLY_MENU, 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(replies, REPLY_MENU, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // Opening the original passes the comment's docID inside an article model.
        assertEquals(first.docID, ((ArticleBreifModel) open.getSerializableExtra("article_MODEL")).docID);

        menu(replies, REPLY_MENU, 3);
        // Reporting needs a confirmation; the stored report must carry the comment's dadaID under
        // id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MeScreens.waitToast("举报成功");
        List<java.util.Map<String, String>> reports = StandInServer.current().api.reports;
        assertEquals(first.dadaID, reports.get(reports.size() - 1).get("id"));

        // The reply is now the newest of my comments: pulling "我的评论" down shows it on top.
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        MyCommentFragment mine = MeScreens.page(main, MyCommentFragment.class);
        // Dragging the refresh layout down from y 10 to 450 starts a refresh of my comments.
        MeScreens.drag(mine.refreshLayout, 10, 450);
        StartApp.waitFor(() -> StartApp.rows(mine.recyclerView).get(0).contains("谢谢你的回复"));
        menu(mine, new String[]{"复制", "查看原文"}, 0);
        assertEquals("谢谢你的回复", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A refresh answered without its list still ends: the header goes back up.
        StandInServer.current().api.answerNext("/api/comment/outbox", 200, "{\"code\":1}");
        int top = mine.recyclerView.getTop();
        MeScreens.drag(mine.refreshLayout, 10, 450);
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(top, mine.recyclerView.getTop());
    }

    @Test
    public void bothCommentListsPageToTheEndWithoutRepeats() throws Exception {
        MeScreens.signIn("10001");
        MainActivity main = MeScreens.openMeTab();
        AppApiHandler.User me = MeScreens.user("10001");
        // Counts taken from the server: outbox is every comment by 10001, and inbox is every
        // comment by someone else whose parent is one of 10001's. Both must exceed 10, so the
        // lists are long enough for paging to matter.
        int inbox = 0;
        int outbox = 0;
        for (AppApiHandler.Comment c : StandInServer.current().api.comments) {
            outbox += c.user == me ? 1 : 0;
            inbox += c.parent != null && c.parent.user == me && c.user != me ? 1 : 0;
        }
        assertTrue(inbox > 10 && outbox > 10);
        assertEquals(inbox, pageToEnd(MeScreens.page(main, ReplyMeFragment.class)));
        assertEquals(outbox, pageToEnd(MeScreens.page(main, MyCommentFragment.class)));
    }

    /** The number of different comments the page holds once it has loaded its last page. */
    private static int pageToEnd(CommentFragment page) throws Exception {
        // Pages until the cursor reads -1, watching comments.size() for progress. A cid set as
        // large as the list then proves nothing repeats.
        MeScreens.pageToEnd(page.recyclerView, () -> page.comments.size(), () -> "-1".equals(page.cursor));
        Set<String> ids = new HashSet<>();
        for (CommentModel c : page.comments) {
            ids.add(c.cid);
        }
        assertEquals(page.comments.size(), ids.size());
        return ids.size();
    }

    @Test
    public void emptyPagesShowTheirPlaceholders() {
        MeScreens.signIn("10001");
        AppApiHandler.User me = MeScreens.user("10001");
        // Reassigning all of 10001's comments to 10002 empties both lists: 10001 has no comments
        // left, and so nothing that answers one.
        for (AppApiHandler.Comment c : StandInServer.current().api.comments) {
            c.user = c.user == me ? MeScreens.user("10002") : c.user;
        }
        me.favorites.clear();
        MainActivity main = MeScreens.openMeTab();
        ReplyMeFragment replies = MeScreens.page(main, ReplyMeFragment.class);
        assertEquals("\"回复你的人正在路上↖(^ω^)↗\" |", StartApp.rows(replies.recyclerView).get(0));
        MyCommentFragment mine = MeScreens.page(main, MyCommentFragment.class);
        assertEquals("你怎么忍得住不评论~~(>_<)~~ |", StartApp.rows(mine.recyclerView).get(0));

        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).select();
        FavoriteArticlesFragment favorites = MeScreens.page(main, FavoriteArticlesFragment.class);
        assertEquals("把感兴趣的内容收集起来吧! |", StartApp.rows(favorites.recyclerView).get(0));
        Dialog before = ShadowDialog.getLatestDialog();
        // A long-press on the favourites placeholder must open no dialog, so the latest dialog is
        // still the same object.
        MeScreens.longPress(favorites.recyclerView);
        assertSame("no delete menu on the placeholder", before, ShadowDialog.getLatestDialog());
    }
}
