/*
 * Lets a user set a new password without entering the old one. modifyPwd reads both fields, checks
 * them against the password rule and against each other, then posts an MD5 hash of the new
 * password together with the stored user ID. A success response stores the returned password state
 * and closes the screen.
 */
package cn.drabefen.beautychat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.MD5Util;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPasswordActivity extends BaseActivity {
	private Context mContext;
	private EditText mEt1;
	private EditText mEt2;
	private Button mBtn;
	/**
	 * Hold the last typed values; each modifyPwd call reads them again from the fields.
	 */
	private String newPwd1;
	private String newPwd2;
	private String TAG = this.getClass().getSimpleName().toString();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_password);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		init();
	}

	private void init() {
		setGlobalTitle("修改密码");
		mEt1 = (EditText) findViewById(R.id.new_pwd_et1);
		mEt2 = (EditText) findViewById(R.id.new_pwd_et2);
		mBtn = (Button) findViewById(R.id.new_pwd_modify_btn);
		mBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				modifyPwd();
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			AppManager.getInstance().removeFromStask(SetNewPasswordActivity.this);
			finish();
			// Back removes this screen from AppManager before finishing; other keys return false
			// without reaching the base class.
			return true;
		}
		return false;
	}
	
	
	/**
	 * 修改密码
	 */
	protected void modifyPwd() {
		newPwd1 = mEt1.getText().toString();
		newPwd2 = mEt2.getText().toString();
		if (StringUtils.isEmpty(newPwd1) || StringUtils.isEmpty(newPwd2) || !StringUtils.isRegularPassword(newPwd2) || !StringUtils.isRegularPassword(newPwd2)){
			ToastUtils.showToast(this, "密码为6-15数字与字母组合形式");
		}else {
			// Mismatched entries wipe both fields so the user types the pair again.
			if (!newPwd2.equals(newPwd1)) {
				mEt1.setText("");
				mEt2.setText("");
				ToastUtils.showToast(this, "两次输入不一致请重新输入");
			}else {
				
				// The loading dialog opened here is dismissed in both response handlers.
				showLoadingDialog();
				RequestParams params = ParamsUtil.getParams(this);
				params.put("userID", PreferencesUtils.getString(this, "userID"));
				// Only the MD5 hash of the new password goes into the request, not the typed text.
				params.put("newPassword", MD5Util.getMd5(newPwd2));
				
				// Run after every field is in place so it covers the full request.
				ParamsUtil.reinforceParams(this, params);
				
				String url = UrlConstants.POST_MODIFY_PWD_WITHOUT_OLD;
				HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dissMissLoadingDialog();
						String responseStr = ResponseUtil.parseData(arg2);
						// An empty body ends the handler with no message, and the screen stays
						// open.
						if (StringUtils.isEmpty(responseStr) || responseStr.equals("")) {
							return;
						}
						
						try {
							JSONObject jo = new JSONObject(responseStr);
							// A state of 1 means success. Any other value keeps the screen open
							// with a failure notice, and a body that is not valid JSON is only
							// logged.
							if (jo.getInt("state") == 1) {
								// Keeps the server's updated passwordState in preferences before
								// the screen closes.
								PreferencesUtils.putString(mContext, "passwordState", jo.getString("passwordState"));
								CommonUtils.showToast(SetNewPasswordActivity.this, "修改成功！");
								finish();
							}else {
								ToastUtils.showToast(SetNewPasswordActivity.this, "修改失败，请稍后重试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dissMissLoadingDialog();
						ToastUtils.showToast(SetNewPasswordActivity.this, "网络请求失败，请稍后重试！");
					}
				});
				
			}
		}
	}
}
