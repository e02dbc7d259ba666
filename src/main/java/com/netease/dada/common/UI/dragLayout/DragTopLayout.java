/*
 * FrameLayout that slides its second child vertically over its first, tracking the offset in
 * contentTop. onLayout reapplies contentTop after each layout pass. The touch methods start a drag
 * once a vertical move passes the touch slop, moveContentTo clamps and applies each step, and
 * settle animates to the nearer rest position on release. onInterceptTouchEvent and onTouchEvent
 * share downX, downY and dragging, so a gesture that began over a child can be taken over mid-way.
 */
package com.netease.dada.common.UI.dragLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Two children from XML: a top panel and a content panel drawn over it. The content starts below
 * the top panel (expanded); dragging it up slides it over the panel (collapsed), dragging it down
 * brings the panel back. A downward drag goes to the inner list instead while that list can still
 * scroll up.
 */
public class DragTopLayout extends FrameLayout {

    private static final int SETTLE_DURATION = 200;

    private View topView;
    private View contentView;
    /** Top of the content panel: 0 collapsed, the top panel's height expanded; -1 before layout. */
    private int contentTop = -1;
    /**
     * Panel height at the previous layout, used to tell that the content was expanded when the
     * panel resizes.
     */
    private int lastTopHeight = -1;
    private boolean overDrag = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Finger Y and contentTop when the drag began. Each move sets contentTop to dragStartTop plus
     * the finger's travel since then.
     */
    private float dragStartY;
    private int dragStartTop;
    private boolean dragging;
    private ValueAnimator settleAnimator;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Minimum travel in pixels before a move counts as a drag, taken from the platform's
        // scaled value.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * With overDrag false the content can't be pulled below the fully expanded position.
     */
    public DragTopLayout setOverDrag(boolean overDrag) {
        this.overDrag = overDrag;
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order in XML is fixed: index 0 is the panel and index 1 the content; any other
        // children are ignored.
        topView = getChildAt(0);
        contentView = getChildAt(1);
    }

    private int topHeight() {
        return topView == null ? 0 : topView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView == null) {
            return;
        }
        // An expanded content follows the top panel when the panel changes height.
        if (contentTop < 0 || contentTop == lastTopHeight || contentTop > topHeight() && !dragging) {
            contentTop = topHeight();
        }
        lastTopHeight = topHeight();
        // super.onLayout put the content back at its layout position, so the offset moves it by
        // the difference to contentTop.
        contentView.offsetTopAndBottom(contentTop - contentView.getTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once tryStartDrag sets dragging, the gesture is taken from the children and the rest of
        // it goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev);
                }
                if (dragging) {
                    moveContentTo(dragStartTop + (int) (ev.getY() - dragStartY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                break;
        }
        // Always consumes the event, so moves keep arriving even when the touch began on an area
        // that no child handled.
        return true;
    }

    private void tryStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A drag starts only on a move longer than the touch slop that is at least as vertical as
        // it is horizontal.
        if (contentView == null || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return;
        }
        int maxTop = overDrag ? getHeight() : topHeight();
        // An upward drag collapses unless the content is already at 0. A downward drag expands
        // unless the content is at maxTop or the list under the finger can still scroll up; in
        // that case the list gets the gesture.
        boolean collapse = dy < 0 && contentTop > 0;
        boolean expand = dy > 0 && contentTop < maxTop && !canScrollUp(contentView, ev.getRawX(), ev.getRawY());
        if (collapse || expand) {
            if (settleAnimator != null) {
                settleAnimator.cancel();
            }
            dragging = true;
            // The start is taken at this event, not at ACTION_DOWN, so the content doesn't jump by
            // the slop distance.
            dragStartY = ev.getY();
            dragStartTop = contentTop;
            if (getParent() != null) {
                // Keeps ancestors from claiming the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Whether a view under the touch point (inside view) can still scroll up.
     */
    private static boolean canScrollUp(View view, float rawX, float rawY) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Only views that contain the touch point on screen count, so a scrollable list beside the
        // finger doesn't block expanding.
        if (rawX < location[0] || rawX >= location[0] + view.getWidth()
                || rawY < location[1] || rawY >= location[1] + view.getHeight()) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Checks children depth first; any one that can scroll up is enough.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void moveContentTo(int top) {
        int maxTop = overDrag ? getHeight() : topHeight();
        // Clamps to 0..maxTop. With overDrag the content can reach the layout's bottom; otherwise
        // it stops at the panel's height.
        top = Math.max(0, Math.min(maxTop, top));
        // offsetTopAndBottom moves by a delta, so the change from the current contentTop is what
        // gets applied.
        contentView.offsetTopAndBottom(top - contentTop);
        contentTop = top;
        invalidate();
    }

    /**
     * Released: goes to expanded or collapsed, whichever is nearer (an over-drag springs back).
     */
    private void settle() {
        // For example, with topHeight 300, a release at 160 goes to 300, a release at 140 goes to
        // 0, and an over-drag at 500 goes back to 300.
        int target = contentTop >= topHeight() / 2 ? topHeight() : 0;
        settleAnimator = ValueAnimator.ofInt(contentTop, target);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through moveContentTo, so the animation uses the same clamping
                // and offset as a finger drag.
                moveContentTo((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.start();
    }
}
