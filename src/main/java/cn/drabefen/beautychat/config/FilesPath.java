package cn.drabefen.beautychat.config;

import android.os.Environment;

import java.io.File;

/** Folders on shared storage where the app writes its own files. */
public class FilesPath {
    /** Photos taken with the camera and cropped images, as "<time stamp>.jpg". Ends with a separator. */
    public static final String IMG_CAMERA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "beautychat" + File.separator + "camera" + File.separator;
}
