package cn.drabefen.beautychat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

/**
 * One barrage (danmaku) item of {@link BarrageView}: the sender's round avatar, name and message,
 * moving from right to left along one row. Positions are the view's own x and y.
 */
public class CustomDanmakuItem extends FrameLayout implements IDanmakuItem {

    public CircleImageView avatarIv;
    public TextView nameTv;
    public TextView contentTv;

    private float mSpeedFactor = 1.0f;

    public CustomDanmakuItem(Context context) {
        this(context, null);
    }

    public CustomDanmakuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_danmaku, this, true);
        avatarIv = (CircleImageView) findViewById(R.id.danmaku_avatar_iv);
        nameTv = (TextView) findViewById(R.id.danmaku_name_tv);
        contentTv = (TextView) findViewById(R.id.danmaku_content_tv);
    }

    @Override
    public void doDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(getX(), getY());
        draw(canvas);
        canvas.restoreToCount(save);
    }

    /** Out once the item has moved wholly past the left edge. */
    @Override
    public boolean isOut() {
        return getCurrX() + getDanmakuWidth() < 0;
    }

    @Override
    public float getSpeedFactor() {
        return mSpeedFactor;
    }

    @Override
    public void setSpeedFactor(float factor) {
        mSpeedFactor = factor;
    }

    @Override
    public void setStartPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    @Override
    public int getCurrX() {
        return (int) getX();
    }

    @Override
    public void setCurrX(int x) {
        setX(x);
    }

    @Override
    public int getCurrY() {
        return (int) getY();
    }

    @Override
    public int getDanmakuWidth() {
        if (getWidth() > 0) {
            return getWidth();
        }
        measureContent();
        return getMeasuredWidth();
    }

    @Override
    public int getDanmakuHeight() {
        if (getHeight() > 0) {
            return getHeight();
        }
        measureContent();
        return getMeasuredHeight();
    }

    private void measureContent() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
    }

    /**
     * Whether this item, running behind another on the same row, overlaps it now or would catch
     * up with it before the other has left the screen.
     */
    @Override
    public boolean willHit(IDanmakuItem another) {
        if (another.getCurrY() != getCurrY()) {
            return false;
        }
        int otherRight = another.getCurrX() + another.getDanmakuWidth();
        int gap = getCurrX() - otherRight;
        if (gap < 0) {
            return true;
        }
        if (getSpeedFactor() <= another.getSpeedFactor() || another.getSpeedFactor() <= 0) {
            return false;
        }
        // While the other covers otherRight, this one gains in proportion to the speed difference.
        float gained = otherRight * (getSpeedFactor() / another.getSpeedFactor() - 1);
        return gained > gap;
    }

    @Override
    public void release() {
        clearAnimation();
        avatarIv.setImageDrawable(null);
    }

    @Override
    public void setTextColor(int color) {
        contentTv.setTextColor(color);
    }

    @Override
    public void setTextSize(int size) {
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
