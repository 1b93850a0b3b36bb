/*
 * Collects a new user's nickname, gender and avatar, then completes either a phone-number
 * registration or a third-party login. The `isThird` intent extra picks the path. The third-party
 * path pre-fills the form from a `SerializableStringMap` of platform user fields. The phone path
 * carries the mobile number, password and codes entered on an earlier screen. An avatar is picked
 * through `TakePhoto` or a manual gallery/camera/crop chain, sent as an encoded string, and the
 * returned URL is kept in `avatarUrl`. The next button validates the form, then posts the
 * registration or hands the edited map to `ThirdLoginUtils`.
 */
package cn.drabefen.beautychat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.SerializableStringMap;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.MD5Util;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ThirdLoginUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UploadImagesUtil;
import cn.drabefen.beautychat.view.CircleImageView;
import cn.drabefen.beautychat.view.SexSelectDialog;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives view clicks, `TakePhoto` results, permission checks from the `TakePhoto`
 * proxy and item clicks from the gender dialog.
 */
public class InitAccountActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, BasicDialogListener {

    private String TAG = this.getClass().getSimpleName().toString();
    private TextView tvSex;
    private EditText iaNameEt;
    private CircleImageView iaAvatarImg;
    private Button iaNextBtn;
    private Context mContext;
    /**
     * Empty until a third-party profile image or a successful upload sets it; it is sent as
     * "avatar" at registration and as "profile_image_url" at third-party login.
     */
    private String avatarUrl = "";
    /**
     * "n" means no gender chosen yet and is rejected by `checkIsValid`; `transGender` and
     * `onDialogItemClick` set it to "m" or "f".
     */
    private String iaSexStr = "n";
    /**
     * Read from the edit text only inside `checkIsValid`, so it holds the name as it was at the
     * last press of the next button.
     */
    private String iaName = "";

    /**
     * Request codes matched in `onActivityResult`; they chain gallery or camera results into a
     * crop step and the crop result into an upload.
     */
    private static final int RESULT_CROP_CODE = 300;
    private static final int RESULT_CAPTURE_CODE = 400;
    private static final int RESULT_IMAGE_CODE = 500;

    /**
     * Selects which fields below are used: `map` and `media` only when true, the phone, password,
     * SMS and invite strings only when false.
     */
    private boolean isThird = false;
    private Map<String, String> map;
    private SHARE_MEDIA media;
    private String phoneStr;
    private String pwdStr;
    private String smsCodeStr;
    private String inviteCodeStr;
    /**
     * Kept only when a permission check answers `WAIT`, so `onRequestPermissionsResult` can resume
     * the pending `TakePhoto` call.
     */
    private InvokeParam invokeParam;
    /**
     * Built lazily by `getTakePhoto`; `onClick` passes this field directly, so it relies on
     * `onCreate` having created it.
     */
    private TakePhoto takePhoto;
    private SexSelectDialog sexDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the proxied `TakePhoto` before anything else and lets it restore state from an
        // earlier instance of this activity.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_account);
        mContext = this;
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // `TakePhoto` stores its own pending state so that a capture in progress survives
        // recreation of the activity.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        setGlobalTitle("填写资料");
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvSex.setOnClickListener(this);
        iaNameEt = (EditText) findViewById(R.id.ia_name_et);
        iaAvatarImg = (CircleImageView) findViewById(R.id.ia_avatar_img);
        iaAvatarImg.setOnClickListener(this);
        iaNextBtn = (Button) findViewById(R.id.ia_next_btn);
        iaNextBtn.setOnClickListener(this);
        isThird = getIntent().getBooleanExtra("isThird", false);
        media = (SHARE_MEDIA) getIntent().getSerializableExtra("platform");
        if (isThird) { // 如果是第三方登录，需要从intent获取用户信息并自动填入资料
            // On the third-party path the "map" extra must be present; its gender, screen_name and
            // profile_image_url entries fill the form.
            SerializableStringMap stringMap = (SerializableStringMap) getIntent().getExtras().getSerializable("map");
            map = stringMap.getMap();
            iaSexStr = transGender(map.get("gender"));
            if (iaSexStr.equals("f")) {
                tvSex.setText("女");
            } else tvSex.setText("男");
            // Nicknames are capped at 8 characters, e.g. a 12-character screen name keeps only its
            // first 8.
            if (map.get("screen_name").length() > 8) {
                iaNameEt.setText(map.get("screen_name").substring(0, 8));
            } else iaNameEt.setText(map.get("screen_name"));
            avatarUrl = map.get("profile_image_url");
            ImageLoaderUtils.loadIamgeUrlEmptyPlace(this, avatarUrl, iaAvatarImg);
            // Removing the background resource leaves only the loaded image visible in the
            // circular view.
            iaAvatarImg.setBackgroundResource(0);
        } else {
            // Phone path: these values are sent as received, except the password, which
            // `completeRegister` hashes.
            phoneStr = getIntent().getStringExtra("mobile");
            pwdStr = getIntent().getStringExtra("password");
            smsCodeStr = getIntent().getStringExtra("smsCode");
            inviteCodeStr = getIntent().getStringExtra("inviteCode");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_lay:
                finish();
                break;
            case R.id.ia_avatar_img:
                UploadImagesUtil.showDialog(this, takePhoto);
                break;
            case R.id.tvSex:
                // The dialog is created once and reused; its choices come back through
                // `onDialogItemClick`.
                if (sexDialog == null) {
                    sexDialog = new SexSelectDialog(this, this);
                }
                sexDialog.showDialog(0, 0);
                break;
            case R.id.ia_next_btn:
                if (checkIsValid()) {
                    if (isThird) {
                        // The user's edited avatar, name and gender overwrite the platform values,
                        // with gender converted back to the platform's own format before login.
                        map.put("profile_image_url", avatarUrl); // 如果用户更改了默认头像，则使用更改过的头像
                        map.put("screen_name", iaName); // 如果用户更改了昵称，则使用更改过的昵称
                        map.put("gender", backTransGender(media, iaSexStr));
                        ThirdLoginUtils.getmInstance(this).loginByThird(media, map);
                    } else {
                        completeRegister();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Turns the grant result into a permission type; `handlePermissionsResult` then uses the
        // stored `invokeParam` to continue or drop the waiting photo request.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean checkIsValid() {
        // The name is checked before gender, so an empty name is flagged on the field before any
        // gender toast appears; true is returned only when both are set.
        boolean isValid = false;
        iaName = iaNameEt.getText().toString();
        if (!StringUtils.isEmpty(iaName)) {
            if (!StringUtils.isEmpty(iaSexStr) && !iaSexStr.equals("n")) {
                if (!StringUtils.isEmpty(iaName)) {
                    isValid = true;
                } else iaNameEt.setError("来个响亮的名称吧~");
            } else ToastUtils.showToast(this, "请选择性别");
        } else iaNameEt.setError("姓名还没填");
        return isValid;
    }

    /**
     * 注册请求
     */
    private void completeRegister() {
        // The loading dialog is dismissed in both the success and failure callbacks.
        LoadingDialogUtil.showLoadingDialog(this, "注册中...");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("mobile", phoneStr);
        // Only the password is hashed with MD5; the verification and invite codes go as typed.
        params.put("password", MD5Util.getMd5(pwdStr));
        params.put("avatar", avatarUrl);
        params.put("nickname", iaName);
        params.put("gender", iaSexStr);
        params.put("verificationCode", smsCodeStr);
        params.put("recommendCode", inviteCodeStr);
        // Location comes from the shared `Constants.Location` values and the channel from the
        // analytics configuration.
        params.put("latitude", Constants.Location.lat);
        params.put("longitude", Constants.Location.lng);
        params.put("channel", AnalyticsConfig.getChannel(this));
        // Called after every field is put, so it works on the complete parameter set.
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_REGISTER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                try {
                    JSONObject jo = new JSONObject(json);
                    // State 1 means success, 0 already registered, -1 general failure, 2 invalid
                    // verification code, 3 bad invite code; any other value shows nothing. On
                    // success the EntrySecret is copied into both `Constants` and `UrlConstants`,
                    // stored in preferences with `userID` and `passwordState`, and `MainActivity`
                    // is started.
                    if (jo.getInt("state") == 1) { // 注册成功，保存登录信息并进入主页
                        Constants.entrySecretFromService = jo.getString("EntrySecret");
                        UrlConstants.EntrySecretFromService = jo.getString("EntrySecret");
                        PreferencesUtils.putString(mContext, "userID", jo.getString("userID"));
                        PreferencesUtils.putString(mContext, "passwordState", jo.getString("passwordState"));
                        PreferencesUtils.putString(mContext, "entrySecret", Constants.entrySecretFromService);
                        startActivity(new Intent(InitAccountActivity.this, MainActivity.class));
                    } else if (jo.getInt("state") == 0) {
                        ToastUtils.showToast(InitAccountActivity.this, "该账号已注册，请返回登录！");
                    } else if (jo.getInt("state") == -1) {
                        ToastUtils.showToast(InitAccountActivity.this, "注册失败，请稍后重试！");
                    } else if (jo.getInt("state") == 2) {
                        ToastUtils.showToast(InitAccountActivity.this, "注册失败，验证码无效！");
                    } else if (jo.getInt("state") == 3) {
                        ToastUtils.showToast(InitAccountActivity.this, "邀请码出错，请检查是否填写正确！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(InitAccountActivity.this, "注册失败，请稍后重试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(InitAccountActivity.this, "网络请求失败，请稍后重试");
            }
        });
    }

    /**
     * 点击edittext之外其他区域时隐藏键盘（通过事件分发）
     * @param ev
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the ACTION_DOWN event is examined, and every event still goes to super, so taps
        // keep reaching their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断点击的view是否输入框，并获取edittext的位置，若点击的不是，则return true
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Gives true only when the focused view is an `EditText` and the touch falls outside its
        // window bounds. Example: a field at left 40, top 200, 300 wide and 50 high spans x 40 to
        // 340 and y 200 to 250. A touch at (100, 300) returns true, so the keyboard is hidden.
        // Because the comparisons are strict, a touch exactly on an edge counts as outside.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) return false;
            else return true;
        }
        return false;
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        // A null token, such as from a view no longer attached, skips hiding.
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // `TakePhoto` handles its own request codes first. A gallery result is cropped from its
        // Uri, a camera result is cropped from `UploadImagesUtil.mImagePath`, and a crop result
        // uploads that same path.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        System.out.println("-----------------onActivityResult------------");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_IMAGE_CODE:
                    if (null != data) {
                        UploadImagesUtil.startActionCrop(this, data.getData());
                    }
                    break;
                case RESULT_CAPTURE_CODE:
                    File file = new File(UploadImagesUtil.mImagePath);
                    UploadImagesUtil.startActionCrop(this, Uri.fromFile(file));
                    break;
                case RESULT_CROP_CODE:
                    uploadavatar("", "avatar.jpg", UploadImagesUtil.addNew(UploadImagesUtil.mImagePath), 0);
                    break;
            }
        }
    }

    /**
     * 上传头像
     * @param fileName  生成的文件名：例如：avatar.jpg
     * @param baseStr   文件的base64编码字符串
     */
    private void uploadavatar(String userId, String fileName, String baseStr, int userWay) {
        // Both callers pass an empty user id and use-way 0. A response without "src" makes
        // `getString` throw, which is caught as an upload failure. On the third-party path the new
        // URL also replaces the map's image, so a later login sends it.
        try {
            LoadingDialogUtil.showLoadingDialog(this, "上传头像中...");
            RequestParams params = ParamsUtil.getParams(this);
            params.put("userID", userId);
            params.put("filename", fileName);
            params.put("base64str", baseStr);
            params.put("useWay", userWay);
            ParamsUtil.reinforceParams(this, params);
            HttpUtil.post(UrlConstants.POST_UPLOAD_IMAGE, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingDialogUtil.dismissDialog();
                    String json = ResponseUtil.parseData(responseBody);
                    try {
                        JSONObject jo = new JSONObject(json);
                        if (jo.getString("src") != null) {
                            avatarUrl = jo.getString("src");
                            if (isThird) map.put("profile_image_url", avatarUrl);
                            ImageLoaderUtils.loadIamgeUrlEmptyPlace(InitAccountActivity.this, avatarUrl, iaAvatarImg);
                            iaAvatarImg.setBackgroundResource(0);
                            ToastUtils.showToast(InitAccountActivity.this, "头像上传成功！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(InitAccountActivity.this, "头像上传失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingDialogUtil.dismissDialog();
                    ToastUtils.showToast(InitAccountActivity.this, "网络请求失败，请稍后重试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the chosen image's original file path through the same call as the crop path.
        uploadavatar("", "avatar.jpg", UploadImagesUtil.addNew(result.getImage().getOriginalPath()), 0);
    }

    /**
     * Failure and cancellation leave the current avatar unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // `WAIT` means the system permission prompt is pending, so the call parameters are kept
        // until the grant result arrives.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps `TakePhotoImpl` so that its calls pass through `invoke()` for permission
            // checks; the options select the library's own gallery and image correction.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setWithOwnGallery(true); // 设置使用拍照相册
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());
        }
        return takePhoto;
    }

    /**
     * For example, "1" or "男" gives "m", and "0" or "女" gives "f"; any other value defaults to
     * "m".
     */
    private String transGender(String gender) {
        String s;
        if (gender.equals("1") || gender.equals("男")) {
            s = "m";
        } else if (gender.equals("0") || gender.equals("女")) {
            s = "f";
        } else s = "m";
        return s;
    }

    /**
     * `SHARE_MEDIA.QQ` gets "男" or "女", while other platforms get "1" or "0". Any code other than
     * "m" maps to the female form, e.g. "m" with QQ gives "男" and "m" elsewhere gives "1".
     */
    private String backTransGender(SHARE_MEDIA media, String gender) {
        String s;
        if (media == SHARE_MEDIA.QQ) {
            if (gender.equals("m")) {
                s = "男";
            } else s = "女";
        } else {
            if (gender.equals("m")) {
                s = "1";
            } else s = "0";
        }
        return s;
    }

    @Override
    public void onDialogItemClick(View view) {
        // Sets both the stored code and the visible label. Other view ids leave the gender
        // unchanged, and the dialog is closed in every case.
        switch (view.getId()) {
            case R.id.sexMan:
                iaSexStr = "m";
                tvSex.setText("男");
                break;
            case R.id.sexGirl:
                iaSexStr = "f";
                tvSex.setText("女");
                break;
        }
        sexDialog.dismiss();
    }
}
