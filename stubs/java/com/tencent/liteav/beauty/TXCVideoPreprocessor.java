/*
 * Stands in for Tencent LiteAV's TXCVideoPreprocessor, the beauty filter. The stand-in has no filter:
 * it takes the style and levels it is given and passes frames through unchanged.
 */
package com.tencent.liteav.beauty;

import android.content.Context;

public class TXCVideoPreprocessor {

    public TXCVideoPreprocessor(Context context, boolean bGLContext) {
    }

    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(int level) {
    }

    public void setWhitenessLevel(int level) {
    }

    public void setRuddyLevel(int level) {
    }

    /**
     * Leaves the frame's bytes as they are and answers 0 (done): the stand-in has no filter.
     */
    public int processFrame(byte[] data, int width, int height, int angle, int srcFormat, int dstFormat) {
        return 0;
    }
}
