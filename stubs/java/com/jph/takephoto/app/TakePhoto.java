/*
 * Stand-in for the TakePhoto library's picker (com.jph.takephoto.app.TakePhoto): picks images
 * through the system's gallery or camera and hands the files to a TakeResultListener. Here it is
 * implemented by TakePhotoImpl; the app reaches it through TakePhotoInvocationHandler's proxy, which
 * asks the app's InvokeListener about permissions before a pick starts.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

public interface TakePhoto {
    /** Picks up to limit images from the system's picker. */
    void onPickMultiple(int limit);

    /** Picks one image from the system's gallery. */
    void onPickFromGallery();

    /** Takes a photo with the system's camera into outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
