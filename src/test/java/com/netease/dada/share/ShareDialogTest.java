/*
 * Robolectric tests of the share sheet, opened from two places: a home hot-list row and the
 * article screen's action-bar button. Share requests also arrive from the article page over the
 * JavaScript bridge. Each test opens a screen, taps a sheet button and idles the main looper. It
 * then checks the latest toast, the next started activity, the clipboard or the StandInServer's
 * stored user data. Static test fields on WXAPIFactory, Tencent and WeiboShareSDK decide whether a
 * platform counts as installed and how its SDK answers. Because those fields outlive a test,
 * noApps clears them after every test. weChatInstalled must run before a WeChat tap, and
 * weChatAnswers after it.
 */
package com.netease.dada.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.config.UrlConfig;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.main.home.article2.ArticleViewHolder;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.SpUtil;
import com.netease.dada.wxapi.WXEntryActivity;
import com.netease.oauth.NEOauth;
import com.netease.oauth.OauthConfig;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import standin.AppApiHandler;
import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Before
    public void setUp() {
        // Server state such as favourites and sessions carries across tests unless reset. Clearing
        // cookies starts each test signed out, so a save tap without signIn goes to the login
        // screen.
        StandInServer.current().reset();
        AppUtils.clearCookie();
    }

    @After
    public void noApps() {
        // A null Tencent or Weibo answer makes those shares end in the failure toast, as
        // eachChannelToastsItsResult checks. False makes WeChat count as not installed.
        WXAPIFactory.testAppInstalled = false;
        Tencent.testAnswer = null;
        WeiboShareSDK.testAnswer = null;
    }

    /** The home tab with its hot list filled. */
    private static MainActivity home() {
        final MainActivity main = StartApp.launch();
        // Rows load asynchronously, so this polls until at least one row exists; rowSheet reads
        // child 0 and would throw on an empty list.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StartApp.hotList(main).getChildCount() > 0;
            }
        });
        return main;
    }

    /** Taps the share button of the first hot row (article A1-1) and returns the sheet. */
    private static Dialog rowSheet(MainActivity main) {
        StartApp.hotList(main).getChildAt(0).findViewById(R.id.rl_share).performClick();
        // Tapping the row shows the sheet as a new dialog, so the most recently shown dialog is
        // that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** The article screen after its page reported the doc info with this share link. */
    private static ArticleDetailActivity article(String docId, String shareUrl) throws Exception {
        // Only the doc id is set up front; the title, digest, counts and share link come from the
        // page's setDocInfo message below.
        ArticleBreifModel model = new ArticleBreifModel();
        model.docID = docId;
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("article_MODEL", model)).setup().get();
        // No callbackId is passed, so the app is not expected to answer; this only feeds the
        // activity the doc info that the share sheet needs.
        page(article, "setDocInfo", new JSONObject().put("absoluteShareURLString", shareUrl).put("favorited", false)
                .put("digest", "d").put("title", "t").put("commentCount", 1).put("viewCount", 2), null);
        return article;
    }

    private static Dialog articleSheet(ArticleDetailActivity article) {
        // The share button lives in the action bar's custom view, not in the activity's content
        // layout, so it is looked up there.
        article.getSupportActionBar().getCustomView().findViewById(R.id.shareButton).performClick();
        // Callers check isShowing themselves when it matters.
        return ShadowDialog.getLatestDialog();
    }

    /** One message from the page; returns the last script the app ran in the page. */
    private static String page(ArticleDetailActivity article, String handler, Object data, String callbackId) throws Exception {
        WebView web = (WebView) article.findViewById(R.id.webView);
        // The message has the bridge's shape: handlerName selects the app's handler, and data is
        // its argument.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data);
        // With a callbackId the app answers by evaluating a script that carries responseData;
        // reply() parses that script.
        if (callbackId != null) {
            message.put("callbackId", callbackId);
        }
        ((WebViewJavascriptBridgeClient.NativeInterface) shadowOf(web)
                .getJavascriptInterface(WebViewJavascriptBridgeClient.INTERFACE_NAME)).send(message.toString());
        // This is the last script the WebView evaluated for any reason, so it belongs to this
        // message only when this message made the app reply.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static void click(Dialog sheet, int id) {
        sheet.findViewById(id).performClick();
        // Dismissal, toasts and started activities can be posted to the main looper, so idling
        // here lets them happen before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Makes WeChat count as installed. NEOauth, made once per process, keeps the WeChat SDK of the
     * Application it was made with; Robolectric makes a new Application for every test, so the SDK
     * is bound to this test's one, where WeChat's answer (WXEntryActivity) is started.
     */
    private static void weChatInstalled() {
        WXAPIFactory.testAppInstalled = true;
        // The private wechatApi field is replaced with an API built on this test's Application.
        // Without this, the started WXEntryActivity would land on an earlier test's Application
        // and getNextStartedActivity here would see nothing.
        ReflectionHelpers.setField(NEOauth.getInstance(), "wechatApi",
                WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), OauthConfig.WECHAT_APP_ID));
    }

    /** WeChat answers: the WXEntryActivity it started runs. */
    private static void weChatAnswers() {
        // getNextStartedActivity removes the intent it returns, so each WeChat share must be
        // followed by exactly one call here.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating WXEntryActivity from WeChat's intent runs the app's answer handling, which is
        // what produces the WeChat result toast.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip returns null and this throws, failing the test.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void signIn(String id) {
        HttpUrl url = HttpUrl.parse(System.getProperty("dada.baseUrl"));
        // The session cookie is host-only for the base URL's host with path "/", so every API
        // request to that host carries it. The value is the session the StandInServer issued for
        // this user id.
        AppUtils.addCookie(url, Collections.singletonList(new Cookie.Builder().name(AppApiHandler.COOKIE)
                .value(StandInServer.current().signIn(id)).hostOnlyDomain(url.host()).path("/").build()));
        // The cookie is what the server checks; the stored user JSON is what the app reads locally
        // to treat the user as signed in.
        SpUtil.putString(AppContext.appContext, "spUserinfo", StandInServer.current().userJson(id));
    }

    private static void waitToast(final String text) {
        // Saves and unsaves go through a server request off the main thread, so the toast is
        // polled for rather than read at once.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void feedRowSharesToWeChatAndShowsTheResult() {
        weChatInstalled();
        Dialog sheet = rowSheet(home());
        click(sheet, R.id.iv_share_wechat);
        assertFalse(sheet.isShowing());
        weChatAnswers();
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleShareButtonSharesToQqOnAMachineWithoutQq() throws Exception {
        Dialog sheet = articleSheet(article("A1-1", "http://portal.example/share/A1-1.html"));
        assertTrue(sheet.isShowing());
        click(sheet, R.id.iv_share_qq);
        assertFalse(sheet.isShowing());
        assertEquals("QQ分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachChannelToastsItsResult() {
        // One MainActivity serves every step; each click closes its sheet, so a fresh sheet is
        // opened per channel. WeChat not installed gives failure, and installed plus an answer
        // gives success.
        MainActivity main = home();
        click(rowSheet(main), R.id.iv_share_wechat_friend);
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
        weChatInstalled();
        click(rowSheet(main), R.id.iv_share_wechat_friend);
        weChatAnswers();
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        // For Tencent, an empty JSONObject answer is a success and CANCEL is a cancel. For Weibo,
        // a null answer is a failure, a Bundle is a success and CANCEL is a cancel.
        Tencent.testAnswer = new JSONObject();
        click(rowSheet(main), R.id.iv_share_qq_zero);
        assertEquals("QQ分享成功", ShadowToast.getTextOfLatestToast());
        Tencent.testAnswer = Tencent.CANCEL;
        click(rowSheet(main), R.id.iv_share_qq);
        assertEquals("QQ分享已取消", ShadowToast.getTextOfLatestToast());

        click(rowSheet(main), R.id.iv_share_weibo);
        assertEquals("微博分享失败", ShadowToast.getTextOfLatestToast());
        WeiboShareSDK.testAnswer = new Bundle();
        click(rowSheet(main), R.id.iv_share_weibo);
        assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
        WeiboShareSDK.testAnswer = WeiboShareSDK.CANCEL;
        click(rowSheet(main), R.id.iv_share_weibo);
        assertEquals("微博分享已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownPlatformToastsWithoutAName() {
        View qq = rowSheet(home()).findViewById(R.id.iv_share_qq);
        // The sheet buttons share one ShareClickListener whose dialog field leads to the
        // ShareDialog, so shareResp can be called directly with any platform and result code.
        ShareDialog dialog = ((ShareClickListener) shadowOf(qq).getOnClickListener()).dialog;
        // Platform code 9 has no name in the toast, while result 1 still gives the success text.
        // Platform 2 with result 7 gives the Weibo failure text, so 7 does not count as success.
        dialog.shareResp(9, 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        dialog.shareResp(2, 7);
        assertEquals("微博分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyLinkCopiesTheSharedLinkForAPathAndAnAbsoluteUrl() throws Exception {
        Dialog sheet = rowSheet(home());
        click(sheet, R.id.iv_share_link_copy);
        assertFalse(sheet.isShowing());
        // The row's share link is a path, so the copied text is UrlConfig.baseUrl with it
        // appended, for example baseUrl + "/share/A1-1.html".
        assertEquals(UrlConfig.baseUrl + "/share/A1-1.html", clipboard());

        click(articleSheet(article("A1-1", "http://portal.example/share/A1-1.html")), R.id.iv_share_link_copy);
        // The article's link is already absolute and is copied unchanged, without the base URL.
        assertEquals("http://portal.example/share/A1-1.html", clipboard());
    }

    @Test
    public void saveFromTheFeedSheetAddsAndRemovesTheFavourite() {
        MainActivity main = home();
        Dialog sheet = rowSheet(main);
        // Signed out, the save tap starts LoginActivity and leaves the sheet open, so the sheet is
        // dismissed by hand before the next step.
        click(sheet, R.id.iv_share_save);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sheet.isShowing());
        sheet.dismiss();

        signIn("10002");
        // This is the server's live list for the user, so later assertions see changes the app's
        // requests make.
        List<String> favorites = StandInServer.current().api.users.get("10002").favorites;
        RecyclerView list = StartApp.hotList(main);
        // The row's model is captured before saving to check that the app updates that same
        // object's favorited flag.
        ArticleBreifModel row = ((ArticleViewHolder) list.getChildViewHolder(list.getChildAt(0))).article;
        click(rowSheet(main), R.id.iv_share_save);
        waitToast("收藏成功");
        assertEquals(Collections.singletonList("A1-1"), favorites);
        assertTrue(row.favorited);

        sheet = rowSheet(main);
        ImageView save = (ImageView) sheet.findViewById(R.id.iv_share_save);
        // After a save, a newly opened sheet shows the saved icon; getCreatedFromResId tells which
        // resource the drawable was loaded from.
        assertEquals(R.mipmap.icon_share_saved, shadowOf(save.getDrawable()).getCreatedFromResId());
        click(sheet, R.id.iv_share_save);
        waitToast("取消收藏成功");
        assertFalse(favorites.contains("A1-1"));
        assertFalse(row.favorited);
    }

    @Test
    public void sheetSaveRefusedShowsTheMessageOrTheLoginScreen() throws Exception {
        // Signed in, saving a doc id the server doesn't know gives a refusal whose message is
        // shown as the toast.
        signIn("10001");
        ArticleDetailActivity gone = article("NO-SUCH-DOC", "http://portal.example/share/x.html");
        click(articleSheet(gone), R.id.iv_share_save);
        waitToast("文章不存在");

        // Only the cookie is cleared, so the local user JSON stays. The server's refusal, not the
        // local state, is what leads to the login screen.
        AppUtils.clearCookie();
        final Dialog sheet = rowSheet(home());
        click(sheet, R.id.iv_share_save);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll removes one started intent and stops only when LoginActivity's comes
                // up, so other started activities are skipped.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void pageShareCallSharesAndToastsTheResult() throws Exception {
        ArticleDetailActivity article = article("A1-1", "http://portal.example/share/A1-1.html");
        weChatInstalled();
        page(article, "share", new JSONObject().put("sns", "wechattimeline").put("title", "t").put("desc", "d")
                .put("url", "http://portal.example/share/A1-1.html"), null);
        weChatAnswers();
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        // reported by the SDK during the send, before the page's share sets its listener
        page(article, "share", new JSONObject().put("sns", "sinawb").put("title", "t").put("desc", "d")
                .put("url", "u"), null);
        // Weibo has no test answer here, so the share fails and its failure toast is still shown.
        assertEquals("微博分享失败", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        page(article, "share", new JSONObject().put("sns", "yixinmessage").put("title", "t").put("desc", "d")
                .put("url", "u"), null);
        // A "yixinmessage" share produces no toast at all, so the shown count stays the same.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void pageGetsTheChannelsThisMachineCanShareTo() throws Exception {
        ArticleDetailActivity article = article("A1-1", "http://portal.example/share/A1-1.html");
        // Each query uses its own callbackId, so each reply is read from the script written for
        // that query.
        JSONObject channels = reply(page(article, "getValidShareChannel", null, "cb_1"));
        // With nothing installed, QQ, Qzone and Weibo are still reported as available, while the
        // WeChat and Yixin channels are not.
        assertTrue(channels.getBoolean("qq") && channels.getBoolean("qzone") && channels.getBoolean("sinawb"));
        assertFalse(channels.getBoolean("wechatmessage") || channels.getBoolean("wechattimeline")
                || channels.getBoolean("yixinmessage") || channels.getBoolean("yixintimeline"));
        weChatInstalled();
        channels = reply(page(article, "getValidShareChannel", null, "cb_2"));
        // Only WeChat's availability changes after weChatInstalled.
        assertTrue(channels.getBoolean("wechatmessage") && channels.getBoolean("wechattimeline"));
    }

    /** The responseData of WebViewJavascriptBridge._handleMessageFromJava("<json>"). */
    private static JSONObject reply(String script) throws Exception {
        // The argument between the first '(' and the last ')' is a quoted JSON string. Wrapping it
        // as {"s": ...} lets JSONObject unescape it, and the result is then parsed again. For
        // example, ("{\"responseData\":{\"qq\":true}}") becomes {"qq":true}.
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject(new JSONObject("{\"s\":" + quoted + "}").getString("s")).getJSONObject("responseData");
    }
}
