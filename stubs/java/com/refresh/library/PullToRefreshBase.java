/*
 * Stand-in for the pull-to-refresh library's base view (com.refresh.library.PullToRefreshBase): a
 * vertical LinearLayout around a refreshable view. A downward drag while that view is at its start
 * (or empty) pulls an indicator out; let go beyond its height, it refreshes and calls
 * onPullDownToRefresh (OnRefreshListener2) or onRefresh (OnRefreshListener). Subclasses start a
 * refresh from the end (onPullUpToRefresh) when the view is scrolled to its last item. The listener
 * ends a refresh with onRefreshComplete. Without code to drag, setRefreshing() starts a refresh
 * from the start, and onRefreshStart() only shows the refreshing indicator, calling no listener.
 */
package com.refresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** A pull moves the indicator by half the finger's distance. */
    private static final float FRICTION = 2.0f;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private int pullDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its start (or nothing), so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Shows the start indicator pulled out by distance px; overThreshold: letting go refreshes. */
    protected abstract void onPullFromStart(int distance, boolean overThreshold);

    /** The pull distance, in px, beyond which letting go refreshes. */
    protected abstract int getPullThreshold();

    /** Shows the refreshing indicator at the start or at the end. */
    protected abstract void onRefreshingShown(boolean fromStart);

    /** Hides every indicator. */
    protected abstract void onIndicatorsReset();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
        this.onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
        this.onRefreshListener = null;
    }

    /** Starts a refresh from the start and calls the listener. */
    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(true);
        }
    }

    /** Shows the refreshing indicator at the start without calling a listener. */
    public void onRefreshStart() {
        refreshing = true;
        onRefreshingShown(true);
    }

    public void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        onIndicatorsReset();
    }

    /** A refresh from the end, for subclasses that see their view reach its last item. */
    protected void onReachedEnd() {
        if (!refreshing) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean fromStart) {
        if (onRefreshListener == null && onRefreshListener2 == null) {
            onIndicatorsReset(); // nobody to refresh and to end it
            return;
        }
        refreshing = true;
        onRefreshingShown(fromStart);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (fromStart) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    private boolean mayPullFromStart() {
        return isEnabled() && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mayPullFromStart()) {
            beingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                    initialY += touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mayPullFromStart()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached only when no child took the touch (for example the list is empty and hidden)
                if (isReadyForPullStart()) {
                    initialY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                    initialY += touchSlop;
                }
                if (beingDragged) {
                    pullDistance = Math.max(0, Math.round((event.getY() - initialY) / FRICTION));
                    onPullFromStart(pullDistance, pullDistance >= getPullThreshold());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= getPullThreshold()) {
                        startRefresh(true);
                    } else {
                        onIndicatorsReset();
                    }
                    pullDistance = 0;
                }
                return true;
        }
        return true;
    }
}
