package cn.drabefen.beautychat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload. thirdCompress (the strongest of the steps) scales the picture so
 * its longer side is at most MAX_SIDE pixels, turns it upright by its EXIF orientation, and writes
 * it as a JPEG of quality QUALITY into the app's cache folder. Slow: call off the main thread.
 */
public class CompressImgUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    /** A picture already within MAX_SIDE and no larger than this is sent as it is. */
    private static final long SMALL_ENOUGH_BYTES = 150 * 1024;

    private static CompressImgUtils instance;

    private final File cacheDir;

    private CompressImgUtils(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "compress");
    }

    public static synchronized CompressImgUtils get(Context context) {
        if (instance == null) {
            instance = new CompressImgUtils(context);
        }
        return instance;
    }

    /** The compressed copy of the file, or the file itself if it is small already or not a picture it can decode. */
    public File thirdCompress(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return file;
        }
        int longer = Math.max(width, height);
        int degrees = readRotation(file);
        if (longer <= MAX_SIDE && degrees == 0 && file.length() <= SMALL_ENOUGH_BYTES) {
            return file;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }

        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f || degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            bitmap.recycle();
            return file;
        }
        File out = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
                return file;
            }
            fos.flush();
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int readRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
