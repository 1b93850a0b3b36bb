/*
 * Stands in for Tencent iLive's AVRootView, the view that renders a call's video: a FrameLayout
 * holding four AVVideoView windows, index 0 filling it and 1 to 3 small ones stacked at the top
 * end. The stand-in's ILVCallManager puts users' streams into the windows (bindUser) and takes them
 * away when the call ends (clearUsers); the app swaps and closes windows.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    private static final int VIEW_COUNT = 4;
    private static final int SMALL_WIDTH_DP = 90;
    private static final int SMALL_HEIGHT_DP = 120;

    private final AVVideoView[] views = new AVVideoView[VIEW_COUNT];

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int smallWidth = dp(SMALL_WIDTH_DP);
        int smallHeight = dp(SMALL_HEIGHT_DP);
        for (int i = 0; i < VIEW_COUNT; i++) {
            views[i] = new AVVideoView(context);
            LayoutParams params;
            if (i == 0) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                params = new LayoutParams(smallWidth, smallHeight, Gravity.TOP | Gravity.END);
                params.topMargin = (i - 1) * smallHeight;
            }
            addView(views[i], params);
        }
    }

    public void setAutoOrientation(boolean autoOrientation) {
    }

    /**
     * Where the small windows sit (taken only: they stay at the top end).
     */
    public void setGravity(int gravity) {
    }

    public AVVideoView getViewByIndex(int index) {
        if (index < 0 || index >= VIEW_COUNT) {
            return null;
        }
        return views[index];
    }

    /**
     * Swaps the streams (and mirroring) shown in two windows.
     */
    public void swapVideoView(int index1, int index2) {
        AVVideoView a = getViewByIndex(index1);
        AVVideoView b = getViewByIndex(index2);
        if (a == null || b == null || a == b) {
            return;
        }
        String id = a.getIdentifier();
        boolean mirror = a.isMirror();
        a.setIdentifier(b.getIdentifier());
        a.setMirror(b.isMirror());
        b.setIdentifier(id);
        b.setMirror(mirror);
    }

    /**
     * Empties the window that shows this user's stream; false when none shows it.
     */
    public boolean closeUserView(String identifier, int srcType, boolean bRemove) {
        for (AVVideoView view : views) {
            if (view.getIdentifier().length() > 0 && view.getIdentifier().equals(identifier)) {
                view.setIdentifier("");
                return true;
            }
        }
        return false;
    }

    public void onDestory() {
        clearUsers();
    }

    /**
     * Used by the stand-in's ILVCallManager: shows the user's stream in the first empty window,
     * unless a window shows it already.
     */
    public void bindUser(String identifier) {
        for (AVVideoView view : views) {
            if (view.getIdentifier().equals(identifier)) {
                return;
            }
        }
        for (AVVideoView view : views) {
            if (view.getIdentifier().length() == 0) {
                view.setIdentifier(identifier);
                return;
            }
        }
    }

    /**
     * Used by the stand-in's ILVCallManager when a call ends: empties every window.
     */
    public void clearUsers() {
        for (AVVideoView view : views) {
            view.setIdentifier("");
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
