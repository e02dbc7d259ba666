/*
 * Base activity that lays a shared loading overlay over a subclass's layout. bindViews looks up
 * the overlay, no-data and progress views when initUI runs, and the show and hide methods switch
 * their visibility. A subclass must set a content view holding these ids before it calls initUI,
 * because every view field stays null until bindViews runs and the toggles use those fields
 * directly.
 */
package com.netease.dada.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.netease.dada.R;
import com.netease.dada.base.BaseActivity;

public class LoadingActivity extends BaseActivity {

    protected RelativeLayout loadingView = null;
    protected LinearLayout clickToLoadLayout = null;
    protected LinearLayout noDataLayout = null;
    public Button noDataButton = null;
    protected ProgressBar progressBar = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initUI() {
        super.initUI();
        bindViews();
    }

    protected void bindViews() {

        noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        noDataButton = (Button) findViewById(R.id.bt_no_data);

        clickToLoadLayout = (LinearLayout) findViewById(R.id.click_to_load);
        loadingView = (RelativeLayout) findViewById(R.id.loadingview);
        progressBar = (ProgressBar) findViewById(R.id.pb);

    }

    /**
     * 隐藏自己的loadingview
     */
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }


    protected void showLoadingView() {

        // The loading and click-to-load parts are looked up inside loadingView, not through the
        // fields. Click-to-load is hidden and loading is shown, and a leftover no-data layout is
        // hidden, before the whole overlay is revealed.
        loadingView.findViewById(R.id.click_to_load).setVisibility(View.GONE);
        loadingView.findViewById(R.id.loading).setVisibility(View.VISIBLE);

        noDataLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

    }

    /**
     * 显示无数据界面
     */
    public void showNoData() {

        // 显示
        loadingView.findViewById(R.id.loading).setVisibility(View.GONE);
        loadingView.findViewById(R.id.click_to_load).setVisibility(View.GONE);

        // The overlay is reused with both loading and click-to-load hidden, so only the no-data
        // layout shows inside it.
        loadingView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }


}
