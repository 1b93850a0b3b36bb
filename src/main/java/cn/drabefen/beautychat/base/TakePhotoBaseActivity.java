/*
 * Gives subclasses a picker that is made on first use and wrapped in a permission-checking proxy.
 * Before each picker call, invoke checks the needed permission. While that answer is pending,
 * invoke keeps the call's parameters so the permission result can resume the call. The lifecycle
 * callbacks hand saved state and activity results to the picker before the parent handles them.
 */
package cn.drabefen.beautychat.base;

import android.content.Intent;
import android.os.Bundle;

import cn.drabefen.beautychat.util.ToastUtils;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

/**
 * A screen that takes pictures through TakePhoto (camera or gallery, turned upright): it makes the
 * picker, hands it the screen's saved state, results and permission answers, and tells of a
 * picture that could not be loaded. The subclass gets the picture in takeSuccess.
 */
public abstract class TakePhotoBaseActivity extends BaseActivity implements TakePhoto.TakeResultListener,
        InvokeListener {

    /**
     * Made on the first call to getTakePhoto, which onCreate makes before super.onCreate.
     */
    private TakePhoto takePhoto;
    /**
     * The picker call held back while a permission request is out; set only when checkPermission
     * answers WAIT, and handed back to the library in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the picker has its saved state before the parent and
        // subclass set up the screen.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The library's msg is not shown; every failure gives the same toast.
        ToastUtils.showToast(this, "无法加载图片");
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Turns the raw grant answer into a permission type, then gives it with the held-back
        // invokeParam to the library, which decides whether to go on with that call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy routes every picker method through invoke first, so the permission check
            // comes before the camera or gallery opens.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());
        }
        return takePhoto;
    }
}
