package cn.drabefen.beautychat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A vertical picker wheel: a {@link TosGallery} that marks the centre row, where the selected
 * item comes to rest, with a line above and below it.
 */
public class WheelView extends TosGallery {

    private static final int LINE_COLOR = 0x807c40fd;

    private final Paint mLinePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        int midY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        float top = midY - itemHeight / 2f;
        float bottom = top + itemHeight;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, mLinePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mLinePaint);
    }
}
