/*
 * Stand-in for the TakePhoto library's picker (com.jph.takephoto.app.TakePhotoImpl): works through
 * the system's intents. Picks go to ACTION_GET_CONTENT (image/*, several when the limit is above 1)
 * or ACTION_PICK on the media store's images; a shot goes to MediaStore.ACTION_IMAGE_CAPTURE with
 * the caller's output Uri. onActivityResult turns what came back into files (a file: Uri is used as
 * it is, a content: Uri is copied into the cache directory), turns them upright by their EXIF
 * orientation when the options ask for it, and hands them to takeSuccess; a cancelled pick goes to
 * takeCancel, and a pick that gives no readable image to takeFail.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pick state (the shot's output Uri and the multi-pick limit) is kept across re-creation of
 * the activity by onSaveInstanceState and onCreate, so onActivityResult can still find the shot's
 * file and cut a multi-pick down to the limit; system pickers may return more than that.
 */
public class TakePhotoImpl implements TakePhoto {
    /** Request code of the picker started by onPickMultiple and onPickFromGallery. */
    private static final int REQUEST_CODE_PICK = 7001;
    /** Request code of the camera started by onPickFromCapture. */
    private static final int REQUEST_CODE_CAPTURE = 7002;

    private static final String STATE_OUTPUT_URI = "takephoto.outPutUri";
    private static final String STATE_LIMIT = "takephoto.limit";
    private static final String CACHE_DIR = "takephoto";

    private final Activity activity;
    private final TakeResultListener listener;
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private Uri outPutUri;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = Math.max(1, limit);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (this.limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        start(intent, REQUEST_CODE_PICK);
    }

    @Override
    public void onPickFromGallery() {
        this.limit = 1;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_CODE_PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(STATE_OUTPUT_URI);
            limit = savedInstanceState.getInt(STATE_LIMIT, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_OUTPUT_URI, outPutUri);
        outState.putInt(STATE_LIMIT, limit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK && requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (requestCode == REQUEST_CODE_CAPTURE) {
            if (outPutUri != null) {
                uris.add(outPutUri);
            }
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            listener.takeFail(new TResult(Collections.<TImage>emptyList()), "no image came back");
            return;
        }
        List<TImage> images = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                File file = toFile(uri);
                if (!file.isFile() || file.length() == 0) {
                    listener.takeFail(new TResult(images), "no image at " + uri);
                    return;
                }
                if (options.isCorrectImage()) {
                    file = upright(file);
                }
                images.add(new TImage(file.getAbsolutePath()));
            }
        } catch (IOException e) {
            listener.takeFail(new TResult(images), "could not read the image: " + e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(images));
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(Collections.<TImage>emptyList()), "no app to pick the image with");
        }
    }

    private File toFile(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = activity.getContentResolver();
        File target = newCacheFile(extensionOf(resolver, uri));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("nothing to read at " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }

    /** The file name extension for the Uri's MIME type; "jpg" when its provider names none. */
    private static String extensionOf(ContentResolver resolver, Uri uri) {
        String type;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException e) {
            type = null; // a provider that cannot name the type: the bytes are still readable
        }
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        return extension != null ? extension : "jpg";
    }

    /** A copy turned by the file's EXIF orientation, or the file itself when it needs no turn. */
    private File upright(File file) throws IOException {
        int degrees;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return file;
            }
        } catch (IOException e) {
            return file; // no EXIF to go by
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return file;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File target = newCacheFile("jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            turned.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return target;
    }

    private File newCacheFile(String extension) throws IOException {
        File dir = new File(activity.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return File.createTempFile("pick_", "." + extension, dir);
    }
}
