/*
 * A pull-to-refresh header that shows GIF animations and reacts to the refresh layout's state
 * callbacks. It inflates its own layout and keeps the shown GifDrawable in a field. Prepare swaps
 * in a start GIF and plays it, begin swaps in the looping refresh GIF, complete stops it and reset
 * resets it. Each swap must re-read the drawable so later callbacks act on the GIF now shown.
 */
package com.netease.dada.common.UI.pullRefresh.header;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.netease.dada.R;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;
import com.netease.dada.common.UI.pullRefresh.PtrUIHandler;
import com.netease.dada.common.UI.pullRefresh.indicator.PtrIndicator;
import com.netease.dada.common.UI.pullRefresh.indicator.PtrTensionIndicator;
import com.netease.dada.util.LogUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DadaRefreshHeader extends FrameLayout implements PtrUIHandler{

    private static final String TAG = "DadaRefreshHeader";
    private GifImageView headView;
    private GifDrawable animationDrawable;
    private PtrTensionIndicator mPtrTensionIndicator;
    private PtrFrameLayout mPtrFrameLayout;

    public DadaRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public DadaRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DadaRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DadaRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing this as the parent attaches the inflated layout to the header, so the lookup
        // searches inside it.
        headView = (GifImageView) LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, this)
                .findViewById(R.id.iv_head);
        // The cast throws ClassCastException during construction unless the layout's image holds a
        // GifDrawable.
        animationDrawable = (GifDrawable) headView.getDrawable();
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        LogUtils.logDebugTag(TAG,"onUIReset");
        // Acts on whichever GIF the last prepare or begin call installed, or the layout's first
        // one.
        animationDrawable.reset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        LogUtils.logDebugTag(TAG,"onUIRefreshPrepare");
        headView.setImageResource(R.drawable.refreshbegin);
        // setImageResource replaces the drawable, so without this re-read start would run on the
        // old GIF.
        animationDrawable = (GifDrawable) headView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        LogUtils.logDebugTag(TAG,"onUIRefreshBegin");
        // Resets the prepare GIF before it is swapped out.
        animationDrawable.reset();
        headView.setImageResource(R.drawable.refresh);
        animationDrawable = (GifDrawable) headView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        LogUtils.logDebugTag(TAG,"onUIRefreshComplete");
        animationDrawable.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only logged, so pull distance never moves the animation.
        LogUtils.logDebugTag(TAG,"onUIPositionChange");
    }

}
