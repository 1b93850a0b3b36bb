package cn.drabefen.beautychat.view.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even gaps between the cells of a GridLayoutManager: the given spacing (in dp) between columns
 * and below every row of cells. Items that span the whole width, such as a header, get no gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public GridSpacingItemDecoration(Context context, float spacingDp) {
        mSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = lp.getSpanIndex();
        int spanSize = lp.getSpanSize();
        if (spanIndex < 0 || spanSize >= spanCount) {
            return;
        }
        // Each cell gives up the same width, so the columns stay equal.
        outRect.left = spanIndex * mSpacing / spanCount;
        outRect.right = mSpacing - (spanIndex + spanSize) * mSpacing / spanCount;
        outRect.bottom = mSpacing;
    }
}
