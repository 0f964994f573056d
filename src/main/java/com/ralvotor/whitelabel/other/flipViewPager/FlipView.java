/*
 * Shows one adapter page at a time as this view's only child, building it fresh on each change.
 * The current page index is the shared state: showPage sets it, and the adapter observer,
 * setAdapter, flipTo and a fling all go through showPage. A fling starts a two-half rotation, and
 * the page is swapped while the view is edge-on. The listener hears about each page change made by
 * a flip or by flipTo.
 */
package com.ralvotor.whitelabel.other.flipViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one page of a list adapter at a time; a vertical fling flips to the next page (up) or
 * back (down), turning the page over its horizontal middle.
 */
public class FlipView extends FrameLayout {
    /**
     * The whole flip in milliseconds; each half (out to the edge, then back) takes 150.
     */
    private static final long FLIP_DURATION = 300;

    private ListAdapter adapter;
    private int currentPage;
    private OnFlipListener onFlipListener;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the page in range when the data changes. For example, page 5 with a new count
            // of 3 gives min(5, 2) = 2. An empty adapter gives max(0, -1) = 0, and showPage then
            // clears the views.
            showPage(Math.min(currentPage, Math.max(0, getPageCount() - 1)));
        }

        @Override
        public void onInvalidated() {
            showPage(0);
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the gesture; without it no
                // fling would be reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly horizontal fling is not handled, so onTouchEvent falls through to the
                // FrameLayout.
                if (Math.abs(velocityY) <= Math.abs(velocityX))
                    return false;
                // A negative velocityY is an upward fling and goes forward. At the first or last
                // page nothing flips, but the fling is still consumed.
                if (velocityY < 0 && currentPage < getPageCount() - 1)
                    flip(currentPage + 1);
                else if (velocityY > 0 && currentPage > 0)
                    flip(currentPage - 1);
                return true;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter so its later changes no longer redraw this view.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(dataSetObserver);
        currentPage = 0;
        showPage(0);
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page at once, without the flip.
     */
    public void flipTo(int page) {
        // Ignores any page outside 0..count-1, so every call does nothing while there is no
        // adapter or it is empty.
        if (page < 0 || page >= getPageCount())
            return;
        showPage(page);
        notifyFlip();
    }

    private int getPageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    private void flip(int page) {
        // The first half turns the page edge-on (90 degrees forward, -90 back). At that point the
        // page is swapped, the view jumps to the opposite edge and turns back to 0. The new page
        // therefore seems to come from the other side. The listener is told as the second half
        // starts.
        boolean forward = page > currentPage;
        animate().rotationX(forward ? 90 : -90).setDuration(FLIP_DURATION / 2).withEndAction(() -> {
            showPage(page);
            setRotationX(forward ? -90 : 90);
            animate().rotationX(0).setDuration(FLIP_DURATION / 2).start();
            notifyFlip();
        }).start();
    }

    private void notifyFlip() {
        if (onFlipListener != null)
            onFlipListener.onFlippedToPage(this, currentPage, adapter.getItemId(currentPage));
    }

    private void showPage(int page) {
        if (adapter == null || getPageCount() == 0) {
            removeAllViews();
            currentPage = 0;
            return;
        }
        currentPage = page;
        // Passing null as the convertView makes the adapter build a new view on every page change;
        // the previous view is then removed.
        View view = adapter.getView(page, null, this);
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only feeds the detector and never intercepts, so children keep their touches while a
        // vertical fling over them is still seen.
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, this view takes the gesture whenever no child did.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Called after a flip or flipTo, not when setAdapter or a data change moves the page.
     */
    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }
}
