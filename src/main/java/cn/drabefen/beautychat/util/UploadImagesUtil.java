package cn.drabefen.beautychat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.drabefen.beautychat.config.FilesPath;
import cn.drabefen.beautychat.config.UrlConstants;

import com.jph.takephoto.app.TakePhoto;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Choosing a picture for upload: showDialog hands camera or gallery to the activity's TakePhoto;
 * startActionCrop opens the system's crop screen (RESULT_CROP_CODE, the code InitAccountActivity's
 * onActivityResult answers, writing to a new mImagePath); addNew reads a file for the upload;
 * capture and upload serve the screens that take a photo and upload it themselves.
 */
public class UploadImagesUtil {
    private static final int RESULT_CROP_CODE = 300;
    private static final int CROP_SIZE = 300;

    /** The file the camera or the crop screen writes to last. */
    public static String mImagePath;

    /**
     * Offers camera or gallery. The choice goes to takePhoto, the activity's own picker, which hands
     * the picture to the activity's takeSuccess.
     */
    public static void showDialog(final Activity activity, TakePhoto takePhoto) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            capture(takePhoto);
                        } else {
                            takePhoto.onPickFromGallery();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens the camera through takePhoto, writing to a new file in FilesPath.IMG_CAMERA_DIR. */
    public static void capture(TakePhoto takePhoto) {
        File out = newImageFile();
        if (out == null) {
            return;
        }
        takePhoto.onPickFromCapture(Uri.fromFile(out));
    }

    /** Opens the crop screen on the picture, square, CROP_SIZE pixels, written to a new mImagePath. */
    public static void startActionCrop(Activity activity, Uri uri) {
        File out = newImageFile();
        if (out == null) {
            ToastUtils.showToast(activity, "无法保存图片");
            return;
        }
        mImagePath = out.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, RESULT_CROP_CODE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "无法裁剪图片");
        }
    }

    /** The file's bytes as Base64 (no line breaks), the "base64str" of an upload; "" if it cannot be read. */
    public static String addNew(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return android.util.Base64.encodeToString(data, 0, read, android.util.Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Gets the address of an uploaded picture. */
    public interface OnUploaded {
        void onUploaded(String src);
    }

    /**
     * 上传图片: sends the picture at path (POST_UPLOAD_IMAGE, for useWay) behind a loading dialog and
     * hands the address the server gives it to onUploaded.
     */
    public static void upload(final Activity activity, String userID, String path, String useWay,
                              final OnUploaded onUploaded) {
        RequestParams params = ParamsUtil.getParams(activity);
        params.put("userID", userID);
        params.put("filename", new File(path).getName());
        params.put("base64str", addNew(path));
        params.put("useWay", useWay);
        HttpUtil.post(activity, UrlConstants.POST_UPLOAD_IMAGE, "上传照片中...", params, new HttpUtil.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jo) throws JSONException {
                String src = jo.getString("src");
                if (!StringUtils.isEmpty(src)) {
                    onUploaded.onUploaded(src);
                } else {
                    ToastUtils.showToast(activity, "图片上传失败，请稍后重试！");
                }
            }
        });
    }

    /** A new "<time stamp>.jpg" in FilesPath.IMG_CAMERA_DIR, the folder made if need be; null if it cannot be made. */
    private static File newImageFile() {
        File dir = new File(FilesPath.IMG_CAMERA_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
        return new File(dir, timeStamp + ".jpg");
    }
}
