package cn.drabefen.beautychat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.drabefen.beautychat.interfaces.ObservableScrollViewListener;

/**
 * A ScrollView that tells an {@link ObservableScrollViewListener} every time its scroll position
 * changes.
 */
public class ObservableScrollView extends ScrollView {

    private ObservableScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ObservableScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
