// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh, not served): wraps a
// scrolling view; pulling down past its top asks for a refresh, pulling up past its end asks for the next page.
// The request stays open until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Unlike the library, this stub draws no loading header or footer and does not move the view while
 * it is pulled. It has no Mode, so pulls in both directions always ask for a refresh, where the
 * library's default mode allows only pull-down.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** How far, in dp, the list must be pulled past its edge to ask for a refresh. */
    private static final int PULL_DISTANCE_DP = 64;

    private final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * The library also takes a single-callback OnRefreshListener, but this stub takes only
     * OnRefreshListener2.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                pulling = (dy > touchSlop && !refreshableView.canScrollVertically(-1))
                        || (dy < -touchSlop && !refreshableView.canScrollVertically(1));
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            pulling = false;
            float dy = event.getY() - downY;
            float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
            if (onRefreshListener != null && Math.abs(dy) >= distance) {
                refreshing = true;
                if (dy > 0) {
                    onRefreshListener.onPullDownToRefresh(this);
                } else {
                    onRefreshListener.onPullUpToRefresh(this);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
