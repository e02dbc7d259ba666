/*
 * Drives the comments screen under Robolectric against StandInServer. Each test opens
 * CommentsActivity with a document id in the comment__doc_ID extra and waits for the list to fill.
 * It then acts through clicks and synthetic long-press and pull gestures, and checks both the rows
 * shown and the comments, votes and reports the server stored. The seed step resets the server and
 * clears cookies before every test, so a test that needs a user calls signIn itself. Server state
 * is always read under the lock of its api object.
 */
package com.netease.dada.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.comment.ui.BaseCommentHolder;
import com.netease.dada.comment.ui.CommentsActivity;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    /**
     * Runs before every test so comments, votes and reports added by one test never reach the
     * next. Clearing the cookie leaves the app signed out until signIn is called.
     */
    @Before
    public void seed() {
        StandInServer.current().reset();
        AppUtils.clearCookie();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void feedRowOpensHotAndNewSectionsAndEmptyText() {
        // Starts from the feed so the whole path a user takes is covered. Waiting for more than
        // one child makes sure row index 1 exists before it is read.
        final MainActivity main = StartApp.launch();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StartApp.hotList(main).getChildCount() > 1;
            }
        });
        View row = StartApp.hotList(main).getChildAt(1);
        assertTrue(StartApp.rows(StartApp.hotList(main)).get(1).contains("阿狸: 不敢苟同"));
        // The click's intent is captured, not run, so the activity is built from it below to prove
        // the document id is carried in the extra.
        row.findViewById(R.id.ic_comment).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("B2-1", next.getStringExtra("comment__doc_ID"));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, next).setup().get();
        List<String> rows = allRows(loaded(comments));
        // The hot header and up to five hot rows, then the "all" header with the count and 8 rows.
        int hot = rows.indexOf("全部评论 | 8条") - 1;
        // indexOf gives the position of the all header, and one less is the hot count. For
        // example, a header at 4 means three hot rows and 3 + 2 headers + 8 = 13 rows. A missing
        // header gives -2 and fails the range check.
        assertEquals("热门评论", rows.get(0));
        assertTrue(hot >= 1 && hot <= 5);
        assertEquals(hot + 2 + 8, rows.size());
        assertTrue(rows.get(1).startsWith("48 | 阿狸 |"));
        assertTrue(rows.get(1).endsWith("不敢苟同"));
        assertTrue(comments.findViewById(R.id.loadingview).getVisibility() != View.VISIBLE);

        // No comments at all: the empty text.
        CommentsActivity empty = open("C3-1");
        // C3-1 has no comments, so this waits on the no-data view, not on rows that never come.
        StartApp.waitFor(visible(empty, R.id.no_data));
        assertEquals("就是你，别走，快来消灭零回复", ((TextView) empty.findViewById(R.id.tv_no_data)).getText().toString());
        assertEquals(0, list(empty).getChildCount());
    }

    @Test
    public void loadMorePagesToTheEndWithEachCommentOnceAndPullRefreshes() {
        final CommentsActivity comments = open("A1-1");
        final RecyclerView list = loaded(comments);
        // The first page holds 20 comments in the all section while the header reports 45.
        // headersAndHot is everything else in the adapter, so the paging goal is that plus 45.
        assertEquals(20, commentIds(list, true).size());
        assertTrue(allRows(list).contains("全部评论 | 45条"));
        final int headersAndHot = list.getAdapter().getItemCount() - 20;
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every poll scrolls to the last item to ask for the next page. The loop ends when
                // all 45 are present and the last item is no longer the footer shown while a load
                // is pending.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() == headersAndHot + 45 && !loadingFooter(list);
            }
        });
        // One more scroll asks offset 45, gets the empty last page and stops there.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Gives the load started by the extra scroll time to run before the footer is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loadingFooter(list);
            }
        });
        List<String> ids = commentIds(list, true);
        assertEquals(45, ids.size());
        // The set is as large as the list only if no comment id repeats across pages.
        assertEquals(45, new HashSet<String>(ids).size());
        List<String> server = new ArrayList<String>();
        // Compares against every comment the server holds for A1-1, not just the count.
        for (AppApiHandler.Comment c : StandInServer.current().api.articleById.get("A1-1").comments) {
            server.add(c.commentId);
        }
        assertTrue(ids.containsAll(server));

        // Pull to refresh starts again from the first page.
        list.scrollToPosition(0);
        // Lets the scroll settle so the drag starts with the list at its top.
        shadowOf(Looper.getMainLooper()).idle();
        pull(comments);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Falling back to exactly 20 shows the refresh replaced the list rather than
                // appending to it.
                return commentIds(list, true).size() == 20;
            }
        });
    }

    @Test
    public void sendCommentAndReplyReachTheServerAndShowAfterRefresh() {
        // Posting needs user 10001 signed in.
        signIn();
        final CommentsActivity comments = open("B2-1");
        final RecyclerView list = loaded(comments);
        // Opens the input sheet for a comment on the document, which is then the latest dialog.
        comments.findViewById(R.id.rl_right_parent).performClick();
        final Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        send(sheet, "第一条新评论");
        StartApp.waitFor(closed(sheet));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input(sheet).getText().toString());
        // A plain comment is appended to the server list with the signed-in user and no parent.
        AppApiHandler.Comment added = lastComment("B2-1");
        assertEquals("10001", added.user.id);
        assertEquals("第一条新评论", added.content);
        assertNull(added.parent);

        // Reply from the long-press menu: the hint names the author, the reply keeps its parent.
        final String parentId = commentIds(list, false).get(0);
        // Item 0 of the menu is reply. The same sheet object shows again, so the earlier reference
        // still checks it. parentId is the first comment of the whole list, the row menu(…, 0)
        // presses.
        menu(comments, 0).clickOnItem(0);
        assertTrue(sheet.isShowing());
        assertTrue(input(sheet).getHint().toString().startsWith("回复阿狸"));
        send(sheet, "同意楼上");
        StartApp.waitFor(closed(sheet));
        AppApiHandler.Comment reply = lastComment("B2-1");
        assertEquals("同意楼上", reply.content);
        assertEquals(parentId, reply.parent.commentId);

        // After refresh the all section holds 10: the 8 seeded comments plus the two just sent.
        pull(comments);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return commentIds(list, true).size() == 10;
            }
        });
        String all = allRows(list).toString();
        // A reply row shows the reply text followed by its parent's text.
        assertTrue(all, all.contains("回复阿狸:同意楼上 | 阿狸:不敢苟同"));
        assertTrue(all, all.contains("第一条新评论"));
    }

    @Test
    public void serverErrorEndsTheSendAndAReplyWithoutListsEndsTheRefresh() {
        signIn();
        CommentsActivity comments = open("B2-1");
        RecyclerView list = loaded(comments);
        comments.findViewById(R.id.rl_right_parent).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Only the next request to this path fails, with status 500 and an empty body.
        StandInServer.current().api.answerNext("/api/comment/add", 500, "");
        send(sheet, "第一条新评论");
        // Read right after send, the latest dialog is the progress dialog shown over the sheet.
        Dialog progress = ShadowDialog.getLatestDialog();
        StartApp.settle();
        assertFalse(progress.isShowing());
        assertEquals("发送失败,请重试", ShadowToast.getTextOfLatestToast());
        // The sheet stays open with its text so the user can resend.
        assertTrue(sheet.isShowing());
        sheet.cancel();

        // Code 1 with no comment lists: the refresh must still end, with the list back at top 0,
        // loading hidden and the old rows kept.
        StandInServer.current().api.answerNext("/api/comment/topComments", 200, "{\"code\":1}");
        pull(comments);
        StartApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getTop());
        assertTrue(comments.findViewById(R.id.loadingview).getVisibility() != View.VISIBLE);
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void likeCountsOnceAndShowsTheHeart() {
        signIn();
        CommentsActivity comments = open("B2-1");
        RecyclerView list = loaded(comments);
        final View row = firstCommentRow(list);
        // The holder's cid finds the server comment, so the count before the tap comes from the
        // server.
        final AppApiHandler.Comment c = serverComment(((BaseCommentHolder) list.getChildViewHolder(row)).comment.cid);
        final long before = c.voteCount;
        row.findViewById(R.id.ll_like).performClick();
        // Count and heart change at once, before the server answers, and ll_like is disabled to
        // block a second tap.
        assertEquals(String.valueOf(before + 1), text(row, R.id.tv_love_count));
        assertTrue(row.findViewById(R.id.ib_love).isSelected());
        assertFalse(row.findViewById(R.id.ll_like).isEnabled());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Reads the vote fields under the api lock, as every helper here does.
                synchronized (StandInServer.current().api) {
                    return c.voteCount == before + 1 && c.voters.contains("10001");
                }
            }
        });
        // After the server's answer is handled the heart stays selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.findViewById(R.id.ib_love).isSelected());

        // Scrolled away, the row is reused for a comment not liked yet: its heart can be tapped.
        BaseCommentHolder liked = (BaseCommentHolder) list.getChildViewHolder(row);
        int likedAt = liked.getAdapterPosition();
        // Scrolling 5000 pixels rebinds the same view to another position. Its holder now shows an
        // unvoted comment, and the like button must be enabled again.
        list.scrollBy(0, 5000);
        assertTrue(liked.getAdapterPosition() != likedAt && !liked.comment.hasVoted);
        assertTrue(row.findViewById(R.id.ll_like).isEnabled());
    }

    @Test
    public void reportAfterConfirmAndCopyFromTheLongPressMenu() {
        signIn();
        CommentsActivity comments = open("B2-1");
        RecyclerView list = loaded(comments);
        BaseCommentHolder first = (BaseCommentHolder) list.getChildViewHolder(firstCommentRow(list));

        // Item 1 copies the comment text to the clipboard.
        menu(comments, 0).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.comment.content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Item 2 asks for confirmation first. Only the positive button sends the report.
        menu(comments, 0).clickOnItem(2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否举报?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "举报成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        AppApiHandler api = StandInServer.current().api;
        synchronized (api) {
            // Exactly one report, carrying the comment's dadaID and type "0".
            assertEquals(1, api.reports.size());
            assertEquals(first.comment.dadaID, api.reports.get(0).get("id"));
            assertEquals("0", api.reports.get(0).get("type"));
        }
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void emptyTextIsRefusedAndDraftsAreKeptPerParent() {
        signIn();
        CommentsActivity comments = open("B2-1");
        loaded(comments);
        // The count before lets the last check prove nothing was posted.
        int before = StandInServer.current().api.comments.size();

        menu(comments, 0).clickOnItem(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Whitespace only counts as empty, and the sheet stays open.
        input(sheet).setText("   ");
        sheet.findViewById(R.id.tv_send_comment).performClick();
        assertEquals("评论不可以为空", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        input(sheet).setText("还没写完的回复");
        // Cancelling keeps the typed text as the draft of this reply.
        sheet.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // A new comment on the document starts empty; the reply's draft comes back with its parent.
        comments.findViewById(R.id.rl_right_parent).performClick();
        assertEquals("", input(sheet).getText().toString());
        sheet.cancel();
        // A reply to another comment starts empty, so drafts are kept per parent.
        menu(comments, 1).clickOnItem(0);
        assertEquals("", input(sheet).getText().toString());
        sheet.cancel();
        menu(comments, 0).clickOnItem(0);
        assertEquals("还没写完的回复", input(sheet).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, StandInServer.current().api.comments.size());
    }

    @Test
    public void refusedLikeGoesBackAndSignedOutLikeOpensLogin() {
        // Signed out, a tap opens LoginActivity and leaves the count as it was.
        CommentsActivity comments = open("B2-1");
        RecyclerView list = loaded(comments);
        final View row = firstCommentRow(list);
        final String count = text(row, R.id.tv_love_count);
        row.findViewById(R.id.ll_like).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(count, text(row, R.id.tv_love_count));

        // Already liked by this user on the server: the call is refused and the row goes back.
        signIn();
        AppApiHandler.Comment c = serverComment(((BaseCommentHolder) list.getChildViewHolder(row)).comment.cid);
        synchronized (StandInServer.current().api) {
            // With 10001 already among the voters, the server refuses the vote. The heart is set
            // at once and then cleared, the count goes back and the button is enabled again.
            c.voters.add("10001");
        }
        row.findViewById(R.id.ll_like).performClick();
        assertTrue(row.findViewById(R.id.ib_love).isSelected());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !row.findViewById(R.id.ib_love).isSelected();
            }
        });
        assertEquals(count, text(row, R.id.tv_love_count));
        assertTrue(row.findViewById(R.id.ll_like).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    private static void signIn() {
        // Puts a host-only session cookie for the dada.baseUrl host into AppUtils and stores the
        // user's JSON under spUserinfo, so the app sees user 10001.
        HttpUrl url = HttpUrl.parse(System.getProperty("dada.baseUrl"));
        AppUtils.addCookie(url, Collections.singletonList(new Cookie.Builder().name(AppApiHandler.COOKIE)
                .value(StandInServer.current().signIn("10001")).hostOnlyDomain(url.host()).path("/").build()));
        SpUtil.putString(RuntimeEnvironment.getApplication(), "spUserinfo", StandInServer.current().userJson("10001"));
    }

    /** The comments screen as a feed row, the article screen and the page open it. */
    private static CommentsActivity open(String docId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra("comment__doc_ID", docId);
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    private static RecyclerView list(CommentsActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rc_view);
    }

    private static RecyclerView loaded(CommentsActivity activity) {
        // Waits until at least one row is laid out and returns the list.
        final RecyclerView list = list(activity);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list;
    }

    private static Callable<Boolean> visible(final CommentsActivity activity, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    private static Callable<Boolean> closed(final Dialog dialog) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        };
    }

    /** Binds every position of the list (it lays out only the first rows) and reads its texts. */
    private static List<String> allRows(RecyclerView list) {
        List<String> rows = new ArrayList<String>();
        for (RecyclerView.ViewHolder h : holders(list)) {
            StringBuilder row = new StringBuilder();
            texts(h.itemView, row);
            // texts ends every piece with " | ", so "a | b | " trims to "a | b |", and dropping
            // the last bar gives "a | b".
            String s = row.toString().trim();
            rows.add(s.endsWith("|") ? s.substring(0, s.length() - 1).trim() : s);
        }
        return rows;
    }

    /** Comment ids of the rows, of the "all" section only or of the whole list. */
    private static List<String> commentIds(RecyclerView list, boolean newSectionOnly) {
        // With newSectionOnly, every non-comment holder, such as a header, clears what was
        // gathered. So [hot header, c1, c2, all header, c3] gives [c3], the all section only.
        List<String> ids = new ArrayList<String>();
        for (RecyclerView.ViewHolder h : holders(list)) {
            if (h instanceof BaseCommentHolder) {
                ids.add(((BaseCommentHolder) h).comment.cid);
            } else if (newSectionOnly) {
                ids.clear();
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static List<RecyclerView.ViewHolder> holders(RecyclerView list) {
        // Creates and binds a fresh holder per position, skipping footers, so positions off screen
        // are read too. These holders are never attached to the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<RecyclerView.ViewHolder> holders = new ArrayList<RecyclerView.ViewHolder>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type == RecyclerAdapterWithHF.TYPE_FOOTER) {
                continue;
            }
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(list, type);
            adapter.onBindViewHolder(h, i);
            holders.add(h);
        }
        return holders;
    }

    private static boolean loadingFooter(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The footer is the last item only while a page load is pending.
        return adapter.getItemViewType(adapter.getItemCount() - 1) == RecyclerAdapterWithHF.TYPE_FOOTER;
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view drops its whole subtree, and empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View firstCommentRow(RecyclerView list) {
        // Looks only at laid-out children and fails if none is a comment row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof BaseCommentHolder) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no comment row");
    }

    /** Long-presses the n-th comment row shown and returns the operations list it opens. */
    private static org.robolectric.shadows.ShadowAlertDialog menu(CommentsActivity activity, int n) {
        RecyclerView list = list(activity);
        View row = null;
        // n counts comment rows only, skipping headers, and the loop stops at the first match.
        for (int i = 0, seen = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof BaseCommentHolder && seen++ == n) {
                row = list.getChildAt(i);
            }
        }
        // Touches a quarter across and halfway down the row.
        float x = row.getLeft() + row.getWidth() / 4f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout fires the long press. The cancel then ends the
        // gesture without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog);
    }

    /** Drags the list down from its top past the header and lets go. */
    private static void pull(CommentsActivity activity) {
        View ptr = activity.findViewById(R.id.ptr);
        // Goes down at y 10, moves in 40-pixel steps to 1000, and lifts there at 1100 ms of event
        // time.
        float x = ptr.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    private static EditText input(Dialog sheet) {
        return (EditText) sheet.findViewById(R.id.et_comment);
    }

    private static void send(Dialog sheet, String text) {
        input(sheet).setText(text);
        sheet.findViewById(R.id.tv_send_comment).performClick();
    }

    /**
     * New comments are appended, so the last element is the one most recently added.
     */
    private static AppApiHandler.Comment lastComment(String docId) {
        AppApiHandler api = StandInServer.current().api;
        synchronized (api) {
            List<AppApiHandler.Comment> list = api.articleById.get(docId).comments;
            return list.get(list.size() - 1);
        }
    }

    /**
     * Searches every server comment by id and fails with the id if none matches.
     */
    private static AppApiHandler.Comment serverComment(String cid) {
        AppApiHandler api = StandInServer.current().api;
        synchronized (api) {
            for (AppApiHandler.Comment c : api.comments) {
                if (c.commentId.equals(cid)) {
                    return c;
                }
            }
        }
        throw new AssertionError(cid);
    }
}
