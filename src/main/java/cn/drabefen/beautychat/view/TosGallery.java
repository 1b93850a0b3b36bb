package cn.drabefen.beautychat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A column of adapter items, all as tall as the first one, that scrolls vertically under the
 * finger, flings, and always comes to rest with one item centred. The centred item is the
 * selected one and is reported to the OnItemSelectedListener when the column stops.
 * <p>
 * With scroll cycle on, the column wraps round: after the last item comes the first again.
 * Items other than the selected one are drawn with the unselected alpha.
 * <p>
 * The children are the visible items from top to bottom, and each child's tag holds its child
 * index (an Integer), so a listener can reach the neighbours of the selected view through
 * {@code getChildAt(index - 1)} and {@code getChildAt(index + 1)}. A child stays the same view
 * while it remains on screen, so changes made to it (text size, colour, alpha) stay until it
 * scrolls away or the data changes.
 */
public class TosGallery extends TosAdapterView<Adapter> {

    /** Items shown when the height is not fixed by the parent. */
    private static final int ITEMS_WHEN_WRAPPED = 5;
    private static final int SNAP_DURATION = 200;

    private Adapter mAdapter;
    private int mItemCount;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private boolean mScrollCycle;
    private float mUnselectedAlpha = 1.0f;

    /** Height of one item in pixels; 0 until an item has been measured. */
    private int mItemHeight;
    /** Natural width of an item, for a wrap_content width. */
    private int mItemWidth;
    /** Scroll offset in pixels: item k is centred when it equals k * mItemHeight. */
    private int mScrollPos;

    /** Children on screen by item index (with scroll cycle, the index runs past the count). */
    private SparseArray<View> mActive = new SparseArray<>();
    /** Views that left the screen, handed to the adapter as convert views. */
    private final ArrayList<View> mScrap = new ArrayList<>();

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        setStaticTransformationsEnabled(true);
    }

    /** Layout params of the item views, as the adapters give them. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /** Shows the adapter's items with the first one selected. */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mActive.clear();
        mScrap.clear();
        mAdapter = adapter;
        mItemCount = adapter == null ? 0 : adapter.getCount();
        mItemHeight = 0;
        mItemWidth = 0;
        mScrollPos = 0;
        resetReportedSelection();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        layoutChildren();
        requestLayout();
        invalidate();
        checkSelectionChanged();
    }

    /** With cycle on, the items wrap round endlessly in both directions. */
    public void setScrollCycle(boolean scrollCycle) {
        if (mScrollCycle == scrollCycle) {
            return;
        }
        mScrollCycle = scrollCycle;
        if (!scrollCycle && mItemHeight > 0 && mSelectedPosition >= 0) {
            mScrollPos = mSelectedPosition * mItemHeight;
        }
        layoutChildren();
        invalidate();
    }

    /** Alpha of every item but the selected one. */
    public void setUnselectedAlpha(float unselectedAlpha) {
        mUnselectedAlpha = unselectedAlpha;
        invalidate();
    }

    /**
     * Selects the item at position. With animate and the view already on screen, the column
     * scrolls there; otherwise it jumps there at once, so getSelectedView() then returns it.
     */
    public void setSelection(int position, boolean animate) {
        if (mAdapter == null || position < 0 || position >= mItemCount) {
            return;
        }
        ensureItemSize();
        if (mItemHeight == 0) {
            return;
        }
        mScroller.forceFinished(true);
        int target = targetIndexFor(position) * mItemHeight;
        if (animate && getHeight() > 0 && isShown()) {
            mScroller.startScroll(0, mScrollPos, 0, target - mScrollPos, SNAP_DURATION);
            postInvalidateOnAnimation();
        } else {
            setScrollPos(target);
            checkSelectionChanged();
        }
    }

    @Override
    public View getSelectedView() {
        if (mItemCount == 0 || mItemHeight == 0) {
            return null;
        }
        return mActive.get(centreIndex());
    }

    /** Height of one item in pixels, 0 before any item has been measured. */
    int getItemHeight() {
        return mItemHeight;
    }

    // ---- positions ----

    /** Index of the item nearest the centre line. */
    private int centreIndex() {
        return Math.round((float) mScrollPos / mItemHeight);
    }

    /** Adapter position shown for an item index. */
    private int positionOf(int index) {
        return ((index % mItemCount) + mItemCount) % mItemCount;
    }

    private boolean hasIndex(int index) {
        return mScrollCycle || (index >= 0 && index < mItemCount);
    }

    /** The item index showing position that is nearest to the current one. */
    private int targetIndexFor(int position) {
        if (!mScrollCycle) {
            return position;
        }
        int centre = centreIndex();
        int delta = position - positionOf(centre);
        if (delta > mItemCount / 2) {
            delta -= mItemCount;
        } else if (delta < -mItemCount / 2) {
            delta += mItemCount;
        }
        return centre + delta;
    }

    private int clampScroll(int pos) {
        if (mScrollCycle || mItemHeight == 0) {
            return pos;
        }
        int max = (mItemCount - 1) * mItemHeight;
        return Math.max(0, Math.min(max, pos));
    }

    private void setScrollPos(int pos) {
        pos = clampScroll(pos);
        if (pos == mScrollPos && getChildCount() > 0) {
            return;
        }
        mScrollPos = pos;
        layoutChildren();
        invalidate();
    }

    // ---- children ----

    private View obtainView(int index) {
        View convert = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
        View child = mAdapter.getView(positionOf(index), convert, this);
        if (convert != null && child != convert) {
            mScrap.add(convert);
        }
        return child;
    }

    private ViewGroup.LayoutParams paramsOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            return generateDefaultLayoutParams();
        }
        return checkLayoutParams(lp) ? lp : generateLayoutParams(lp);
    }

    /** Measures one item to learn the item height (and natural width). */
    private void ensureItemSize() {
        if (mItemHeight > 0 || mAdapter == null || mItemCount == 0) {
            return;
        }
        View sample = mActive.size() > 0 ? mActive.valueAt(0) : null;
        if (sample == null) {
            sample = obtainView(Math.max(0, mSelectedPosition));
            mScrap.add(sample);
        }
        ViewGroup.LayoutParams lp = paramsOf(sample);
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        sample.measure(widthSpec, heightSpec);
        mItemHeight = sample.getMeasuredHeight();
        mItemWidth = sample.getMeasuredWidth();
    }

    /**
     * Puts on screen the items that the scroll offset makes visible, keeping the views of items
     * that stay visible, and places them. The centred item is always made, even before the view
     * has a size, so that getSelectedView() works right after setAdapter or setSelection.
     */
    private void layoutChildren() {
        if (mAdapter == null || mItemCount == 0) {
            removeAllViewsInLayout();
            mActive.clear();
            mSelectedPosition = INVALID_POSITION;
            return;
        }
        ensureItemSize();
        if (mItemHeight == 0) {
            return;
        }
        mScrollPos = clampScroll(mScrollPos);
        int contentTop = getPaddingTop();
        int contentBottom = getHeight() - getPaddingBottom();
        int midY = (contentTop + contentBottom) / 2;
        int centre = centreIndex();
        int first = centre;
        int last = centre;
        if (contentBottom > contentTop) {
            while (hasIndex(first - 1) && topOf(first - 1, midY) + mItemHeight > contentTop) {
                first--;
            }
            while (hasIndex(last + 1) && topOf(last + 1, midY) < contentBottom) {
                last++;
            }
        }

        // Items that left the screen give their views back as convert views.
        SparseArray<View> kept = new SparseArray<>();
        for (int i = 0; i < mActive.size(); i++) {
            int index = mActive.keyAt(i);
            View child = mActive.valueAt(i);
            if (index >= first && index <= last) {
                kept.put(index, child);
            } else {
                removeViewInLayout(child);
                mScrap.add(child);
            }
        }
        mActive = kept;

        // Kept views are already in order; new ones go in above or below them.
        for (int index = first; index <= last; index++) {
            if (mActive.get(index) == null) {
                View child = obtainView(index);
                addViewInLayout(child, index - first, paramsOf(child), true);
                mActive.put(index, child);
            }
        }

        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        int left = getPaddingLeft();
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        for (int index = first; index <= last; index++) {
            View child = mActive.get(index);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int widthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            int childLeft = left + (contentWidth - child.getMeasuredWidth()) / 2;
            int top = topOf(index, midY);
            child.layout(childLeft, top, childLeft + child.getMeasuredWidth(), top + mItemHeight);
            child.setTag(index - first);
        }
        mSelectedPosition = positionOf(centre);
    }

    private int topOf(int index, int midY) {
        return midY - mItemHeight / 2 + index * mItemHeight - mScrollPos;
    }

    private void onDataChanged() {
        int selected = mSelectedPosition;
        mItemCount = mAdapter.getCount();
        mScroller.forceFinished(true);
        // Every view is bound again for the new data.
        for (int i = 0; i < mActive.size(); i++) {
            mScrap.add(mActive.valueAt(i));
        }
        mActive.clear();
        removeAllViewsInLayout();
        if (mItemCount > 0) {
            selected = Math.max(0, Math.min(selected, mItemCount - 1));
            ensureItemSize();
            mScrollPos = selected * mItemHeight;
        }
        layoutChildren();
        requestLayout();
        invalidate();
        checkSelectionChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureItemSize();
        int wantedWidth = mItemWidth + getPaddingLeft() + getPaddingRight();
        int wantedHeight = mItemHeight * ITEMS_WHEN_WRAPPED + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setAlpha(child == getSelectedView() ? 1.0f : mUnselectedAlpha);
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- touch, fling and snap ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mItemCount == 0 || mItemHeight == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    startDrag();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                }
                if (mDragging) {
                    int dy = (int) (mLastY - ev.getY());
                    mLastY -= dy;
                    setScrollPos(mScrollPos + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        fling(-velocity);
                    } else {
                        snap();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    snap();
                }
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int snapTarget(int pos) {
        return clampScroll(Math.round((float) pos / mItemHeight) * mItemHeight);
    }

    private void fling(int velocityY) {
        int min = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
        int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (mItemCount - 1) * mItemHeight;
        mScroller.fling(0, mScrollPos, 0, velocityY, 0, 0, min, max);
        mScroller.setFinalY(snapTarget(mScroller.getFinalY()));
        postInvalidateOnAnimation();
    }

    /** Scrolls to the nearest item, or reports the selection when already resting on one. */
    private void snap() {
        int target = snapTarget(mScrollPos);
        if (target != mScrollPos) {
            mScroller.startScroll(0, mScrollPos, 0, target - mScrollPos, SNAP_DURATION);
            postInvalidateOnAnimation();
        } else {
            checkSelectionChanged();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setScrollPos(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                if (!mDragging) {
                    snap();
                }
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
