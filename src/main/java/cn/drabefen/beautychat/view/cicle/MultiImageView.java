/*
 * Lays out a post's pictures in a grid of Fresco drawee views, one image request per child.
 * setList keeps one child per picture and sets each child's request, adding a blur postprocessor
 * for pictures marked isBlur. onMeasure derives a single cell size from the width and the picture
 * count. onLayout then places the children row by row, columns() to a row, with a gap between
 * cells.
 */
package cn.drabefen.beautychat.view.cicle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import cn.drabefen.beautychat.bean.PhotoInfo;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a post as a grid: one picture alone is shown large in its own proportions
 * (PhotoInfo w and h); four make a 2 x 2 square; any other number fills rows of three. Pictures
 * marked isBlur (paid pictures not yet paid for) are shown blurred. A tap on a picture reports its
 * index to the OnItemClickListener.
 */
public class MultiImageView extends ViewGroup {

    /** Told which picture was tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int GAP_DP = 4;
    /** Blurred pictures are scaled down by this factor and back up. */
    private static final int BLUR_FACTOR = 24;

    private final int mGap;
    private final List<PhotoInfo> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_DP,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setList(List<PhotoInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // Views are only removed from or added at the end, so each kept child stays at its index
        // and the index its click listener holds still matches.
        while (getChildCount() > mList.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < mList.size()) {
            addView(newImageView(getChildCount()));
        }
        for (int i = 0; i < mList.size(); i++) {
            PhotoInfo info = mList.get(i);
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(info.url == null ? "" : info.url));
            if (info.isBlur) {
                request.setPostprocessor(new BlurPostprocessor());
            }
            ((SimpleDraweeView) getChildAt(i)).setImageRequest(request.build());
        }
        requestLayout();
    }

    private SimpleDraweeView newImageView(final int index) {
        SimpleDraweeView view = new SimpleDraweeView(getContext());
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.getHierarchy().setPlaceholderImage(new ColorDrawable(0xffeeeeee));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, index);
                }
            }
        });
        return view;
    }

    private int columns() {
        int count = mList.size();
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mList.size();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        if (count == 0 || available <= 0) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int cellWidth;
        int cellHeight;
        if (count == 1) {
            PhotoInfo info = mList.get(0);
            // A single picture is two thirds of the width wide and as tall as its proportions
            // give: available 900 with w 400 and h 600 makes a 600 x 900 cell. With w of 0 the
            // cell is square.
            cellWidth = available * 2 / 3;
            cellHeight = info.w > 0 ? cellWidth * info.h / info.w : cellWidth;
        } else {
            // Any other count uses a third of the width less two gaps, so a 2 x 2 square of four
            // takes two thirds of the width. Available 900 and gap 12 give cells of 292.
            cellWidth = (available - 2 * mGap) / 3;
            cellHeight = cellWidth;
        }
        // Rows round up: five pictures in three columns take (5 + 2) / 3 = 2 rows.
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Gaps lie only between rows, so two rows of 292 with gap 12 make 596 plus padding. The
        // width takes what the parent offers, even when the cells fill less.
        int height = rows * cellHeight + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % columns;
            int row = i / columns;
            // Every child has the same measured size, so for cells of 292 and gap 12 the columns
            // start 0, 304 and 608 past the left padding.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + mGap);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + mGap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /** Blurs a picture by shrinking it and drawing it back at full size with filtering. */
    private static class BlurPostprocessor extends BasePostprocessor {
        @Override
        public void process(Bitmap dest, Bitmap source) {
            // A 1200 x 800 picture shrinks to 50 x 33; Math.max keeps each side at least one
            // pixel. Drawing the small copy over the whole of dest with bitmap filtering smooths
            // it into a blur.
            int w = Math.max(1, source.getWidth() / BLUR_FACTOR);
            int h = Math.max(1, source.getHeight() / BLUR_FACTOR);
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            new Canvas(dest).drawBitmap(small, null, new Rect(0, 0, dest.getWidth(), dest.getHeight()), paint);
            // createScaledBitmap can return the source itself, which is still in use and is left
            // alone.
            if (small != source) {
                small.recycle();
            }
        }

        @Override
        public String getName() {
            return "MultiImageViewBlur";
        }

        @Override
        public CacheKey getPostprocessorCacheKey() {
            // The key names the factor, so results blurred with another factor are kept apart in
            // the cache.
            return new SimpleCacheKey("blur" + BLUR_FACTOR);
        }
    }
}
