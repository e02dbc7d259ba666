/*
 * Lays out a header above one content child, both shifted down by the pull distance kept in
 * PtrIndicator. The touch methods decide whether a vertical drag belongs to the frame. moveTo is
 * the only method that moves the views and steps the status through INIT, PREPARE, LOADING,
 * COMPLETE and back to INIT, reporting each step to the PtrUIHandler. scrollToPos animates moveTo
 * for releases and for the end of a refresh. Load-more runs separately: RecyclerView scroll events
 * call checkLoadMore, and loadMoreComplete ends the load and removes the footer from the current
 * adapter.
 */
package com.netease.dada.common.UI.pullRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.dada.common.UI.pullRefresh.indicator.PtrIndicator;
import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;

/**
 * Pull-to-refresh container with load-more. It holds a header (set by a subclass) above one
 * content child from XML (a RecyclerView). Pulling the content down from its top moves header and
 * content; releasing past the header height starts the handler's refresh. Reaching the last row of
 * the list calls the load-more listener.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * INIT: idle at 0. PREPARE: being pulled. LOADING: released past the header height. COMPLETE:
     * scrolling back after refreshComplete. moveTo returns to INIT on reaching 0.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** The content moves this many times slower than the finger. */
    private static final float RESISTANCE = 1.7f;
    /**
     * Duration in ms of every scrollToPos animation.
     */
    private static final int SCROLL_DURATION = 200;

    private View mHeaderView;
    private View mContent;
    /**
     * Set only when the header implements PtrUIHandler; every call on it is null-checked.
     */
    private PtrUIHandler mPtrUIHandler;
    private PtrDefaultHandler mPtrHandler;
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    /**
     * True holds the content one header height down while loading; false springs it back to 0
     * during the refresh.
     */
    private boolean mKeepHeaderWhenRefresh = true;
    private byte mStatus = PTR_STATUS_INIT;

    /**
     * Vertical travel in px a move must exceed before it counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Finger Y and pull position when the drag began. Movement is measured from these, not from
     * DOWN, so crossing the slop causes no jump.
     */
    private float mDragStartY;
    private int mDragStartPos;
    private boolean mIsBeingDragged;
    private ValueAnimator mScrollAnimator;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnable;
    /**
     * True from the trigger until loadMoreComplete, so a list that keeps scrolling does not
     * trigger again.
     */
    private boolean mLoadingMore;
    /**
     * False after loadMoreComplete(false), which stops all triggers until setLoadMoreEnable.
     */
    private boolean mHasMore = true;
    /**
     * Created once and moved between adapters as refreshes replace them.
     */
    private View mLoadingFooter;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Installs the header; a header that is a PtrUIHandler also receives the refresh states.
     */
    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            // Only one header is ever a child of the frame.
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header instanceof PtrUIHandler) {
            mPtrUIHandler = (PtrUIHandler) header;
        }
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mPtrHandler = handler;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Enabling also re-arms loading after loadMoreComplete(false), since every refresh calls it again
     * with a new adapter.
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        mHasMore = true;
    }

    /**
     * Ends a load; with hasMore false no further load starts until setLoadMoreEnable(true).
     */
    public void loadMoreComplete(boolean hasMore) {
        // Clearing the flag lets the next arrival at the last row trigger again when hasMore is
        // true.
        mLoadingMore = false;
        mHasMore = hasMore;
        // Removes the footer from whatever adapter the list holds now.
        showLoadingFooter(false);
    }

    /**
     * Ends a refresh: the header scrolls back. Ignored when no refresh is running.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        // COMPLETE lets moveTo reset to INIT once the position reaches 0.
        mStatus = PTR_STATUS_COMPLETE;
        if (mPtrUIHandler != null) {
            mPtrUIHandler.onUIRefreshComplete(this);
        }
        // When already at 0, scrollToPos calls moveTo directly, so the reset to INIT still
        // happens.
        scrollToPos(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any child other than the header becomes the content; with several, the last one is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
            }
        }
        // Load-more works only for RecyclerView content, and checkLoadMore's cast depends on this
        // being the only caller.
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkLoadMore();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mHeaderView != null) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            // The content fills the padded frame exactly; a pull moves it down instead of resizing
            // it.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Applying the current offset keeps a relayout during a pull or a refresh from snapping
        // the views back. E.g. header 150 px, pull 60: the header spans top-90 to top+60, and the
        // content starts at top+60.
        int offset = mPtrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            mHeaderView.layout(left, top + offset - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top + offset);
        }
        if (mContent != null) {
            mContent.layout(left, top + offset, left + mContent.getMeasuredWidth(),
                    top + offset + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Decides whether to take the gesture from the content. Once this returns true, the
        // remaining events go to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    tryStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    tryStartDrag(ev);
                }
                if (mIsBeingDragged) {
                    // Position relative to the drag start, damped by RESISTANCE. E.g. starting at
                    // 0 with the finger 170 px lower gives 100. Negative results are clamped in
                    // moveTo.
                    moveTo(mDragStartPos + (int) ((ev.getY() - mDragStartY) / RESISTANCE));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                break;
        }
        // Always consumed so MOVE and UP keep arriving after DOWN.
        return true;
    }

    /**
     * Takes a vertical drag only: down while the handler allows a refresh, or up while the header
     * still shows. Horizontal drags stay with the content and the parents (ViewPager).
     */
    private void tryStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Ignores moves within the slop, moves more horizontal than vertical, and any move while a
        // refresh is loading or completing.
        if (mContent == null || Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)
                || (mStatus != PTR_STATUS_INIT && mStatus != PTR_STATUS_PREPARE)) {
            return;
        }
        boolean pullDown = dy > 0 && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
        // An upward drag is taken only while the views are pulled down, so the header can be
        // pushed back before release.
        boolean pushUp = dy < 0 && mPtrIndicator.getCurrentPosY() > 0;
        if (pullDown || pushUp) {
            // Grabbing the views mid-animation stops any scroll in progress.
            cancelScroll();
            mIsBeingDragged = true;
            mDragStartY = ev.getY();
            mDragStartPos = mPtrIndicator.getCurrentPosY();
            if (getParent() != null) {
                // Keeps parents such as a ViewPager from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void onRelease() {
        int headerHeight = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        // A refresh starts only from PREPARE with the header fully shown. E.g. with a 150 px
        // header, a release at 160 refreshes and a release at 120 springs back to 0.
        if (mStatus == PTR_STATUS_PREPARE && headerHeight > 0 && mPtrIndicator.getCurrentPosY() >= headerHeight) {
            mStatus = PTR_STATUS_LOADING;
            if (mPtrUIHandler != null) {
                mPtrUIHandler.onUIRefreshBegin(this);
            }
            scrollToPos(mKeepHeaderWhenRefresh ? headerHeight : 0);
            // The handler may complete at once (cached data), so it runs after the scroll is set.
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        } else {
            scrollToPos(0);
        }
    }

    private void moveTo(int pos) {
        // The position never goes above the top, so the header cannot be pushed past hidden.
        pos = Math.max(0, pos);
        int old = mPtrIndicator.getCurrentPosY();
        // Only a finger drag enters PREPARE, never an animation.
        if (pos > 0 && mStatus == PTR_STATUS_INIT && mIsBeingDragged) {
            mStatus = PTR_STATUS_PREPARE;
            if (mPtrUIHandler != null) {
                mPtrUIHandler.onUIRefreshPrepare(this);
            }
        }
        // offsetTopAndBottom shifts the laid-out views by the delta without a new layout; onLayout
        // reads the same position, so both agree.
        if (pos != old) {
            mPtrIndicator.setCurrentPosY(pos);
            if (mHeaderView != null) {
                mHeaderView.offsetTopAndBottom(pos - old);
            }
            if (mContent != null) {
                mContent.offsetTopAndBottom(pos - old);
            }
            invalidate();
            if (mPtrUIHandler != null) {
                mPtrUIHandler.onUIPositionChange(this, mIsBeingDragged, mStatus, mPtrIndicator);
            }
        }
        // Reaching 0 ends a cancelled pull or a completed refresh. LOADING is excluded, so with
        // mKeepHeaderWhenRefresh false the frame stays LOADING at 0 until refreshComplete.
        if (pos == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            mStatus = PTR_STATUS_INIT;
            if (mPtrUIHandler != null) {
                mPtrUIHandler.onUIReset(this);
            }
        }
    }

    private void scrollToPos(int target) {
        // A new target replaces any running animation.
        cancelScroll();
        int from = mPtrIndicator.getCurrentPosY();
        if (from == target) {
            // No animation is needed, but moveTo still runs for its reset at 0.
            moveTo(target);
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(from, target);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through moveTo, so the UI handler sees each step and the status
                // resets at the end.
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private void cancelScroll() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it does not keep moving detached views.
        cancelScroll();
    }

    /**
     * Starts a load when the last adapter row is visible. The adapter is looked up each time,
     * since every refresh sets a new one.
     */
    private void checkLoadMore() {
        if (!mLoadMoreEnable || mLoadingMore || !mHasMore || mOnLoadMoreListener == null) {
            return;
        }
        // The cast holds because this method runs only from the listener added to RecyclerView
        // content.
        RecyclerView recyclerView = (RecyclerView) mContent;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // An empty or not yet laid-out list has no last row to reach.
        if (adapter == null || adapter.getItemCount() == 0 || recyclerView.getChildCount() == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers fall back to the adapter position of the last attached child. Both
        // positions count the wrapper's header and footer rows, like getItemCount below.
        int last = layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // E.g. with 20 rows, a load starts only when position 19 is visible.
        if (last != adapter.getItemCount() - 1) {
            return;
        }
        // Set before posting, so further scroll events do not queue more loads.
        mLoadingMore = true;
        // Posted: scroll callbacks may come while the list is laying out, when it can't change.
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again because loadMoreComplete may have run before this posted task.
                if (mLoadingMore && mOnLoadMoreListener != null) {
                    showLoadingFooter(true);
                    mOnLoadMoreListener.loadMore();
                }
            }
        });
    }

    /**
     * The "loading" footer goes into the current adapter when it is a RecyclerAdapterWithHF.
     */
    private void showLoadingFooter(boolean show) {
        if (!(mContent instanceof RecyclerView)) {
            return;
        }
        RecyclerView.Adapter adapter = ((RecyclerView) mContent).getAdapter();
        if (!(adapter instanceof RecyclerAdapterWithHF)) {
            return;
        }
        // The same view is reused; bindHF moves it out of any earlier adapter's row.
        if (mLoadingFooter == null) {
            TextView footer = new TextView(getContext());
            // 12 dp converted to pixels.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setText("正在加载...");
            mLoadingFooter = footer;
        }
        // addFooter ignores a view already present and removeFooter ignores an absent one, so
        // repeated calls are harmless.
        if (show) {
            ((RecyclerAdapterWithHF) adapter).addFooter(mLoadingFooter);
        } else {
            ((RecyclerAdapterWithHF) adapter).removeFooter(mLoadingFooter);
        }
    }
}
