package com.netease.dada.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.Wemedia.model.WeMediaModel;
import com.netease.dada.Wemedia.ui.WeMediaActivity;
import com.netease.dada.comment.ui.CommentsActivity;
import com.netease.dada.common.UI.photoView.ImagePreviewActivity;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    @Before
    public void setUp() {
        // Resetting the server and clearing cookies keeps favourites, follows and sign-ins from
        // leaking between tests.
        StandInServer.current().reset();
        AppUtils.clearCookie();
    }

    /**
     * Signs a user in by adding a host-only session cookie for the base URL's host, at path "/",
     * to the app's cookie store. The cookie's value is the token from StandInServer.signIn. It
     * also stores the user's JSON under spUserinfo.
     */
    static void signIn(String id) {
        HttpUrl url = HttpUrl.parse(System.getProperty("dada.baseUrl"));
        AppUtils.addCookie(url, Collections.singletonList(new Cookie.Builder().name(AppApiHandler.COOKIE)
                .value(StandInServer.current().signIn(id)).hostOnlyDomain(url.host()).path("/").build()));
        SpUtil.putString(AppContext.appContext, "spUserinfo", StandInServer.current().userJson(id));
    }

    /** The article screen as DocPageBridgeHandler opens it: a model holding only the docId. */
    public static ArticleDetailActivity open(String docId) {
        // setup() runs the activity through create, start and resume, so the web view and action
        // bar exist when open returns.
        ArticleBreifModel model = new ArticleBreifModel();
        model.docID = docId;
        return Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("article_MODEL", model)).setup().get();
    }

    /** One message from the page to the app; returns the script the app ran in the page last. */
    public static String page(Activity activity, String handler, Object data, String callbackId) throws Exception {
        // Builds the bridge message as {handlerName, data, callbackId} and leaves callbackId out
        // when it is null. It is delivered through the object registered as
        // WebViewJavascriptBridgeNative. The return value is the last script evaluated at any
        // time, not necessarily in reply to this message, and is null if no script has run yet.
        WebView web = (WebView) activity.findViewById(R.id.webView);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data);
        if (callbackId != null) {
            message.put("callbackId", callbackId);
        }
        ((WebViewJavascriptBridgeClient.NativeInterface) shadowOf(web)
                .getJavascriptInterface("WebViewJavascriptBridgeNative")).send(message.toString());
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The message in a script WebViewJavascriptBridge._handleMessageFromJava("<json>"). */
    static JSONObject message(String script) throws Exception {
        assertTrue(script, script.startsWith("WebViewJavascriptBridge._handleMessageFromJava("));
        // The text between the first '(' and the last ')' is a quoted JSON string. It is wrapped
        // as the value of "s" so JSONObject undoes its escapes, and the result is parsed again.
        // For example, ("{\"a\":1}") becomes {"s":"{\"a\":1}"}, whose s is {"a":1}.
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject(new JSONObject("{\"s\":" + quoted + "}").getString("s"));
    }

    /** What the stand-in's article page loads for its docId and the token getToken gave it. */
    public static JSONObject pageData(String docId, String token) throws Exception {
        // The token is URL-encoded; an empty token asks for the page as seen signed out.
        URL url = new URL(System.getProperty("dada.baseUrl") + "/pages/article.json?docId=" + docId
                + "&token=" + URLEncoder.encode(token, "UTF-8"));
        try (InputStream in = url.openStream()) {
            // The "\A" delimiter makes Scanner return the whole body as one token.
            return new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The page's setDocInfo call, from its data. */
    static void setDocInfo(Activity activity, JSONObject data) throws Exception {
        JSONObject a = data.getJSONObject("article");
        // Copies the article's fields into the key names setDocInfo uses, with shareUrl as
        // absoluteShareURLString. No callbackId is sent, so no reply is expected.
        page(activity, "setDocInfo", new JSONObject().put("absoluteShareURLString", data.getString("shareUrl"))
                .put("favorited", a.getBoolean("favorited")).put("digest", a.getString("digest"))
                .put("title", a.getString("title")).put("commentCount", a.getLong("commentCount"))
                .put("viewCount", a.getLong("viewCount")), null);
    }

    /**
     * The resource id the save button's drawable was created from, which lets tests compare the
     * icon against the normal and pressed mipmap ids.
     */
    static int saveIcon(ArticleDetailActivity activity) {
        ImageButton save = (ImageButton) activity.getSupportActionBar().getCustomView().findViewById(R.id.saveButton);
        return shadowOf(save.getDrawable()).getCreatedFromResId();
    }

    /**
     * The action buttons live in the action bar's custom view, not in the activity's content, so
     * they are looked up there.
     */
    static void click(ArticleDetailActivity activity, int id) {
        activity.getSupportActionBar().getCustomView().findViewById(id).performClick();
    }

    static Intent nextStarted() {
        // Reads the application's queue of started activities instead of one activity's queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void waitToast(final String text) {
        // Polls through StartApp.waitFor until the latest toast has exactly this text; toasts are
        // shown after the server replies.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Opening from the feed loads the page URL with the docId in its fragment, A1-1 for the first
     * row, and adds " dada/" to the user agent. Progress 40 shows the bar at 40, and 100 hides it
     * as INVISIBLE, not GONE. The comments button passes the doc id, and the left button finishes
     * the activity.
     */
    @Test
    public void feedRowOpensArticlePageWithProgressAndActionBar() {
        final MainActivity main = StartApp.launch();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StartApp.hotList(main).getChildCount() > 0;
            }
        });
        StartApp.hotList(main).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();

        WebView web = (WebView) article.findViewById(R.id.webView);
        assertEquals("https://portal.example/pages/article.html#docId=A1-1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains(" dada/"));
        ProgressBar bar = (ProgressBar) article.findViewById(R.id.pb);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        click(article, R.id.commentsButton);
        Intent comments = shadowOf(article).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("A1-1", comments.getStringExtra("comment__doc_ID"));
        click(article, R.id.leftButton);
        assertTrue(article.isFinishing());
    }

    /**
     * Sign-in is checked when the button is clicked, not when the activity is created. The same
     * activity first starts LoginActivity and shows no dialog, and after signIn it shows the
     * comment dialog with its input field.
     */
    @Test
    public void writeCommentOpensLoginWhenSignedOutAndTheDialogWhenSignedIn() {
        ArticleDetailActivity article = open("A1-1");
        click(article, R.id.sendCommentButton);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        signIn("10001");
        click(article, R.id.sendCommentButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_comment));
    }

    /**
     * getToken replies to the page's callback id and, for a page on the app's host, includes the
     * session cookie. share shows nothing until setDocInfo has supplied the share data. The token
     * from the reply is used to fetch page data, in which this user has the article favourited, so
     * the save icon turns pressed. After the web view moves to another host, getToken still
     * answers cb_2 but carries no cookie.
     */
    @Test
    public void pageGetsTokenAndSetsDocInfo() throws Exception {
        signIn("10001");
        ArticleDetailActivity article = open("A1-1");
        String reply = page(article, "getToken", null, "cb_1");
        assertTrue(reply, reply.contains("responseId") && reply.contains("cb_1"));
        assertTrue(reply, reply.contains(AppApiHandler.COOKIE + "="));

        click(article, R.id.shareButton);
        assertNull(ShadowDialog.getLatestDialog());
        setDocInfo(article, pageData("A1-1", message(reply).getString("responseData")));
        assertTrue(article.articleBrief.favorited);
        assertEquals(R.mipmap.icon_save_article_detail_pressed, saveIcon(article));
        click(article, R.id.shareButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((WebView) article.findViewById(R.id.webView)).loadUrl("http://other.example/page.html");
        reply = page(article, "getToken", null, "cb_2");
        assertTrue(reply, reply.contains("cb_2") && !reply.contains(AppApiHandler.COOKIE));
    }

    @Test
    public void topicListFromThePageFollowsAndUpdatesThePage() throws Exception {
        signIn("10001");
        ArticleDetailActivity article = open("G1-1");
        JSONObject data = pageData("G1-1", AppUtils.getTokenString());
        page(article, "showTopicList", new JSONObject().put("topicList", data.getJSONArray("topics")), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final RecyclerView list = findList(dialog.getWindow().getDecorView());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        String tid = data.getJSONArray("topics").getJSONObject(0).getString("id");
        assertFalse(data.getJSONArray("topics").getJSONObject(0).getBoolean("followed"));
        list.getChildAt(0).findViewById(R.id.ib_add_follow).performClick();
        waitToast("关注成功");
        assertTrue(StandInServer.current().api.users.get("10001").follows.contains(tid));
        JSONObject call = message(shadowOf((WebView) article.findViewById(R.id.webView)).getLastEvaluatedJavascript());
        assertEquals("saveTopicList", call.getString("handlerName"));
        JSONObject topic = new JSONArray(call.getString("data")).getJSONObject(0);
        assertEquals(tid, topic.getString("id"));
        assertTrue(topic.getBoolean("followed"));
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageCallsOpenTheirScreensAndReply() throws Exception {
        ArticleDetailActivity article = open("P2-1");
        JSONObject data = pageData("P2-1", "");
        page(article, "toCommentList", new JSONObject().put("docId", "P2-1"), null);
        assertEquals("P2-1", shadowOf(article).getNextStartedActivity().getStringExtra("comment__doc_ID"));

        page(article, "toDocPage", new JSONObject().put("docId", "B2-1"), null);
        Intent doc = shadowOf(article).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("B2-1", ((ArticleBreifModel) doc.getSerializableExtra("article_MODEL")).docID);

        page(article, "galleryView", new JSONObject().put("index", 2)
                .put("pics", data.getJSONObject("article").getJSONArray("pics")), null);
        Intent gallery = shadowOf(article).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("pic_current_item", 0));
        assertEquals(4, ((List<?>) gallery.getSerializableExtra("pic_imageInfo")).size());

        page(article, "toWemedia", data.getJSONObject("media"), null);
        Intent media = shadowOf(article).getNextStartedActivity();
        assertEquals(WeMediaActivity.class.getName(), media.getComponent().getClassName());
        assertEquals("m2", ((WeMediaModel) media.getSerializableExtra("wemedia_model")).wid);

        String reply = page(article, "getValidShareChannel", null, "cb_9");
        assertTrue(reply, reply.contains("cb_9") && reply.contains("wechatmessage") && reply.contains("sinawb"));

        page(article, "share", new JSONObject().put("sns", "qq").put("title", "t").put("desc", "d")
                .put("url", data.getString("shareUrl")), null);
        waitToast("QQ分享失败");
    }

    @Test
    public void saveButtonAddsAndRemovesTheFavourite() throws Exception {
        signIn("10001");
        ArticleDetailActivity article = open("C3-1");
        setDocInfo(article, pageData("C3-1", AppUtils.getTokenString()));
        assertEquals(R.mipmap.icon_article_save_detail_normal, saveIcon(article));
        List<String> favorites = StandInServer.current().api.users.get("10001").favorites;

        click(article, R.id.saveButton);
        assertEquals(R.mipmap.icon_save_article_detail_pressed, saveIcon(article));
        waitToast("收藏成功");
        assertEquals("C3-1", favorites.get(0));

        click(article, R.id.saveButton);
        waitToast("取消收藏成功");
        assertFalse(favorites.contains("C3-1"));
        assertEquals(R.mipmap.icon_article_save_detail_normal, saveIcon(article));
    }

    @Test
    public void saveNeedsSignInAndARefusalPutsTheIconBack() throws Exception {
        ArticleDetailActivity article = open("C3-1");
        setDocInfo(article, pageData("C3-1", ""));
        click(article, R.id.saveButton);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(R.mipmap.icon_article_save_detail_normal, saveIcon(article));

        signIn("10001");
        final ArticleDetailActivity gone = open("NO-SUCH-DOC");
        JSONObject data = pageData("C3-1", "");
        data.getJSONObject("article").put("favorited", false);
        setDocInfo(gone, data);
        click(gone, R.id.saveButton);
        assertEquals(R.mipmap.icon_save_article_detail_pressed, saveIcon(gone));
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return saveIcon(gone) == R.mipmap.icon_article_save_detail_normal;
            }
        });
        assertFalse(gone.articleBrief.favorited);
    }

    /**
     * Saving from the share sheet and from the save button act on the same favourite state. A
     * sheet save turns the icon pressed, a button unsave clears it, and a second sheet save is
     * awaited until both the server's favourites and the icon show it saved again.
     */
    @Test
    public void shareSheetSaveAndSaveButtonAgree() throws Exception {
        signIn("10001");
        final ArticleDetailActivity article = open("C3-1");
        setDocInfo(article, pageData("C3-1", AppUtils.getTokenString()));
        click(article, R.id.shareButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_save).performClick();
        waitToast("收藏成功");
        assertEquals(R.mipmap.icon_save_article_detail_pressed, saveIcon(article));

        click(article, R.id.saveButton);
        waitToast("取消收藏成功");
        click(article, R.id.shareButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_save).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.current().api.users.get("10001").favorites.contains("C3-1")
                        && saveIcon(article) == R.mipmap.icon_save_article_detail_pressed;
            }
        });
    }

    /**
     * No script is run for an unknown handler or for videoPlay, even with a callback id, and none
     * for setDocInfo without one, though setDocInfo still sets the icon from favorited. Signed
     * out, getToken replies to cb_3 with an empty responseData.
     */
    @Test
    public void bridgeRules() throws Exception {
        ArticleDetailActivity article = open("A1-1");
        WebView web = (WebView) article.findViewById(R.id.webView);
        assertNull(page(article, "noSuchHandler", new JSONObject().put("x", 1), "cb_1"));
        assertNull(page(article, "videoPlay", new JSONObject().put("url", "v.mp4"), "cb_2"));
        page(article, "setDocInfo", new JSONObject().put("absoluteShareURLString", "http://s/1").put("favorited", true)
                .put("digest", "d").put("title", "t").put("commentCount", 1).put("viewCount", 2), null);
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(R.mipmap.icon_save_article_detail_pressed, saveIcon(article));

        String reply = page(article, "getToken", null, "cb_3");
        assertEquals("cb_3", message(reply).getString("responseId"));
        assertEquals("", message(reply).getString("responseData"));
    }
}
