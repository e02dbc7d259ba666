/*
 * Shows one topic: a header with image, name, counts and a follow button, above a pull-to-refresh
 * list of its articles. onCreate reads the topic id from the intent. initUI then builds the header
 * and empty view, enqueues the topic detail and first-page requests, and attaches the refresh,
 * load-more, scroll and item listeners. The callback classes write straight into the
 * package-private fields (topicInfo, articles, adapters, lastScore, themeColor) and call back into
 * showTopicDetail and updateFollowState. Article pages are fetched by a score cursor, and
 * scrolling fades the toolbar background in over the header height.
 */
package com.netease.dada.topic.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.common.UI.recyclerView.DividerSpeciItemDecoration;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.main.home.adapter.ArticleAdapter;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key holding the id of the topic to show.
     */
    public static String TOPIC_ID = "topicID";
    private String topicId;
    private TextView titleView;
    private TextView careView;
    private ImageButton followButton;
    private ImageView headImage;
    RelativeLayout headParent;
    TopicBreifModel topicInfo;
    PtrClassicFrameLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Cursor for the next page: the score returned with the last page, or -1 once the server
     * reported no further pages.
     */
    String lastScore = "-1";
    List<ArticleBreifModel> articles = new ArrayList<>();
    ArticleAdapter articleAdapter;
    RecyclerAdapterWithHF adapterWithHeader;
    Activity context;
    private View emptyView;
    private Toolbar toolbar;
    private Drawable toolbarBackground;
    View headView;
    private int headHeight;
    /**
     * Item height in pixels by adapter position, recorded whenever that position is the first
     * visible item; used to estimate the scroll offset.
     */
    private HashMap<Integer,Integer> heightMap = new HashMap<>();

    /**
     * Header colour taken from the image by HeadImageTarget; 0 until then.
     */
    int themeColor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_topic_detail);
        topicId = getIntent().getStringExtra(TOPIC_ID);
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The header views must exist before topic detail arrives, because TopicDetailCallback
        // fills them through showTopicDetail.
        initHeadView();
        initEmptyView();
        loadTopicDetail(topicId);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerSpeciItemDecoration(this, LinearLayoutManager.VERTICAL));
        refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new TopicRefreshHandler(TopicDetailActivity.this));
        refreshLayout.setOnLoadMoreListener(new TopicLoadMoreListener(TopicDetailActivity.this));
        // Called only after recyclerView and refreshLayout are assigned, because
        // TopicArticlesCallback uses both.
        loadArticles();
        headHeight = getResources().getDimensionPixelSize(R.dimen.topic_detial_head_height);
        // emptyView was created above, so this sizes it to the screen height minus the header
        // height.
        updateEmptyViewHeight(headHeight);
        toolbarBackground = new ColorDrawable(getResources().getColor(R.color.white));
        recyclerView.addOnScrollListener(new TopicScrollListener(TopicDetailActivity.this));

        recyclerView.addOnItemTouchListener(new TopicItemClickListener(TopicDetailActivity.this, recyclerView));

    }

    /**
     * Scroll offset of the list, summed from the cached heights of the items above the first visible one.
     */
    private int getScrollY() {
        int top = 0;
        if (recyclerView != null) {
            View firstView = recyclerView.getChildAt(0);
            if (firstView != null) {
                // The hidden part of the first visible child: a getTop of -30 gives 30.
                top = -firstView.getTop();
                LogUtils.d("TopicDetailActivity", "getTop--" + top);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Records the first visible position's height so it can be summed once the list
                // scrolls past it. Example: first visible position 2 with top -30, and cached
                // heights 400 and 200 for positions 0 and 1, gives 630; a position never seen as
                // first adds 0.
                heightMap.put(linearLayoutManager.findFirstVisibleItemPosition(), firstView.getHeight());
                for (int i = 0; i < linearLayoutManager.findFirstVisibleItemPosition(); i++) {
                    if (heightMap.get(i) != null) {
                        top += heightMap.get(i);
                    }
                    LogUtils.d("TopicDetailActivity", "getTop--" + "scrollY" + top);

                }
            }
        }
        return top;
    }

    final void processHeader() {

        int scroll = getScrollY();
        LogUtils.d("TopicDetailActivity","processHeader :"+scroll);
        updateToolbarAlpha(scroll);
    }

    private void updateToolbarAlpha(int scrollY) {
        if (toolbar != null) {
            LogUtils.d("TopicDetailActivity", "updateToolbarApha" + scrollY);
            LogUtils.d("TopicDetailActivity", "maxheight" + headHeight);
            // Example: headHeight 400 and scrollY 200 give percent 50, so alpha is (int)(255 *
            // 0.5) = 127. With headHeight 0 the percent is 0.
            int percent = Math.abs(headHeight > 0 ? Math.abs(scrollY) * 100 / headHeight : 0);
            LogUtils.d("TopicDetailActivity", "percent" + "--" + (percent));
            // The white background is attached at every step: transparent at the top, opaque from
            // 90 percent on.
            toolbar.setBackgroundDrawable(toolbarBackground);
            if (percent < 90) {
                toolbarBackground.setAlpha((int) (255 * (percent / 100F)));
            } else {
                toolbarBackground.setAlpha(255);
            }
        }
    }

    final void loadArticles() {
        // Score 0 asks for the first page; TopicArticlesCallback rebuilds the adapter from the
        // reply.
        ApiClient.getInstance().getService().getTopicContainArticles(buildArticleParams(topicId,"0")).enqueue(new TopicArticlesCallback(TopicDetailActivity.this));

    }

    final void loadMoreArticles(){
        // Continues from the stored cursor; MoreArticlesCallback appends the result.
        ApiClient.getInstance().getService().getTopicContainArticles(buildArticleParams(topicId,lastScore)).enqueue(new MoreArticlesCallback(TopicDetailActivity.this));
    }

    /**
     * Request parameters for one article page of 10 items: topic id, score cursor and size.
     */
    private Map<String,String> buildArticleParams(String id , String score){
        Map<String ,String> params = new HashMap<>();
        params.put("id",id);
        params.put("score",score);
        params.put("size","10");
        return params;
    }
    private void loadTopicDetail(String id) {

        Map<String,String> params = new HashMap<>();
        params.put("id",id);

        // TopicDetailCallback parses the reply, sets topicInfo and then calls showTopicDetail.
        ApiClient.getInstance().getService().getTopicDetail(params).enqueue(new TopicDetailCallback(TopicDetailActivity.this));

    }
    /**
     * Fills the header once topicInfo is set: texts and icon without changing the follower count,
     * then loads the image as a bitmap so HeadImageTarget can colour the header from it.
     */
    final void showTopicDetail() {
        updateFollowState(false);
        Glide.with(context).load(topicInfo.imageURL).asBitmap().into(new HeadImageTarget(TopicDetailActivity.this ,headImage));

    }

    /**
     * Draws the follow icon, title and counts from topicInfo, which must be non-null. needSwitch
     * true means followed has just changed, so the count moves by one to match and never goes
     * below 0: a count of 1 unfollowed gives 0, and a count of 0 stays 0.
     */
    void updateFollowState(boolean needSwitch) {

        if (topicInfo.followed) {
            followButton.setImageResource(R.drawable.icon_topicdetail_followed);
        } else {
            followButton.setImageResource(R.drawable.icon_topicdetail_follow);
        }
        followButton.setImageResource(topicInfo.followed ? R.drawable.icon_topicdetail_followed : R.drawable.icon_topicdetail_follow);
        if (needSwitch) {
            if (topicInfo.followed) {
                topicInfo.followerCount++;
            } else {
                topicInfo.followerCount--;
                if (topicInfo.followerCount <= 0) {
                    topicInfo.followerCount = 0;
                }
            }

        }
        titleView.setText(topicInfo.name.trim());
        String countStr = StringUtil.formatBigInt(topicInfo.articleCount);
        String followStr = StringUtil.formatBigInt(topicInfo.followerCount);
        // Example: "12条内容 | 3人关注", using StringUtil's formatting of the counts.
        careView.setText(String.format("%1$s条内容 | %2$s人关注", countStr, followStr));
    }


    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity before handling the two ids here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_care:
                DadaTrackManager.getDadaTrackManager().trackEvent(context, TrackEvents.TOPICDETAIL_CLICK_FOLLOW);
                // Passes the current state. true means this click sends the cancel request. Until
                // the topic detail has loaded there is no state to pass, and the tap does nothing.
                if (topicInfo != null) {
                    submitFollow(topicInfo.followed);
                }
                break;
            // The toolbar acts as the back control: a tap is tracked and then closes the screen.
            case R.id.toolbar:
                DadaTrackManager.getDadaTrackManager().trackEvent(context,TrackEvents.TOPICDETAIL_CLICK_BACK);
                finish();
                break;
        }
    }

    /**
     * isCancel chooses between the cancel and follow endpoints and between the toast texts "cancel
     * succeeded" and "follow succeeded"; it also goes to FollowCallback as the state before the
     * click.
     */
    private void submitFollow(final boolean isCancel) {
        final Map<String, String> params = new HashMap<>();
        params.put("id",topicInfo.tid);
        Call<JSONObject> followCall;
        String msg;
        if (isCancel) {
            followCall = ApiClient.getInstance().getService().cancelSubmitTopic(params);
            msg = "取消成功";
        } else {
            followCall = ApiClient.getInstance().getService().submitTopic(params);
            msg = "关注成功";
        }
        followCall.enqueue(new FollowCallback(TopicDetailActivity.this , msg, isCancel));
    }

    /**
     * Inflates the header once and keeps references to its views; clicks on the follow button go
     * to onClick.
     */
    private View initHeadView(){
        if(headView == null) {
            headView = inflater.inflate(R.layout.item_topic_detail_head, null);
            headParent = (RelativeLayout)headView.findViewById(R.id.rl_head_parent);
            headImage = (ImageView) headView.findViewById(R.id.iv_head);
            titleView = (TextView) headView.findViewById(R.id.tv_title);
            careView = (TextView) headView.findViewById(R.id.tv_care);
            followButton = (ImageButton) headView.findViewById(R.id.ib_care);
            followButton.setOnClickListener(this);
        }
        return headView;
    }
    /**初始化空界面
     */
    final View initEmptyView(){
        // Created once and reused, so when TopicArticlesCallback adds or removes it as a footer it
        // always handles the same view; its minimum height is the screen height less the header
        // height.
        if(emptyView == null ) {
            emptyView = inflater.inflate(R.layout.empty_layout, null);
            emptyView.setMinimumHeight(DeviceUtils.getScreenHeight() - context.getResources().getDimensionPixelSize(R.dimen.topic_detial_head_height));
            TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
            textView.setText("暂无相关文章");
        }
        return emptyView;
    }

    /**
     * Sets the empty view's height to the screen height minus headHeight through new
     * RelativeLayout params; does nothing before the view exists.
     */
    private void updateEmptyViewHeight(int headHeight){
        if(emptyView != null ){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.getScreenHeight() - headHeight);
            emptyView.setLayoutParams(params);
            emptyView.requestLayout();
        }
    }

}
