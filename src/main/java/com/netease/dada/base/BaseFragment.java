/*
 * Base fragment that borrows the title bar of its host, which must be a BaseActivity or the casts
 * fail. initActionBar rebuilds the activity's title bar, copies the root, title and button views
 * into its own fields, clears their click listeners and hides the back button. getTitleView falls
 * back to the activity's title view when none is cached.
 */
package com.netease.dada.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseFragment extends Fragment {

    protected RelativeLayout root = null;
    protected TextView nameView = null;
    protected Button rightButton = null;
    protected ImageButton leftButton = null;
    public Context activityContext;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activityContext = activity;
    }

    public Context getmContext(){
        return activityContext;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    protected void init(View v){
        initActionBar();
    }

    public void initActionBar(){

        ((BaseActivity) getActivity()).initActionBar();
        root = ((BaseActivity) getActivity()).root;
        nameView = ((BaseActivity) getActivity()).getTitleView();
        rightButton = ((BaseActivity) getActivity()).rightButton;
        nameView.setOnClickListener(null);
        rightButton.setOnClickListener(null);
        leftButton = ((BaseActivity) getActivity()).leftButton;
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(null);

    }

    public TextView getTitleView(){

        if(nameView == null){
            nameView = ((BaseActivity) getActivity()).getTitleView();
        }

        return nameView;

    }

}
