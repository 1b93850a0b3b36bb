package cn.drabefen.beautychat.util;

import android.os.Environment;

import java.io.File;

/** Where FileDownloader tasks of the app save their files; the settings page empties it with the cache. */
public class FileDownLoaderUtils {
    public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "beautychat" + File.separator + "download" + File.separator;
}
