/*
 * Exercises the three home feeds of MainActivity (hot, pictures, video) under Robolectric against
 * the StandInServer article list, and separately tests RecyclerAdapterWithHF. Each test gets a
 * reset server and a freshly launched app from start(), then reaches a page's RecyclerView through
 * feed(), which selects the ViewPager page and polls until rows are laid out. The row, tap and
 * pullDown helpers scroll and send touch events by hand and then idle the paused main looper,
 * because posted layout passes and callbacks do not run until it is idled. Expected ids come from
 * the server's own list through serverIds, so paging checks compare the app's order with the
 * source order.
 */
package com.netease.dada.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.comment.ui.CommentsActivity;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.common.UI.photoView.ImagePreviewActivity;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.common.UI.videoPlayer.FullVideoActivity;
import com.netease.dada.common.UI.videoPlayer.widget.MediaHelp;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.home.adapter.ArticleAdapter;
import com.netease.dada.main.home.article.HotArticleFragment;
import com.netease.dada.main.home.article2.ArticleViewHolder;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.home.model.ImageModel;
import com.netease.dada.share.model.ShareModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    /**
     * The activity launched for the current test; every page lookup goes through its views.
     */
    private MainActivity main;

    @Before
    public void start() {
        // The reset comes before the launch so the app's first requests see the default article
        // list, even if an earlier test edited it.
        StandInServer.current().reset();
        main = StartApp.launch();
    }

    /** The list of home tab page 0 (hot), 1 (pictures) or 2 (video), once it shows rows. */
    private RecyclerView feed(int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        // The test relies on getItem returning the fragment the pager actually shows, so that
        // fragment's view can be polled.
        final Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This waits for laid-out children, not merely an adapter, so callers can take row
                // holders straight away.
                return fragment.getView() != null && list(fragment.getView()).getChildCount() > 0;
            }
        });
        return list(fragment.getView());
    }

    private static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.rc_view);
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that are bound and laid out, so the list is
     * scrolled to the position first and the looper idled 50 ms to run that layout. The result is
     * null for a position the list holds no row for.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String docId(RecyclerView list, int position) {
        // The cast holds only for article rows; a header or footer position would throw
        // ClassCastException.
        return ((ArticleViewHolder) row(list, position)).article.docID;
    }

    /** Scrolls to the end until no further page comes; returns the docIds shown, in order. */
    private static List<String> pageToEnd(final RecyclerView list) {
        // The adapter is the header/footer wrapper; a nonzero footer count means a load-more is
        // still pending.
        final RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) list.getAdapter();
        int count;
        // Each pass scrolls to the last row to start a load-more, then waits until the footer is
        // gone, meaning the page has landed or failed. The loop stops after a pass that adds no
        // rows. For example, passes that see 15, 30 and then 30 again return the ids of rows 0 to
        // 29.
        do {
            count = adapter.getItemCount();
            row(list, count - 1);
            StartApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return adapter.getFootSize() == 0;
                }
            });
        } while (adapter.getItemCount() != count);
        // Ids are read only after the last pass, scrolling to each row again, because rows that
        // scrolled off screen may have been recycled.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(docId(list, i));
        }
        return ids;
    }

    /**
     * A typeA of 0 takes every article, as the hot feed does; otherwise it keeps articles of
     * either type. For example, (10, 11) keeps types 10 and 11 for the pictures feed, and the same
     * type passed twice, as (20, 20) for video, selects just that one type.
     */
    private static List<String> serverIds(int typeA, int typeB) {
        List<String> ids = new ArrayList<>();
        for (AppApiHandler.Article a : StandInServer.current().api.articles) {
            if (typeA == 0 || a.type == typeA || a.type == typeB) {
                ids.add(a.docId);
            }
        }
        return ids;
    }

    /** A finger tap on a row, through the list's touch handling. */
    private static void tap(RecyclerView list, View row) {
        // The centre is taken in the list's coordinates, since getLeft and getTop are relative to
        // the list that receives the events.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, stay far inside the long-press timeout, so
        // the gesture reads as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap timeout, so that the next tap is a tap of its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Drags from y 20 to 400 in 20-pixel steps, all stamped with the same event time, on the
     * pull-to-refresh container that wraps the list. The container therefore sees a steady pull
     * before the release rather than one jump.
     */
    private static void pullDown(View ptr) {
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void hotFeedShowsEveryRowTypeOpensRowsAndLoadsMore() {
        // Rows 0 to 8 of the first page cover every holder class the hot feed uses; comparing
        // class names pins both which holder each article gets and their order.
        final RecyclerView list = feed(0);
        List<String> holders = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            holders.add(row(list, i).getClass().getSimpleName());
        }
        assertEquals("[TextArticleHolder, ArticleItemHolder, ThreeImageViewHolder, BigImageViewHolder, PictureItemHolder, "
                + "PictureItemHolder, PictureViewHolder, PictureViewHolder, VideoItemHolder]", holders.toString());

        // Opening an article goes through a real touch tap rather than performClick; the article
        // arrives as the serialized model under article_MODEL.
        tap(list, row(list, 0).itemView);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("A1-1", ((ArticleBreifModel) article.getSerializableExtra("article_MODEL")).docID);

        View singleImage = row(list, 1).itemView;
        // StartApp.rows flattens each row's texts. Row 1 shows a comment excerpt, and its comment
        // button opens CommentsActivity with that row's doc id.
        assertTrue(StartApp.rows(list).get(1).contains("阿狸: 不敢苟同"));
        singleImage.findViewById(R.id.ic_comment).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("B2-1", comments.getStringExtra("comment__doc_ID"));

        // The share dialog is dismissed so that later ShadowDialog lookups do not pick it up.
        singleImage.findViewById(R.id.rl_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 14 is the last of the first page, and reaching it loads the next one; waiting for 30
        // rows means that page also holds 15.
        row(list, 14);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 30;
            }
        });
        // Row 15, the first of the second page, matches the server's 16th article, so paging
        // continues in server order with no gap.
        assertEquals(serverIds(0, 0).get(15), docId(list, 15));
    }

    @Test
    public void picturesFeedPreviewsPicturesAndPlaysOneGifAtATime() {
        // Row 1 is an album of 4 images; tapping its picture opens ImagePreviewActivity with the
        // whole image list under pic_imageInfo.
        RecyclerView list = feed(1);
        assertTrue(StartApp.rows(list).get(1).startsWith("图集：四季风光 | 4 |"));
        row(list, 1).itemView.findViewById(R.id.iv_pic).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImageModel> images = (List<ImageModel>) preview.getSerializableExtra("pic_imageInfo");
        assertEquals(4, images.size());
        assertTrue(images.get(1).imageUrl.endsWith("/img/season1b.png"));
        // The preview is built from the exact intent the feed produced, which shows those extras
        // are enough to page through all 4 images. Tapping a page then closes it.
        ImagePreviewActivity previewScreen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ViewPager pages = (ViewPager) ((ViewGroup) previewScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        pages.getChildAt(0).performClick();
        assertTrue(previewScreen.isFinishing());

        // Row 2 is a GIF article, whose play state is kept in the model's isPlaying flag as well
        // as in the views. The logo hides as soon as play starts, while the progress bar stays
        // until the GIF has loaded into the image view as a GifDrawable.
        final RecyclerView.ViewHolder gif = row(list, 2);
        final ArticleBreifModel gifArticle = ((ArticleViewHolder) gif).article;
        assertEquals("G1-1", gifArticle.docID);
        gif.itemView.findViewById(R.id.iv_pic).performClick();
        assertTrue(gifArticle.isPlaying);
        assertEquals(View.GONE, gif.itemView.findViewById(R.id.iv_gif_logo).getVisibility());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gif.itemView.findViewById(R.id.pb).getVisibility() == View.GONE;
            }
        });
        assertTrue(((ImageView) gif.itemView.findViewById(R.id.iv_pic)).getDrawable() instanceof GifDrawable);
        // A second tap stops the GIF and shows its logo again.
        gif.itemView.findViewById(R.id.iv_pic).performClick();
        assertFalse(gifArticle.isPlaying);
        assertEquals(View.VISIBLE, gif.itemView.findViewById(R.id.iv_gif_logo).getVisibility());

        // Row 3 is a multi-image row, so it opens the preview with its 3 images.
        row(list, 3).itemView.findViewById(R.id.iv_pic).performClick();
        assertEquals(3, ((List<?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("pic_imageInfo")).size());
        // The first GIF is started again, and then G1-2 in row 6 is started. Starting the second
        // must stop the first, so only one model has isPlaying set, and row 2, rebound on
        // scrolling back, shows its logo.
        gif.itemView.findViewById(R.id.iv_pic).performClick();
        RecyclerView.ViewHolder other = row(list, 6);
        assertEquals("G1-2", ((ArticleViewHolder) other).article.docID);
        other.itemView.findViewById(R.id.iv_pic).performClick();
        assertTrue(((ArticleViewHolder) other).article.isPlaying);
        assertFalse(gifArticle.isPlaying);
        assertEquals(View.VISIBLE, row(list, 2).itemView.findViewById(R.id.iv_gif_logo).getVisibility());
    }

    @Test
    public void videoFeedPlaysInlineOneRowAtATimeAndGoesFullScreen() {
        RecyclerView list = feed(2);
        assertTrue(StartApp.rows(list).get(0).startsWith("视频：精彩进球集锦 | 01'35\" |"));
        VideoRow first = new VideoRow(row(list, 0));
        VideoRow second = new VideoRow(row(list, 1));
        // ShadowMediaPlayer needs media info registered for a data source before a player can
        // prepare it. Each stream is given 3000 ms, which is why 4 seconds of idling below runs
        // the second video to its end.
        for (VideoRow r : new VideoRow[]{first, second}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r.article().streamURL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }

        // Heights are taken before play so the test can check that the inline player takes the
        // cover's height and the row keeps its own.
        int coverHeight = first.cover.getHeight();
        int rowHeight = first.holder.itemView.getHeight();
        first.cover.performClick();
        assertTrue(first.playing());
        // MediaHelp holds a single shared player, so its data source shows which row is playing.
        assertEquals(DataSource.toDataSource(first.article().streamURL), shadowOf(MediaHelp.getInstance()).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(MediaHelp.getInstance().isPlaying());
        // inline, in the cover's place and size
        assertEquals(coverHeight, first.player.getHeight());
        assertEquals(rowHeight, first.holder.itemView.getHeight());

        // Starting the second row stops the first: its model flag clears and its rebound holder
        // shows the cover again.
        second.cover.performClick();
        assertTrue(second.playing());
        assertFalse(first.article().isPlaying);
        assertFalse(new VideoRow(row(list, 0)).playing());
        // After 4 s the 3000 ms stream has ended, and completion returns the row to its cover and
        // clears isPlaying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(second.playing());
        assertFalse(second.article().isPlaying);

        second.cover.performClick();
        // After 1 s of play, the full-screen control is found by its label inside the player view,
        // because the test has no id for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        findText(second.player, "全屏").performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(second.article().docID, ((ArticleBreifModel) full.getSerializableExtra("video")).docID);
        // The position extra carries how far play had got. About 1000 ms have played, so it must
        // be at least 900; the full-screen activity resumes from there in landscape.
        int position = full.getIntExtra("position", -1);
        assertTrue(position >= 900);
        FullVideoActivity fullScreen = Robolectric.buildActivity(FullVideoActivity.class, full).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fullScreen.getRequestedOrientation());
        assertTrue(MediaHelp.getInstance().isPlaying());
        assertTrue(MediaHelp.getInstance().getCurrentPosition() >= position);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Wraps a video row holder together with its cover image view and its inline player view.
     */
    static class VideoRow {
        final RecyclerView.ViewHolder holder;
        final View cover;
        final View player;

        VideoRow(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            cover = holder.itemView.findViewById(R.id.iv_video);
            player = holder.itemView.findViewById(R.id.video);
        }

        ArticleBreifModel article() {
            return ((ArticleViewHolder) holder).article;
        }

        /**
         * Both conditions are needed: a hidden cover with a hidden player would be neither playing
         * nor idle.
         */
        boolean playing() {
            return player.getVisibility() == View.VISIBLE && cover.getVisibility() == View.GONE;
        }
    }

    @Test
    public void everyFeedPagesToItsLastPageWithoutLosingOrRepeatingRowsAndRefreshStartsOver() {
        // Each feed is paged to its end and compared with the server's ids for its types, which
        // catches missing rows, repeated rows and reordering alike.
        assertEquals(serverIds(10, 11), pageToEnd(feed(1)));
        assertEquals(serverIds(20, 20), pageToEnd(feed(2)));
        final RecyclerView hot = feed(0);
        assertEquals(serverIds(0, 0), pageToEnd(hot));

        // From the top, a pull-down refresh replaces the paged list with a fresh first page: 15
        // rows starting with A1-1.
        row(hot, 0);
        pullDown((View) hot.getParent());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getAdapter().getItemCount() == 15;
            }
        });
        assertEquals("A1-1", docId(hot, 0));
    }

    @Test
    public void failedPageEndsTheLoadMore() {
        RecyclerView pictures = feed(1);
        // Adding a null article makes the next page request fail with the error reply.
        StandInServer.current().api.articles.add(null); // the server answers HTTP 500, no body
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) pictures.getAdapter();
        // Reaching the last row starts a load-more that fails; the footer must still be removed
        // afterwards.
        row(pictures, adapter.getItemCount() - 1);
        StartApp.settle();
        assertEquals(0, adapter.getFootSize());
    }

    @Test
    public void homePagesLeaveAndComeBackWithTheirTab() {
        // Switching to another bottom tab destroys the page's view. Coming back must rebuild it
        // around the same RecyclerView instance, attached to the window again.
        RecyclerView hot = feed(0);
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        StartApp.tab(main, CommonConstants.TAB_TITLE_2);
        assertNull(page.getView());
        StartApp.tab(main, CommonConstants.TAB_TITLE_1);
        assertSame(hot, feed(0));
        assertTrue(hot.isAttachedToWindow());
    }

    @Test
    public void withoutNetworkTheCachedCopyShowsAtOnce() {
        final RecyclerView hot = feed(0);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null is how Robolectric reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The stand-in's list no longer starts with A1-1: only the cached copy does.
        StandInServer.current().api.articles.remove(0);
        // The adapter is compared by identity: a new one must appear synchronously on the pull,
        // before the looper runs any reply.
        RecyclerView.Adapter before = hot.getAdapter();
        pullDown((View) hot.getParent());
        // Shown at once, before any reply is taken in.
        assertTrue(hot.getAdapter() != before);
        HotArticleFragment fragment = (HotArticleFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        // A1-1 now exists only in the app's cached copy, so finding it first in articleList shows
        // that the cache was used.
        assertEquals("A1-1", fragment.articleList.get(0).docID);
    }

    @Test
    public void favouriteFromTheShareSheetShowsOnEveryRowOfThatArticle() {
        // Signs in without the login screen. A session cookie for user 10001 from StandInServer
        // goes into the app's cookie store for the base URL's host, and the user's JSON is saved
        // under spUserinfo.
        HttpUrl url = HttpUrl.parse(System.getProperty("dada.baseUrl"));
        AppUtils.addCookie(url, Collections.singletonList(new Cookie.Builder().name(AppApiHandler.COOKIE)
                .value(StandInServer.current().signIn("10001")).hostOnlyDomain(url.host()).path("/").build()));
        SpUtil.putString(AppContext.appContext, "spUserinfo", StandInServer.current().userJson("10001"));
        final RecyclerView pictures = feed(1);
        // The same article appears both as pictures row 0 and as hot row 4.
        final ArticleBreifModel pictureRow = ((ArticleViewHolder) row(pictures, 0)).article;
        RecyclerView hot = feed(0);
        final ArticleBreifModel hotRow = ((ArticleViewHolder) row(hot, 4)).article;
        assertEquals(pictureRow.docID, hotRow.docID);
        assertFalse(hotRow.favorited);

        row(hot, 4).itemView.findViewById(R.id.rl_share).performClick();
        // Saving from the share sheet must update every row of that doc id, so the wait needs both
        // models' favorited flags.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_save).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hotRow.favorited && pictureRow.favorited;
            }
        });
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(pictureRow.docID, StandInServer.current().api.users.get("10001").favorites.get(0));

        // Reopening the share sheet from the pictures feed must show the saved icon for the
        // already-favourited article.
        row(feed(1), 0).itemView.findViewById(R.id.rl_share).performClick();
        ImageView save = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_save);
        assertEquals(R.mipmap.icon_share_saved, shadowOf(save.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headerAndFooterWrapperKeepsItsRowsApartFromTheInnerRows() {
        // A standalone wrapper over an ArticleAdapter with three type-1 articles, outside any
        // feed.
        List<ArticleBreifModel> articles = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c"}) {
            ArticleBreifModel a = new ArticleBreifModel();
            a.type = 1;
            a.docID = id;
            a.title = "title " + id;
            articles.add(a);
        }
        ArticleAdapter inner = new ArticleAdapter(main, articles, 12);
        RecyclerAdapterWithHF wrapper = new RecyclerAdapterWithHF(inner);
        TextView header = new TextView(main);
        header.setText("header");
        TextView footer = new TextView(main);
        footer.setText("footer");
        // Each view is added twice, yet the count is 5: one header, three rows and one footer, so
        // a repeated view is kept only once.
        wrapper.addHeader(header);
        wrapper.addHeader(header);
        wrapper.addFooter(footer);
        wrapper.addFooter(footer);
        assertEquals(5, wrapper.getItemCount());
        // Position 1 is the first inner row, so the wrapper passes through the inner view type 1;
        // the header and footer types differ from each other.
        assertEquals(1, wrapper.getItemViewType(1));
        assertTrue(wrapper.getItemViewType(0) != wrapper.getItemViewType(4));

        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(wrapper);
        main.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("header |", "title a | 0 |", "title b | 0 |", "title c | 0 |", "footer |"), StartApp.rows(list));

        final List<String> changes = new ArrayList<>();
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changes.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("removed " + positionStart);
            }
        });
        // Favouriting b changes inner position 1, which the wrapper must report as position 2,
        // shifted by its one header. Removing the footer twice is reported once, at position 4.
        ShareModel favourite = new ShareModel();
        favourite.docID = "b";
        favourite.favorited = true;
        inner.modifySaveStatus(favourite);
        wrapper.removeFooter(footer);
        wrapper.removeFooter(footer);
        assertEquals(Arrays.asList("changed 2", "removed 4"), changes);
        assertEquals(4, wrapper.getItemCount());

        // A second wrapper over the same inner adapter, swapped in with setAdapter, still shows
        // its own header first.
        RecyclerAdapterWithHF next = new RecyclerAdapterWithHF(inner);
        next.addHeader(header);
        list.setAdapter(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("header |", StartApp.rows(list).get(0));
    }
}
