package cn.drabefen.beautychat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView placed inside another scrolling container. While it can still scroll in the
 * direction of the finger it keeps the gesture from its parents; at its top or bottom end it lets
 * them take the gesture, so the outer page scrolls on.
 */
public class InnerScrollView extends ScrollView {

    private float mLastY;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                keepGesture(canScrollVertically(-1) || canScrollVertically(1));
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (dy > 0) {
                    // Finger moving down: the content scrolls towards its top.
                    keepGesture(canScrollVertically(-1));
                } else if (dy < 0) {
                    keepGesture(canScrollVertically(1));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                keepGesture(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void keepGesture(boolean keep) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(keep);
        }
    }
}
