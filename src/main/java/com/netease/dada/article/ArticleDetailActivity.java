/*
 * Shows one article in a WebView and connects the page's JavaScript to native screens and actions.
 * onCreate reads the article passed in the intent, builds the page URL from its document id, sets
 * up the WebView, registers the bridge handlers and loads the page. The page then calls those
 * handlers, which run the methods here. articleBrief and shareModel hold the state that the page's
 * doc info fills in. The action-bar buttons, the favourite request and the EventBus events read
 * and change that state. EventBus registration and page tracking start in onCreate and end in
 * onDestroy.
 */
package com.netease.dada.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.google.gson.Gson;
import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.Wemedia.model.WeMediaModel;
import com.netease.dada.comment.ui.CommentsActivity;
import com.netease.dada.comment.ui.SendCommentDialog;
import com.netease.dada.common.UI.photoView.ImagePreviewActivity;
import com.netease.dada.config.UrlConfig;
import com.netease.dada.event.ArticleDetailEvent;
import com.netease.dada.event.ShareEvent;
import com.netease.dada.main.LoadingActivity;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.home.model.ImageModel;
import com.netease.dada.main.home.model.PictureModel;
import com.netease.dada.network.ApiClient;
import com.netease.dada.share.ShareDialog;
import com.netease.dada.share.ShareFactory;
import com.netease.dada.share.SocialShare;
import com.netease.dada.share.model.ShareModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.DateUtils;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import static com.netease.dada.common.TrackEvents.ARTICLEDETAIL_ALLCOMMENT;
import static com.netease.dada.common.TrackEvents.ARTICLEDETAIL_BACK;
import static com.netease.dada.common.TrackEvents.ARTICLEDETAIL_COMMENT_CLICK;
import static com.netease.dada.common.TrackEvents.ARTICLEDETAIL_LOOK;
import static com.netease.dada.common.TrackEvents.ARTICLEDETAIL_SAVE;

public class ArticleDetailActivity extends LoadingActivity {

    private WebView webView;
    private ImageButton shareButton;
    private ImageButton sendCommentButton;
    private ImageButton commentsButton;
    private ImageButton saveButton;
    private ImageButton leftButton;
    /**
     * The article from the intent. It is package-visible because the handlers and FavoriteCallback
     * read and write it directly. Its favorited flag decides which save-button icon
     * refreshSaveButton shows.
     */
    ArticleBreifModel articleBrief;
    private WebViewJavascriptBridgeClient bridgeClient;
    /**
     * Filled by ShowTopicListHandler from the page's topic list. topicListToJson changes entries
     * in place and sends the whole list back to the page.
     */
    List<TopicBreifModel> topicList;
    /**
     * Stays null when the intent carries no article model.
     */
    private String articleUrl;
    /**
     * Set to this in onCreate. The bridge handlers and ShareResultListener use it to start
     * activities and resolve strings.
     */
    Context context;
    private Handler handler = new Handler();
    /**
     * Null until the page first calls setDocInfo, so until then the share button does nothing. The
     * ShareEvent subscriber matches events against this exact instance.
     */
    private ShareModel shareModel;
    /**
     * Created on the first send-comment tap and reused for later taps.
     */
    private SendCommentDialog commentDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        LogUtils.logDebugTag("ArticleDetailActivity", "111TIMES--" + DateUtils.turnSecondToDate(System.currentTimeMillis()));
        context = this;
        // Read under the key "article_MODEL". It may be null when the caller passed no article.
        articleBrief = (ArticleBreifModel) getIntent().getSerializableExtra("article_MODEL");
        if (articleBrief != null) {
            // The document id goes in the fragment. For example, docID "abc" gives pageBaseUrl +
            // "/pages/article.html#docId=abc".
            articleUrl = String.format("%s/pages/article.html#docId=%s", UrlConfig.pageBaseUrl, articleBrief.docID);
        }
        // This must run after articleUrl is built, because initUI loads that URL.
        initUI();
        // Enables the two onEventMainThread subscribers below. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Starts timing the article view. onPageEnd in onDestroy closes it with the same event
        // name.
        DadaTrackManager.onPageStart(context, ARTICLEDETAIL_LOOK);
    }

    @Override
    protected void initUI() {
        super.initUI();
        webView = (WebView) findViewById(R.id.webView);
        // Settings and clients are applied before the bridge is built and before loadUrl, so the
        // first load already runs with JavaScript enabled.
        setupWebView();
        registerBridgeHandlers();
        webView.loadUrl(articleUrl);
    }

    private void setupWebView() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // One cache directory serves both the app cache and the geolocation database.
        String cacheDirPath = getCacheDir().toString();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(cacheDirPath);

        LogUtils.logDebugTag("ArticleDetailActivity", "setting:" + webSettings.getUserAgentString());
        // Appends the app's version code to the existing user agent. For example, version code 12
        // turns "...Mobile Safari/537.36" into "...Mobile Safari/537.36 dada/12".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " dada/" + DeviceUtils.getVersionCode(context));
        LogUtils.logDebugTag("ArticleDetailActivity", "setting:11" + webSettings.getUserAgentString());

        // ProgressChromeClient drives the progress bar from the page's load progress.
        webView.setWebChromeClient(new ProgressChromeClient(this, progressBar));

        webSettings.setSupportZoom(false);             // 不能放大
        // These later calls override setBuiltInZoomControls(true) set above, because the last
        // value set on WebSettings wins.
        webSettings.setBuiltInZoomControls(false);     //隐藏缩放按钮

        webView.setWebViewClient(new ArticleWebViewClient(this));
    }

    private void registerBridgeHandlers() {
        // The names registered here are the names the page's JavaScript calls. Each handler gets
        // this activity so it can reach its fields and methods.
        bridgeClient = new WebViewJavascriptBridgeClient(webView);
        bridgeClient.enableLogging();
        bridgeClient.registerHandler("getToken", new GetTokenHandler(this));
        bridgeClient.registerHandler("setDocInfo", new SetDocInfoHandler(this));
        bridgeClient.registerHandler("showTopicList", new ShowTopicListHandler(this));
        bridgeClient.registerHandler("toWemedia", new ToWeMediaHandler(this));
        bridgeClient.registerHandler("toCommentList", new ToCommentListHandler(this));
        bridgeClient.registerHandler("share", new ShareHandler(this));
        bridgeClient.registerHandler("toDocPage", new DocPageBridgeHandler(this));
        bridgeClient.registerHandler("galleryView", new GalleryViewHandler(this));
        bridgeClient.registerHandler("videoPlay", new VideoPlayHandler(this));
        bridgeClient.registerHandler("getValidShareChannel", new ValidShareChannelHandler(this));

    }

    /**
     * Expects "index" as an Integer and "pics" as an array of objects with a url. Each picture
     * becomes an ImageModel carrying only its imageUrl. For example,
     * {"index":1,"pics":[{"url":"a"},{"url":"b"}]} opens the preview with two images, starting at
     * the second. A missing key or a wrong type is caught and printed, and no screen opens.
     */
    void showImagePreview(JSONObject data) {
        try {
            // A cast, not a conversion. An index that arrives as a non-integer number throws
            // ClassCastException, which the catch below handles.
            int currentIndex = (Integer) data.get("index");

            Gson gson = AppContext.getGson();
            Type type = new PictureListTypeToken(this).getType();
            // The JSONArray is turned back into JSON text so Gson can read it with the list type
            // from the token.
            List<PictureModel> picInfos = gson.fromJson(data.get("pics").toString(), type);
            List<ImageModel> images = new ArrayList<>();
            for (PictureModel pictureModel : picInfos) {
                ImageModel imageModel = new ImageModel();
                imageModel.imageUrl = pictureModel.url;
                images.add(imageModel);
            }
            Intent intent = new Intent();
            // The ArrayList is Serializable, so the cast lets the whole list travel as one intent
            // extra.
            intent.putExtra("pic_imageInfo", (Serializable) images);
            intent.putExtra("pic_current_item", currentIndex);
            AppUtils.skipToActivity(context, ImagePreviewActivity.class, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sns, title, desc and url from the page's payload. The share uses the default share
     * icon and an empty image URL. A missing key is caught and printed, and nothing is sent.
     */
    final void share(JSONObject data) {
        try {
            String sns = data.getString("sns");
            SocialShare socialHelper = ShareFactory.getOpen(this, null);
            socialHelper.setTitle(data.getString("title"));
            socialHelper.setContent(data.getString("desc"));
            socialHelper.setUrl(data.getString("url"));
            socialHelper.setImageUrl("");
            socialHelper.setDefaultImgResid(R.mipmap.icon_share_default);
            // Maps the page's channel names to share calls. "wechatmessage" and "wechattimeline"
            // call sendWx with false and true. "qzone" and "qq" call sendQQ with false and true.
            // Any other sns value sends nothing.
            if (sns.equals("sinawb")) {
                socialHelper.sendWbSingle();
            } else if (sns.equals("wechatmessage")) {
                socialHelper.sendWx(false);
            } else if (sns.equals("wechattimeline")) {
                socialHelper.sendWx(true);
            } else if (sns.equals("qzone")) {
                socialHelper.sendQQ(false);
            } else if (sns.equals("qq")) {
                socialHelper.sendQQ(true);
            }
            socialHelper.setListener(new ShareResultListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the page's doc info into both shareModel and articleBrief, then redraws the save
     * button. Any missing or wrongly typed key throws JSONException. The assignments made before
     * that key stay, the later ones are skipped, and the button is not refreshed.
     */
    final void setDocInfo(JSONObject data) {
        try {
            // The instance is kept across calls, so the ShareEvent identity check keeps matching
            // after the page sends doc info again.
            if (shareModel == null) {
                shareModel = new ShareModel();
            }
            shareModel.shareURL = data.getString("absoluteShareURLString");
            shareModel.favorited = data.getBoolean("favorited");
            shareModel.shareContent = data.getString("digest");
            shareModel.title = data.getString("title");
            shareModel.docID = articleBrief.docID;

            if (articleBrief == null) {
                articleBrief = new ArticleBreifModel();
            }
            articleBrief.shareURLPath = data.getString("absoluteShareURLString");
            articleBrief.digest = data.getString("digest");
            articleBrief.favorited = data.getBoolean("favorited");
            articleBrief.commentCount = data.getLong("commentCount");
            articleBrief.viewCount = data.getInt("viewCount");
            articleBrief.title = data.getString("title");

            // The save icon now reflects the favourite state the page reported.
            refreshSaveButton();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the custom action-bar layout and looks up its five buttons. Without a support
     * action bar the method returns early: no button is looked up and no click listener is set.
     */
    @Override
    protected void initActionBar() {
        RelativeLayout titleView = (RelativeLayout) RelativeLayout.inflate(this,
                R.layout.article_bar_layout, null);
        titleView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        LogUtils.logDebug("initActionBar--");

        if (getSupportActionBar() == null) {
            LogUtils.logDebug("getActionBar is null ********************************");
            return;
        }
        getSupportActionBar().setCustomView(titleView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().show();
        root = (RelativeLayout) getSupportActionBar().getCustomView().findViewById(R.id.parent);
        shareButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(
                R.id.shareButton);
        sendCommentButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(
                R.id.sendCommentButton);
        commentsButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(
                R.id.commentsButton);
        saveButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.saveButton);
        leftButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.leftButton);

        // All five buttons route to onClick below, with this activity as the listener.
        leftButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        commentsButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    /**
     * Dispatches on the view id. Share works only after the page has sent doc info. Send-comment
     * and save first require a login and otherwise open the login screen. Send-comment and
     * all-comments need a non-empty docID. Each tracked button records its event before these
     * checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                DadaTrackManager.trackEvent(context, ARTICLEDETAIL_BACK);
                finish();
                break;
            case R.id.shareButton:
                if (shareModel != null) {
                    // Copies the latest local favourite state into the model, so the share dialog
                    // shows any save toggled on this screen.
                    shareModel.favorited = articleBrief.favorited;
                    ShareDialog shareDialog = new ShareDialog(this, shareModel, null, ShareDialog.SOURCE_ARTICLE_DETAIL);
                    shareDialog.show();
                }
                break;
            case R.id.sendCommentButton:
                DadaTrackManager.trackEvent(context, ARTICLEDETAIL_COMMENT_CLICK);

                // When the user is not logged in, the login screen opens and the comment dialog
                // does not.
                if (!AppUtils.isLogined()) {
                    AppUtils.startLoginActivity();
                    break;
                }
                if (!TextUtils.isEmpty(articleBrief.docID)) {
                    if (commentDialog == null) {
                        commentDialog = new SendCommentDialog(this);
                    }
                    commentDialog.showComment(articleBrief.docID, "");
                }
                break;
            case R.id.commentsButton:
                DadaTrackManager.trackEvent(context, ARTICLEDETAIL_ALLCOMMENT);
                if (!TextUtils.isEmpty(articleBrief.docID)) {
                    Intent intent = new Intent();
                    intent.putExtra("comment__doc_ID", articleBrief.docID);
                    // Uses the same "comment__doc_ID" extra key as ToCommentListHandler.
                    AppUtils.skipToActivity(this, CommentsActivity.class, intent);
                }
                break;

            case R.id.saveButton:
                DadaTrackManager.trackEvent(context, ARTICLEDETAIL_SAVE);
                if (!AppUtils.isLogined()) {
                    AppUtils.startLoginActivity();
                    break;
                }
                // Passes the current state. updateFavorite sends the opposite request and flips
                // the flag.
                updateFavorite(articleBrief.favorited);

                break;
            default:
                break;
        }

    }



    /**
     * Chooses remove or add from the current state and enqueues the request. It then flips the
     * local flag and icon at once, without waiting for the reply. For example, with favorited =
     * true it calls removeFavoriteArticle and sets the flag to false. If the request fails,
     * FavoriteCallback sets the flag back to true and redraws the button.
     */
    private void updateFavorite(boolean favorited) {
        // The first message is used when the article was favorited, so the request is a removal.
        // The second is used for an add. FavoriteCallback shows the message only on success.
        String title = favorited ? "\u53d6\u6d88\u6536\u85cf\u6210\u529f" : "\u6536\u85cf\u6210\u529f";
        Map<String, String> map = new HashMap<String, String>();
        map.put("docId", articleBrief.docID);
        Call resultCall = favorited ? ApiClient.getInstance().getService().removeFavoriteArticle(map) : ApiClient.getInstance().getService().addFavoriteArticle(map);
        resultCall.enqueue(new FavoriteCallback(this, title, favorited));
        articleBrief.favorited = !favorited;
        refreshSaveButton();

    }

    /**
     * Reads ten fields from the page's account payload. If any key is missing or has the wrong
     * type, the result is null instead of a partly filled model.
     */
    final WeMediaModel parseWeMedia(JSONObject data) {
        WeMediaModel weMediaModel = new WeMediaModel();
        try {
            weMediaModel.wid = data.getString("id");
            weMediaModel.name = data.getString("name");
            weMediaModel.type = data.getInt("type");
            weMediaModel.bgImgeURL = data.getString("bgImage");
            weMediaModel.avatarURL = data.getString("avatar");
            weMediaModel.weixin = data.getString("weixin");
            weMediaModel.weibo = data.getString("weibo");
            weMediaModel.email = data.getString("email");
            weMediaModel.articleCount = data.getLong("articleCount");
            weMediaModel.bgLogoURL = data.getString("bgLogo");
        } catch (JSONException e) {
            weMediaModel = null;
            e.printStackTrace();
        }
        return weMediaModel;
    }

    /**
     * Needs saveButton, which initActionBar looks up. It shows the pressed icon when the article
     * is favorited and the normal icon otherwise.
     */
    void refreshSaveButton() {
        if (articleBrief.favorited) {
            saveButton.setImageResource(R.mipmap.icon_save_article_detail_pressed);
        } else {
            saveButton.setImageResource(R.mipmap.icon_article_save_detail_normal);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArticleDetailEvent event) {
        // Only CALL_BACK_EVENT pushes the topic list back to the page. Other types are ignored.
        if (event.type == ArticleDetailEvent.CALL_BACK_EVENT) {
            // This is an empty string when the activity holds no topic list.
            String arg = topicListToJson(event.breifModel);
            bridgeClient.callHandler("saveTopicList", arg);
            LogUtils.logDebug(event.toString());
        }

    }

    /**
     * The share sheet's save changed this page's favourite: the save button follows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        // A reference comparison. Only events that carry this page's own share model change the
        // save button, and events from other models are ignored.
        if (event.shareModel == shareModel) {
            articleBrief.favorited = shareModel.favorited;
            refreshSaveButton();
        }
    }

    /**
     * Copies followed from the event's model to the first stored topic with the same tid, then
     * serializes the whole list. The stored list changes in place, so later calls keep the change.
     * For example, with a list [t1 followed=false, t2] and a model for t1 with followed=true, the
     * list becomes [t1 followed=true, t2] and both topics are sent. A null or empty list gives "".
     */
    private String topicListToJson(TopicBreifModel model) {
        String topicArg = "";
        if (topicList == null || topicList.isEmpty()) {
            return topicArg;
        }
        for (TopicBreifModel breifModel : topicList) {
            if (breifModel.tid.equals(model.tid)) {
                breifModel.followed = model.followed;
                break;
            }
        }
        LogUtils.logDebug("getTopicModel --" + topicList);
        topicArg = AppContext.getGson().toJson(topicList);
        LogUtils.logDebug("getTopicModel22 --" + topicArg);
        return topicArg;

    }

    /**
     * Unregistering stops EventBus from delivering events to this destroyed activity. onPageEnd
     * closes the timing started in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DadaTrackManager.onPageEnd(context, ARTICLEDETAIL_LOOK);

    }

}
