/*
 * Builds a frosted background for toView from what fromView shows. applyBlur draws fromView,
 * shifted to line up with toView, into a bitmap shrunk by scaleFactor, then blurs it with boxBlur.
 * boxBlur runs blurPass over rows into a temporary array and then over columns back. index
 * addresses pixels in either direction, and clamp repeats the edge pixels. The method needs
 * laid-out views, because it reads their sizes and positions.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Frosted glass: the part of fromView that toView covers, drawn at 1/scaleFactor of its size,
 * blurred with a box blur of the given radius (in the small picture's pixels), then stretched
 * back as toView's background.
 */
public class Fglass {

    public static void applyBlur(Context context, View fromView, View toView, float scaleFactor, float radius) {
        // toView's size is used when it has one; fromView's size serves only while toView is still
        // unmeasured.
        int width = toView.getWidth() > 0 ? toView.getWidth() : fromView.getWidth();
        int height = toView.getHeight() > 0 ? toView.getHeight() : fromView.getHeight();
        if (width <= 0 || height <= 0 || scaleFactor <= 0) {
            return;
        }
        // For example, 1080 x 1920 with scaleFactor 8 gives a 135 x 240 bitmap. Math.max keeps a
        // tiny view from producing a zero-sized bitmap.
        int smallWidth = Math.max(1, (int) (width / scaleFactor));
        int smallHeight = Math.max(1, (int) (height / scaleFactor));
        Bitmap bitmap = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        // Lines fromView up with toView when they do not start at the same place in their parent.
        canvas.translate(fromView.getLeft() - toView.getLeft(), fromView.getTop() - toView.getTop());
        fromView.draw(canvas);

        boxBlur(bitmap, Math.round(radius));
        toView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /** Horizontal then vertical running-mean blur over (2 * radius + 1) pixels, edges clamped. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pixels, tmp, w, h, radius, true);
        blurPass(tmp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // Channel sums over the window centred on pixel 0, with positions before the start
            // clamped to pixel 0. For radius 2 the window holds pixels 0, 0, 0, 1 and 2.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step by dropping the pixel at i - radius and adding the
                // one at i + radius + 1. Each output pixel therefore costs the same work whatever
                // the radius.
                int pOut = in[index(line, clamp(i - radius, length), w, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
