/*
 * Resolves a picked image's Uri to a file path in stages. getImageAbsolutePath chooses a route by
 * scheme, and by whether the Uri belongs to a documents provider. getDocumentPath maps three known
 * document authorities either to a path or to a query, and getDataColumn reads the _data column
 * from the content Uri that results. If a content Uri still yields no path, copyToCache streams
 * its bytes into the cache's "picked" folder so the caller gets a path anyway.
 */
package cn.drabefen.beautychat.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Turns the Uri that a gallery or document picker hands back into a file path. */
public class AlbumImageUtil {

    /**
     * The absolute path of the picked image. file: Uris give their path; documents of the
     * external-storage, downloads and media providers and other content: Uris are looked up in
     * their provider's "_data" column. Where the provider gives no path, the image is copied into
     * the app's cache folder and that copy's path is returned. Null if the image cannot be read.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String path = null;
        // A file: Uri returns its path at once, without checking that the file exists.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // A content Uri whose lookups gave null, including one from an unknown document authority,
        // falls back to copying. Uris of other schemes end here with null.
        if (path == null && ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            // A docId such as "primary:DCIM/a.jpg" splits into two parts and becomes the external
            // storage folder plus "/DCIM/a.jpg". Ids of other volumes fall through to null and so
            // to the copy.
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id holds the file path after its four-character prefix. Any other id is
            // parsed as a numeric downloads row id.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            // Media ids have the form "type:rowId". For example, "image:42" queries the external
            // images table for _ID = 42; a type other than image, video or audio gives null.
            if (split.length == 2) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            // Asks only for the _data column. No rows, a missing column, or a provider exception
            // (logged) all end in null.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file is named by the current time and gets a .jpg ending whatever the picked image's
        // real format is.
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A provider may hand back no stream; that returns null before any output file is
            // opened.
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            // The copy stays in the cache folder until DataCleanManager.cleanApplicationData
            // empties that folder.
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
