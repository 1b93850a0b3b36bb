package cn.drabefen.beautychat.util;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** The "clear cache" of the settings page. */
public class DataCleanManager {

    /** Total size of the files under the folder, formatted as in formatSize. */
    public static String getCacheSize(File dir) {
        return formatSize(getFolderSize(dir));
    }

    /**
     * Empties the app's caches: Fresco's memory and disk caches, then everything left in the
     * internal and the external cache folders. Preferences, databases and files are left alone, so
     * the user stays signed in.
     */
    public static void cleanApplicationData(Context context) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /** "0K" for nothing, then KB, MB, GB or TB with two decimals (1024 to a step), e.g. "1.50MB". */
    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
