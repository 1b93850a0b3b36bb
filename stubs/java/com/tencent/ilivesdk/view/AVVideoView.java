/*
 * Stands in for Tencent iLive's AVVideoView, one video window of an AVRootView. The stand-in draws
 * no video: a window showing a user's stream is a black area, an empty one is hidden. It tells its
 * first-frame listener once, as soon as it shows a stream, with the stand-in stream's size; taps
 * go to the gesture listener the app sets.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AVVideoView extends View {
    public interface RecvFirstFrameListener {
        void onFirstFrameRecved(int width, int height, int angle, String identifier);
    }

    /** Size of the stand-in's video stream. */
    static final int STREAM_WIDTH = 640;
    static final int STREAM_HEIGHT = 480;

    private String identifier = "";
    private boolean mirror;
    private GestureDetector gestureDetector;
    private RecvFirstFrameListener firstFrameListener;
    private boolean firstFrameReported;

    public AVVideoView(Context context) {
        this(context, null);
    }

    public AVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    /**
     * The id of the user whose stream this window shows, or "" when it shows none.
     */
    public String getIdentifier() {
        return identifier;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setDragable(boolean dragable) {
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    public void setRecvFirstFrameListener(RecvFirstFrameListener listener) {
        firstFrameListener = listener;
        firstFrameReported = false;
        reportFirstFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier == null ? "" : identifier;
        boolean showing = this.identifier.length() > 0;
        setBackgroundColor(showing ? Color.BLACK : Color.TRANSPARENT);
        setVisibility(showing ? VISIBLE : INVISIBLE);
        reportFirstFrame();
    }

    private void reportFirstFrame() {
        if (firstFrameListener == null || firstFrameReported || identifier.length() == 0) {
            return;
        }
        firstFrameReported = true;
        final RecvFirstFrameListener listener = firstFrameListener;
        final String id = identifier;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFirstFrameRecved(STREAM_WIDTH, STREAM_HEIGHT, 0, id);
            }
        });
    }
}
