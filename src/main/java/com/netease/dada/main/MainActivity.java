/*
 * Hosts the three-tab main screen on a FragmentTabHost and opens detail screens named by the
 * launching intent or a new intent. onCreate starts the push service, builds the tabs, checks the
 * intent's action and id extras, and then registers on EventBus. A logout event sets a flag, and
 * onResumeFragments acts on it by switching back to the first tab. Back presses use a two-step
 * exit: the first press sets exitPending and posts ExitResetTask to clear it 2000 ms later, and a
 * second press inside that window finishes the activity. Taps on the tab indicators go through
 * TabClickListener, which decides whether the tab switches.
 */
package com.netease.dada.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.netease.dada.R;
import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.event.MainEvent;
import com.netease.dada.main.follow.ui.FollowFragment;
import com.netease.dada.main.home.article.HomeTabFragment;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.me.ui.TabMeFragment;
import com.netease.dada.push.PushUtil;
import com.netease.dada.topic.ui.TopicDetailActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;
import com.netease.galaxy.Galaxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    
    /**
     * Package-visible so TabClickListener can switch tabs on it.
     */
    FragmentTabHost tabHost;
    /**
     * True from the first back press until ExitResetTask clears it; it is read by onKeyDown.
     */
    boolean exitPending;
    /**
     * Set by a logout event and cleared after the switch in onResumeFragments, so the tab change
     * runs once the fragments have resumed.
     */
    private boolean returnToHomeOnResume = false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);

        PushUtil.startPushService();

        initUI();
        initData();
        checkAction(getIntent());
        EventBus.getDefault().register(this);


    }


    @Override
    public void initUI() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; tab fragments are placed in R.id.realtabcontent.
        tabHost.setup(mContext, getSupportFragmentManager(), R.id.realtabcontent);

        tabHost.setOnTabChangedListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Each title is both the tab spec tag and the key that TabClickListener and
        // onResumeFragments switch by. The order of these calls is the tab order.
        addTab(layoutInflater, CommonConstants.TAB_TITLE_1, HomeTabFragment.class, R.drawable.icon_tab_home_selector);
        addTab(layoutInflater, CommonConstants.TAB_TITLE_2, FollowFragment.class, R.drawable.icon_tab_care_selector);
        addTab(layoutInflater, CommonConstants.TAB_TITLE_3, TabMeFragment.class, R.drawable.icon_tab_me_selector);
        tabHost.getTabWidget().setDividerDrawable(null);
        getSupportActionBar().hide();
    }

    /**
     * Inflates an indicator showing the given icon selector, registers cls as the fragment for tag
     * with no arguments, and returns the indicator.
     */
    public View addTab(LayoutInflater inflater, String tag, Class<?> cls, int resId) {
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.tab_item_layout, tabHost.getTabWidget(), false);
        //设置tab图标
        ImageView imageView = (ImageView) (relativeLayout.findViewById(R.id.iv_tab_item));
        imageView.setImageResource(resId);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(relativeLayout), cls, null);
        // This replaces the click listener the tab widget set when the indicator was added, so
        // every tap on a tab goes through TabClickListener.
        relativeLayout.setOnClickListener(new TabClickListener(this,tag));

        return relativeLayout;
    }

    @Override
    public void onTabChanged(String tabID) {

    }

    public void initData() {
        DeviceUtils.getScreenHeight();
        DeviceUtils.getScreenWidth();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebugTag("MainActivity","onNewIntent"+intent.getStringExtra("action"));
        // Runs when the activity receives a new intent while already running, so detail links are
        // handled here as well as in onCreate.
        checkAction(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (returnToHomeOnResume) {
            tabHost.setCurrentTabByTag(CommonConstants.TAB_TITLE_1);
            returnToHomeOnResume = false;
        }
    }

    @Subscribe
    public void onEventMainThread(MainEvent event) {
        // Only a logout event while logged out flags a return to the home tab; it is applied and cleared
        // on the next resume.
        if (event.type == MainEvent.LOGOUT_EVENT && !AppUtils.isLogined()) {
            returnToHomeOnResume = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        Galaxy.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so back presses are always consumed here and never reach super.
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                finish();
            } else {
                ToastUtil.showToastShort("再按一次退出");
                exitPending = true;
                // Example: a second back press 1.5 s after the first finishes the activity, while
                // one at 2.5 s finds the flag cleared and shows the toast again.
                new Handler().postDelayed(new ExitResetTask(this), 2000);

            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    /**
     * Acts only when both the action and id extras are non-empty. "article" wraps the id as docID
     * in a new ArticleBreifModel passed under "article_MODEL", and "topic" passes the id under
     * TopicDetailActivity.TOPIC_ID. Any other action does nothing.
     */
    private void checkAction(Intent intent) {
        LogUtils.logDebugTag("MainActivity", "checkAction--" + intent.getStringExtra("action"));
        if (intent != null) {
            String action = intent.getStringExtra("action");
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(id)) {
                LogUtils.logDebug("getaction--" + action + "getid--" + id);
                if (action.equals("article")) {
                    ArticleBreifModel model = new ArticleBreifModel();
                    model.docID = id;
                    Intent articleIntent = new Intent();
                    articleIntent.putExtra("article_MODEL", model);
                    AppUtils.skipToActivity(MainActivity.this, ArticleDetailActivity.class, articleIntent);
                } else if (action.equals("topic")) {
                    Intent topicIntent = new Intent();
                    topicIntent.putExtra(TopicDetailActivity.TOPIC_ID, id);
                    AppUtils.skipToActivity(MainActivity.this, TopicDetailActivity.class, topicIntent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebugTag("MainActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logDebugTag("MainActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebugTag("MainActivity", "onStop");
    }
}
