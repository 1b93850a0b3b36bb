/*
 * Collects a real name, an ID number and a camera photo, uploads the photo on its own and then
 * posts all three as one review request. Tapping the photo opens the camera through the TakePhoto
 * base, takeSuccess hands the file to uploadPhoto, and its callback stores the returned address in
 * photoSrc and shows it. Submit runs checkIsValid, which needs that address, and then addReview.
 * On state 1, review state 2 is written to preferences and to the cached user data, the waiting
 * screen starts and this screen is removed from AppManager and finished. The back key and the
 * base_back_lay click both leave through close.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.TakePhotoBaseActivity;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.UploadImagesUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.model.TResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播认证: real name, ID number and a photo taken with the camera go to the server as a review
 * request (POST_ADD_REVIEW). Once it is in, the review state is 2 (审核中) and the waiting screen
 * follows.
 */
public class AuthenticationOneActivity extends TakePhotoBaseActivity implements View.OnClickListener {

    private EditText etRealName;
    private EditText etIdCard;
    private SimpleDraweeView imgAuthPhoto;
    private TextView tvPhotoHint;
    private Button btnSubmit;

    /**
     * Read from preferences in initViews and sent with both the photo upload and the review
     * request.
     */
    private String userID;
    /** The uploaded photo's address; "" until the upload has succeeded. */
    private String photoSrc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_one);
        // Registered with AppManager so that close and the success path can remove it again before
        // finishing.
        AppManager.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        setGlobalTitle("主播认证");
        userID = PreferencesUtils.getString(this, "userID");
        etRealName = (EditText) findViewById(R.id.etRealName);
        etIdCard = (EditText) findViewById(R.id.etIdCard);
        imgAuthPhoto = (SimpleDraweeView) findViewById(R.id.imgAuthPhoto);
        tvPhotoHint = (TextView) findViewById(R.id.tvPhotoHint);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        imgAuthPhoto.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_lay:
                close();
                break;
            case R.id.imgAuthPhoto:
                // The callers have made sure of the camera permission before opening this screen.
                UploadImagesUtil.capture(getTakePhoto());
                break;
            case R.id.btnSubmit:
                if (checkIsValid()) {
                    addReview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the name, then the ID length, then the photo, and stops at the first failure, so only
     * one error shows at a time. The ID check counts characters after trimming only: 17 characters
     * fail, while 18 characters of any kind pass.
     */
    private boolean checkIsValid() {
        if (StringUtils.isEmpty(etRealName.getText().toString().trim())) {
            etRealName.setError("请填写真实姓名");
            return false;
        }
        String idCard = etIdCard.getText().toString().trim();
        if (idCard.length() != 15 && idCard.length() != 18) {
            etIdCard.setError("请填写15或18位身份证号");
            return false;
        }
        // photoSrc is set only by the upload callback, so a photo that was taken but whose upload
        // has not returned yet still counts as missing.
        if (StringUtils.isEmpty(photoSrc)) {
            ToastUtils.showToast(this, "请拍摄认证照片");
            return false;
        }
        return true;
    }

    /**
     * 提交认证申请
     */
    private void addReview() {
        LoadingDialogUtil.showLoadingDialog(this, "提交中...");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        params.put("realName", etRealName.getText().toString().trim());
        params.put("idCard", etIdCard.getText().toString().trim());
        params.put("img", photoSrc);
        // Called only after every field has been put into params.
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_ADD_REVIEW, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed before any early return, so it does not stay up on an
                // empty or re-login answer.
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                // An empty answer or "{}" ends here with no message, and the screen stays open so
                // the user can submit again.
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(AuthenticationOneActivity.this, json);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    // Only state 1 counts as accepted; any other state shows the failure toast and
                    // keeps what was entered.
                    if (jo.getInt("state") == 1) {
                        // 审核中
                        PreferencesUtils.putInt(AuthenticationOneActivity.this, "reviewState", 2);
                        // The cached user data may be absent; when it is there, its review state
                        // is kept in step with the preference just written.
                        if (Constants.getUserData(AuthenticationOneActivity.this) != null) {
                            Constants.getUserData(AuthenticationOneActivity.this).setReviewState(2);
                        }
                        startActivity(new Intent(AuthenticationOneActivity.this, AuthenticationWaitActivity.class));
                        // Removed from AppManager before finish, so the waiting screen takes this
                        // screen's place.
                        AppManager.getInstance().removeFromStask(AuthenticationOneActivity.this);
                        finish();
                    } else {
                        ToastUtils.showToast(AuthenticationOneActivity.this, "提交失败，请稍后重试！");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(AuthenticationOneActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        // The original path of the taken image is uploaded at once; the upload's result, not the
        // local file, becomes photoSrc.
        uploadPhoto(result.getImage().getOriginalPath());
    }

    /**
     * 上传认证照片
     */
    private void uploadPhoto(String path) {
        // Each new upload replaces photoSrc, so only the latest photo is submitted.
        UploadImagesUtil.upload(this, userID, path, "3", new UploadImagesUtil.OnUploaded() {
            @Override
            public void onUploaded(String src) {
                photoSrc = src;
                ImageLoaderUtils.loadImageWithFreso(AuthenticationOneActivity.this, photoSrc, imgAuthPhoto);
                tvPhotoHint.setText("点击照片可重新拍摄");
            }
        });
    }

    /** Leaves the way the callers brought it in, sliding down. */
    private void close() {
        AppManager.getInstance().removeFromStask(this);
        finish();
        // The exit animation is set after finish, so the screen slides out with
        // activity_out_from_bottom.
        overridePendingTransition(0, R.anim.activity_out_from_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over so that it leaves through close with the same animation, not
        // the default transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
