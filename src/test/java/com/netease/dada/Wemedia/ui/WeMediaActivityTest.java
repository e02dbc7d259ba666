package com.netease.dada.Wemedia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.article.ArticleDetailActivityTest;
import com.netease.dada.main.home.model.ArticleBreifModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class WeMediaActivityTest {

    @Test
    public void mediaPageFromTheArticleShowsProfileAndPagesItsArticles() throws Exception {
        com.netease.dada.article.ArticleDetailActivity article = ArticleDetailActivityTest.open("P2-1");
        JSONObject media = ArticleDetailActivityTest.pageData("P2-1", "").getJSONObject("media");
        ArticleDetailActivityTest.page(article, "toWemedia", media, null);
        Intent intent = shadowOf(article).getNextStartedActivity();
        final WeMediaActivity page = Robolectric.buildActivity(WeMediaActivity.class, intent).setup().get();

        assertEquals("一起看世界", ((TextView) page.headView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("微信: kanshijie", ((TextView) page.headView.findViewById(R.id.tv_weixin)).getText().toString());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.articleAdapter != null && page.recyclerView.getChildCount() > 0;
            }
        });
        // The first page holds 10 articles.
        assertEquals(10, page.articles.size());

        final RecyclerView list = page.recyclerView;
        int count;
        // Pages until nothing new arrives. Each pass scrolls to the last row, lets the main looper
        // run for 50 ms and waits for the footer row to go. The loop ends when a pass leaves the
        // item count unchanged. For example, 23 matching articles would load as 10, 10 and 3, and
        // one more pass would add nothing.
        do {
            count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            StartApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return page.adapterWithHeader.getFootSize() == 0;
                }
            });
        } while (list.getAdapter().getItemCount() != count);

        List<String> expected = new ArrayList<>();
        for (AppApiHandler.Article a : StandInServer.current().api.articles) {
            if ("m2".equals(a.source)) {
                expected.add(a.docId);
            }
        }
        List<String> shown = new ArrayList<>();
        for (ArticleBreifModel a : page.articles) {
            shown.add(a.docID);
        }
        assertEquals(expected, shown);
        assertEquals(media.getLong("articleCount"), shown.size());
    }
}
