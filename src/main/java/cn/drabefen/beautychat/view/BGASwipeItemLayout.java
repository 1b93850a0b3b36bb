package cn.drabefen.beautychat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row that is swiped to the left to reveal actions behind it.
 * <p>
 * It holds two children: the first is the bottom view (the actions, such as a delete button),
 * kept at the right edge; the second is the top view (the row's content), which slides left by up
 * to the bottom view's width. The bottom view shows only where the top view has moved away.
 * <p>
 * Released past half way (or flung left) the row opens, otherwise it closes. A tap on an open row
 * closes it; a tap on a closed row is passed to the enclosing list as an item click. The delegate
 * hears when a swipe starts to open a closed row and when the row has come to rest open or
 * closed.
 */
public class BGASwipeItemLayout extends FrameLayout {

    private static final int SETTLE_DURATION = 250;

    /** Told how the row moves. */
    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private BGASwipeItemLayoutDelegate mDelegate;
    /** How far the top view is moved left of its place, 0 when closed. */
    private int mOffset;
    private boolean mOpened;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mTracking;

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** Closes at once. The delegate is not told: the caller closing it knows. */
    public void close() {
        mScroller.forceFinished(true);
        setOffset(0);
        mOpened = false;
    }

    /** Slides closed; the delegate hears of it when the row has come to rest. */
    public void closeWithAnim() {
        settle(false);
    }

    private View bottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View topView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int openDistance() {
        View bottom = bottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = bottomView();
        View topView = topView();
        if (bottomView == null) {
            return;
        }
        int bw = bottomView.getMeasuredWidth();
        int edge = getWidth() - getPaddingRight();
        bottomView.layout(edge - bw, bottomView.getTop(), edge, bottomView.getBottom());
        mOffset = mOpened ? bw : Math.min(mOffset, bw);
        topView.offsetLeftAndRight(-mOffset);
        bottomView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
    }

    private void setOffset(int offset) {
        View topView = topView();
        if (topView == null) {
            return;
        }
        offset = Math.max(0, Math.min(openDistance(), offset));
        topView.offsetLeftAndRight(mOffset - offset);
        mOffset = offset;
        bottomView().setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        View topView = topView();
        if (child != bottomView() || topView == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int save = canvas.save();
        canvas.clipRect(topView.getRight(), 0, getWidth(), getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isHorizontalSwipe(ev)) {
                    startDrag();
                    mLastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topView() == null) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mDragging = false;
                mTracking = true;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    startDrag();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isHorizontalSwipe(ev)) {
                    startDrag();
                }
                if (mDragging) {
                    int dx = (int) (ev.getX() - mLastX);
                    mLastX += dx;
                    setOffset(mOffset - dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    boolean open;
                    if (velocity < -mMinFlingVelocity) {
                        open = true;
                    } else if (velocity > mMinFlingVelocity) {
                        open = false;
                    } else {
                        open = mOffset > openDistance() / 2;
                    }
                    settle(open);
                } else if (mTracking) {
                    onTap();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle(mOffset > openDistance() / 2);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        return dx > mTouchSlop && dx > dy;
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mOffset == 0 && !mOpened && mDelegate != null) {
            mDelegate.onBGASwipeItemLayoutStartOpen(this);
        }
    }

    private void endTouch() {
        mDragging = false;
        mTracking = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /** An open row closes; a closed one reports an item click to the list it sits in. */
    private void onTap() {
        if (mOffset > 0) {
            closeWithAnim();
            return;
        }
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }

    // ---- settling ----

    /** Slides open or closed; the state is reported once the row has come to rest. */
    private void settle(boolean open) {
        int target = open ? openDistance() : 0;
        mScroller.forceFinished(true);
        mScroller.startScroll(mOffset, 0, target - mOffset, 0, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        setOffset(mScroller.getCurrX());
        if (!mScroller.isFinished()) {
            postInvalidateOnAnimation();
            return;
        }
        if (mOffset > 0 && mOffset == openDistance()) {
            if (!mOpened) {
                mOpened = true;
                if (mDelegate != null) {
                    mDelegate.onBGASwipeItemLayoutOpened(this);
                }
            }
        } else if (mOffset == 0 && mOpened) {
            mOpened = false;
            if (mDelegate != null) {
                mDelegate.onBGASwipeItemLayoutClosed(this);
            }
        }
    }
}
