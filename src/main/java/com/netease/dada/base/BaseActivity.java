/*
 * Base activity for the app's screens. It locks portrait orientation, keeps a context, an inflater
 * and a handler, reports start and stop to Galaxy, and puts a custom title bar into the support
 * action bar. onCreate calls initActionBar, which inflates title_bar_layout and caches its views
 * in public fields. The set...ActionBar helpers then show or hide the left and right buttons and
 * set the title, so they need those fields filled first. One ProgressDialog is created on first
 * use and shown again on later calls.
 */
package com.netease.dada.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;
import com.netease.galaxy.Galaxy;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate, so it is null before that.
     */
    protected Handler handler;
    static{
        // Runs once when the class loads, before any subclass's onCreate, so AppCompat can load
        // vector drawables from resources on every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Context对象
     */
    public Context mContext;

    /**
     * LayoutInflater
     */
    protected LayoutInflater inflater;


    /**
     * 进度条对话框
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Root of the title bar's custom view, looked up in initActionBar. All title bar fields stay
     * null if the activity has no support action bar.
     */
    public RelativeLayout root;

    /**
     * 标题上显示Name
     */
    public TextView nameView;
    /**
     * 标题上显示返回按钮
     */
    public ImageButton leftButton;
    /**
     * 标题上显示的按钮
     */
    public Button rightButton;

    /**
     * Container around rightImageButton; setActionBar shows or hides the two together.
     */
    public RelativeLayout rightParent;
    public ImageButton rightImageButton;
    /**
     * 标题上显示的图片
     */
    public ImageView titleImageView;

    /**
     * Title area container from the title bar, returned by getLlTitleView.
     */
    public RelativeLayout rlTitleView;


    /**
     * Called when the activity is first created
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//将界面设置为竖屏
        mContext = this;
        inflater = LayoutInflater.from(mContext);
        handler = new Handler();
        // Runs at the end of super.onCreate, so a subclass can use the title bar fields as soon as
        // super returns.
        initActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the start to Galaxy; onStop sends the matching stop.
        Galaxy.onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Galaxy.onActivityStop(this);
    }

    /**
     * 初始化界面控件
     */
    protected void initUI() {
        // Calling initActionBar again inflates a fresh title bar and replaces the cached views and
        // their listeners.
        initActionBar();
    }

    protected void initActionBar() {
        // The view is inflated with no parent, so layout params are set here to fill the action
        // bar.
        RelativeLayout title_bar = (RelativeLayout) RelativeLayout.inflate(this, R.layout.title_bar_layout, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        title_bar.setLayoutParams(layout);
        LogUtils.logDebug("initActionBar--");
        // Themes without an action bar end here, leaving every title bar field null, so any caller
        // that touches those fields needs an action bar.
        if(getSupportActionBar() == null){
            LogUtils.logDebug("getActionBar is null ********************************");
            return;
        }
        getSupportActionBar().setCustomView(title_bar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // setDisplayOptions replaces all display flags with DISPLAY_SHOW_CUSTOM alone, which hides
        // the home, title and logo elements.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().show();

        // Each lookup goes through the custom view just set, so the fields point at the views from
        // this inflation.
        root = (RelativeLayout) getSupportActionBar().getCustomView().findViewById(R.id.parent);
        nameView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        rlTitleView = (RelativeLayout) getSupportActionBar().getCustomView().findViewById(R.id.title_view_rl);
        leftButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.leftButton);
        rightButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.rightButton);
        rightParent = (RelativeLayout) getSupportActionBar().getCustomView().findViewById(R.id.rl_right_parent);
        rightImageButton = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.ib_right);
        // Both buttons send clicks to this activity's onClick; rightImageButton gets no listener
        // here.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * A value of -1 means hide. The left button only changes visibility and keeps its current
     * background, while the right button's background becomes rightResourceId.
     */
    protected void setImgActionBar(String title, int leftResourceId, int rightResourceId) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (rightResourceId == -1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(rightResourceId);
        }
        this.nameView.setText(title);
    }

    /**
     * The right side uses the image button inside rightParent instead of the text button. Given an
     * id, rightButton is hidden and rightParent and rightImageButton show that image. With -1 both
     * are hidden and rightButton keeps its visibility.
     */
    protected void setActionBar(String title, int leftResourceId, int rightResourceId) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (rightResourceId == -1) {
            rightImageButton.setVisibility(View.GONE);
            rightParent.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.GONE);
            rightImageButton.setVisibility(View.VISIBLE);
            rightParent.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(rightResourceId);
        }
        this.nameView.setText(title);
    }

    /**
     * rightTextResourceId is a string resource shown as white text on the right button. The left
     * resource becomes the back button background, and setReturnImg swaps icon_back for its tinted
     * version.
     */
    protected void setImgActionBarGroup(String title, int leftResourceId, int rightTextResourceId) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(leftResourceId);
            setReturnImg(leftResourceId);
        }
        if (rightTextResourceId == -1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightTextResourceId);
            rightButton.setTextColor(getResources().getColor(R.color.white));
        }
        this.nameView.setText(title);
    }

    /**
     * Same as setImgActionBarGroup, except the left background is set as given and icon_back is
     * not tinted.
     */
    protected void setNoTitleActionBar(String title, int leftResourceId, int rightTextResourceId) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(leftResourceId);
        }
        if (rightTextResourceId == -1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightTextResourceId);
            rightButton.setTextColor(getResources().getColor(R.color.white));
        }
        this.nameView.setText(title);
    }

    /**
     * color is a color resource id resolved through getResources, unlike setImgTextActionBar,
     * where color is used directly as a color value.
     */
    protected void setNoTitleActionBar(String title, int leftResourceId, int rightTextResourceId,int color) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(leftResourceId);
        }
        if (rightTextResourceId == -1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightTextResourceId);
            rightButton.setTextColor(getResources().getColor(color));
        }
        this.nameView.setText(title);
    }

    /**
     * Takes the title as a string resource; the left resource goes through setReturnImg, as in
     * setImgActionBarGroup.
     */
    public void setImgActionBar(int titleResourceId, int leftResourceId, int rightResourceId) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(leftResourceId);
            setReturnImg(leftResourceId);
        }
        if (rightResourceId == -1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(rightResourceId);
        }
        this.nameView.setText(titleResourceId);
    }

    /**
     * A null rightText hides the right button; a titleResourceId of -1 leaves the current title
     * text unchanged.
     */
    public void setImgTextActionBar(int titleResourceId, int leftResourceId, String rightText) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(leftResourceId);
            setReturnImg(leftResourceId);
        }
        if (rightText == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            getResources();
        }
        if(titleResourceId != -1) this.nameView.setText(titleResourceId);
    }

    /**
     * color is a ready ARGB value passed straight to setTextColor; the left button only changes
     * visibility, not its image.
     */
    public void setImgTextActionBar(int titleResourceId, int leftResourceId, String rightText,int color) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (rightText == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setTextColor(color);
        }
        if(titleResourceId != -1) this.nameView.setText(titleResourceId);
    }

    /**
     * Like the setImgTextActionBar that takes a color, but any left resource is replaced by
     * return_selector through setPostReturnImg.
     */
    public void setPostImgTextActionBar(int titleResourceId, int leftResourceId, String rightText, int color) {
        if (leftResourceId == -1) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(leftResourceId);
            setPostReturnImg(leftResourceId);
        }
        if (rightText == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setTextColor(color);
        }
        if (titleResourceId != -1) this.nameView.setText(titleResourceId);
    }

    /**
     * The id only decides whether to swap; when it is not -1, the background always becomes
     * return_selector.
     */
    private void setPostReturnImg(int leftResourceId) {
        if (leftResourceId != -1) {
            leftButton.setBackgroundResource(R.drawable.return_selector);
        }
    }

    public Button getRightButton() {
        return rightButton;
    }

    public TextView getTitleView(){
        return nameView;
    }

    public RelativeLayout getLlTitleView() {return rlTitleView;}

    /**
     * 按钮监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the left button is handled, and it closes the screen. Clicks on rightButton reach
        // the default branch and do nothing unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示ProgressDialog
     */
    protected void showLoading(String message) {
        // The dialog is built once through AppUtils. Later calls only show it again and do not
        // apply the new message.
        if (mProgressDialog == null)
            mProgressDialog = AppUtils.showProgressDialog(mContext, mProgressDialog, message);
        else
            mProgressDialog.show();
    }

    /**
     * Uses the R.string.loading text.
     */
    protected void showLoading() {
        showLoading(getString(R.string.loading));
    }

    /**
     * ProgressDialog是否正在显示
     *
     * @return
     */
    protected boolean dismissLoading() {
        // Returns true only when a showing dialog was dismissed; it returns false when no dialog
        // exists or it is already hidden.
        boolean result = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            result = true;
        }
        return result;
    }

    /**
     * Only icon_back is handled specially. It is loaded as a VectorDrawableCompat, tinted with
     * return_back_colorlist, and replaces the background the caller set; other ids keep that
     * background.
     */
    private void setReturnImg(int leftResourceId) {
        if (leftResourceId != -1) {
            if (leftResourceId == R.drawable.icon_back) {
                VectorDrawableCompat backDrawable = VectorDrawableCompat.create(getResources(), R.drawable.icon_back,getTheme());
                backDrawable.setTintList(getResources().getColorStateList(R.color.return_back_colorlist));
                leftButton.setBackgroundDrawable(backDrawable);
            }
        }
    }
}
