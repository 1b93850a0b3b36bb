/*
 * Stands in for Tencent LiteAV's TXCVideoPreprocessor, the beauty filter. The stand-in keeps the
 * style and levels it is given (readable by tests) and passes frames through unchanged.
 */
package com.tencent.liteav.beauty;

import android.content.Context;

public class TXCVideoPreprocessor {
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;

    public TXCVideoPreprocessor(Context context, boolean bGLContext) {
    }

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(int level) {
        ruddyLevel = level;
    }

    /**
     * Leaves the frame's bytes as they are and answers 0 (done): the stand-in has no filter.
     */
    public int processFrame(byte[] data, int width, int height, int angle, int srcFormat, int dstFormat) {
        return 0;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getWhitenessLevel() {
        return whitenessLevel;
    }

    public int getRuddyLevel() {
        return ruddyLevel;
    }
}
