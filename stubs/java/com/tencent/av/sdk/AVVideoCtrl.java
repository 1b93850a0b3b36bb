/*
 * Stands in for Tencent AV's AVVideoCtrl, the local video device. The stand-in has no camera:
 * getCamera and getCameraHandler answer null, and the pre-process callback the app sets is taken
 * only (no frames are captured, so it is not called).
 */
package com.tencent.av.sdk;

public class AVVideoCtrl {
    /**
     * One captured frame: its bytes, size and rotation.
     */
    public static class VideoFrame {
        public byte[] data;
        public int width;
        public int height;
        public int rotate;
    }

    public interface LocalVideoPreProcessCallback {
        void onFrameReceive(VideoFrame frame);
    }

    /**
     * The android.hardware.Camera in use: none in the stand-in.
     */
    public Object getCamera() {
        return null;
    }

    /**
     * The Handler of the camera thread: none in the stand-in.
     */
    public Object getCameraHandler() {
        return null;
    }

    public boolean setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        return true;
    }
}
