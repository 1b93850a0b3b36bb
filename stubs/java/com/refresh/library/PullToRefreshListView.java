/*
 * Stand-in for the pull-to-refresh library's list (com.refresh.library.PullToRefreshListView): a
 * PullToRefreshBase around a ListView. Its indicators are the list's own first header row (so item
 * positions count one header before the adapter's rows) and last footer row, both of no height
 * while idle. A downward drag at the top refreshes from the start; scrolling the list until its
 * last row shows (after it was scrolled off its first row) refreshes from the end once, until the
 * list leaves its end again. The app's scroll listener, set here or on getRefreshableView(), still
 * hears every scroll.
 */
package com.refresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private static final int INDICATOR_HEIGHT_DP = 50;
    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_LOADING = "正在加载...";

    private TextView headerText;
    private TextView footerText;
    private boolean wasAtEnd;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView list = new InternalListView(context);
        list.setId(android.R.id.list);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(false);

        headerText = newIndicatorText(context);
        FrameLayout header = new FrameLayout(context);
        header.addView(headerText);
        list.addHeaderView(header, null, false);

        footerText = newIndicatorText(context);
        FrameLayout footer = new FrameLayout(context);
        footer.addView(footerText);
        list.addFooterView(footer, null, false);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getVisibility() != VISIBLE || list.getAdapter() == null || list.getChildCount() == 0) {
            return true;
        }
        // position 0 is the indicator row, of no height while idle: the list is at its top when
        // it or the row after it is the first shown and starts at the top edge
        return list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected void onPullFromStart(int distance, boolean overThreshold) {
        show(headerText, overThreshold ? TEXT_RELEASE : TEXT_PULL, distance);
    }

    @Override
    protected int getPullThreshold() {
        return indicatorHeight();
    }

    @Override
    protected void onRefreshingShown(boolean fromStart) {
        if (fromStart) {
            show(headerText, TEXT_REFRESHING, indicatorHeight());
        } else {
            show(footerText, TEXT_LOADING, indicatorHeight());
        }
    }

    @Override
    protected void onIndicatorsReset() {
        headerText.setVisibility(GONE);
        footerText.setVisibility(GONE);
    }

    private void show(TextView text, String label, int height) {
        text.setText(label);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
        params.height = height;
        text.setLayoutParams(params);
        text.setVisibility(VISIBLE);
    }

    private int indicatorHeight() {
        return Math.round(INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private static TextView newIndicatorText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        text.setVisibility(GONE);
        return text;
    }

    private void onListScrolled(ListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the last row is the adapter's last (the footer row has no height while idle)
        int lastRows = totalItemCount - list.getFooterViewsCount();
        boolean atEnd = lastRows > 0 && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= lastRows;
        if (atEnd && !wasAtEnd) {
            // after the layout pass that reported it, not inside it
            post(new Runnable() {
                @Override
                public void run() {
                    onReachedEnd();
                }
            });
        }
        wasAtEnd = atEnd;
    }

    /** The inner list: keeps its own scroll listener first and passes every scroll on to the app's. */
    private class InternalListView extends ListView {
        private AbsListView.OnScrollListener appScrollListener;

        InternalListView(Context context) {
            super(context);
            super.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (appScrollListener != null) {
                        appScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    onListScrolled(InternalListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
                    if (appScrollListener != null) {
                        appScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }

        @Override
        public void setOnScrollListener(AbsListView.OnScrollListener listener) {
            appScrollListener = listener;
        }
    }
}
