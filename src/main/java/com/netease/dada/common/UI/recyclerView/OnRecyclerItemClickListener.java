/*
 * Feeds every touch the RecyclerView reports into a gesture detector. The detector's listener
 * finds the row under the finger and calls the subclass's click or long-click method. The
 * longPressed flag links the two paths: it is cleared on each new down, set by the long-press
 * callback, and returned from onInterceptTouchEvent, so once a long press fires the RecyclerView
 * takes over the gesture.
 */
package com.netease.dada.common.UI.recyclerView;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView. It only watches the touches, so the
 * rows' own click listeners still run, but after a long press it takes the rest of the gesture: the
 * row gets a cancel instead of the lift, and no click.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;
    private boolean longPressed;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureListener());
    }

    public abstract void OnItemClick(RecyclerView.ViewHolder vh);

    public abstract void onLongClick(RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared on every down so that a long press in the previous gesture does not keep
            // intercepting the next one.
            longPressed = false;
        }
        // The detector sees each event whether or not it is intercepted, so it can time a long
        // press while the row still receives the touches.
        gestureDetector.onTouchEvent(e);
        return longPressed;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // After interception the remaining events come here instead, and they still reach the
        // detector so it sees the gesture end.
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap over no row, such as padding or the space between rows, reports nothing.
            if (child != null) {
                OnItemClick(recyclerView.getChildViewHolder(child));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Set first, so the next event passed to onInterceptTouchEvent is intercepted.
            longPressed = true;
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                onLongClick(recyclerView.getChildViewHolder(child));
            }
        }
    }
}
