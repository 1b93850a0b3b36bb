/*
 * Shows a chat conversation with the target user named in the launching Intent's data URI. It
 * reads the target id and title from that URI and finds the conversation fragment in the layout.
 * Then it adjusts the header's gift button and the input bar according to the target. For ordinary
 * targets it stores the account balance and, under some conditions, asks the server whether chat
 * is paid so the input hint can show the per-message price. The gift button opens a GiftUtil
 * dialog for the target. NoMoneyBean events arriving over EventBus open a recharge dialog, with
 * registration in onCreate and removal in onDestroy.
 */
package cn.drabefen.beautychat.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.event.NoMoneyBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.liveutil.GiftUtil;
import cn.drabefen.beautychat.util.liveutil.WarningTipUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

	protected String TAG = getClass().getSimpleName();

	protected UserData data;
	protected UserData userdata;

	private int firstX;
	private int startX = 0;
	private int startY = 0;
	int l;
	int t;
	int lMin;
	int tMin;
	private int mLeft;
	private int mTop;
	private int mMeasuredWidth;
	private int mMeasuredHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		AppManager.getInstance().addActivity(this);
		// Registration makes onEventMainThread receive NoMoneyBean posts; onDestroy unregisters to
		// keep the pair balanced.
		EventBus.getDefault().register(this);

		// Runs after setContentView because getIntentDate looks up the conversation fragment by id
		// in this layout.
		init();

		checkAudioRecoderPermission();

	}

	WindowManager windowManager;
	Display defaultDisplay;

	/**
	 * 动态检测录音权限 (6.0)
	 */
	public void checkAudioRecoderPermission() {
		// Runtime permission requests exist only from API 23 (M); older versions grant
		// RECORD_AUDIO at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				// Request code 0 is the value onRequestPermissionsResult checks for.
				requestPermissions(
						new String[]{Manifest.permission.RECORD_AUDIO}, 0);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, since a single permission is requested. An empty array
		// (an interrupted request) or a different request code also shows the warning.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || requestCode != 0) {
			ToastUtils.showToast(this, "请打开麦克风权限，否则将无法发送语音消息");
		}
	}

	private void init() {
		// Kept for the back button, which hides the keyboard before finishing.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Created once and reused; onClick sets the recipient each time before showing the dialog.
		if (giftUtil == null) {
			giftUtil = new GiftUtil(this);
		}

		Intent intent = getIntent();

		// The icon is set before getIntentDate, which may then hide the button for the special
		// targets.
		setGlobalRightImageBtnImgRes(R.drawable.chat_gift_icon);
		getIntentDate(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_back_lay:
				// Hides the keyboard using the input bar's window token, so the fragment's view
				// must exist when back is tapped.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							conversationFragment.getView()
									.findViewById(R.id.rc_extension)
									.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(
							conversationFragment.getView()
									.findViewById(R.id.rc_extension)
									.getWindowToken(), 0);
				}
				// Drops this activity from AppManager's list before finish.
				AppManager.getInstance().removeFromStask(this);

				finish();
				break;
			case R.id.base_right_lay:

				// Reset on every tap because the single GiftUtil instance is shared across clicks.
				giftUtil.setToUserId(mTargetId);

				giftUtil.showGiftDialog();
				break;

			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
			// Back is consumed and returns true. Every other key returns false without reaching
			// super.onKeyDown.
			case KeyEvent.KEYCODE_BACK:
				AppManager.getInstance().removeFromStask(this);
				finish();
				result = true;
				break;
			default:
				break;
		}
		return result;
	}

	private InputMethodManager imm;
	ConversationFragment conversationFragment;

	private Conversation.ConversationType mConversationType;

	private String mTargetId;
	private String title;

	private void getIntentDate(Intent intent) {

		// getData() must be non-null and carry a targetId, or the equals checks below throw
		// NullPointerException.
		mTargetId = intent.getData().getQueryParameter("targetId");
		title = intent.getData().getQueryParameter("title");

		// Looked up from the layout rather than created, so R.id.conversation must be a
		// ConversationFragment.
		conversationFragment = (ConversationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversation);
		setGlobalTitle(title);
		// 用户客服-去掉右上角礼物btn
		if (mTargetId.equals("10000")
				|| mTargetId.equals("KEFU151427146958683")) {

			// Both special target ids lose the gift button.
			setGlobalRightImageBtnInvisible();

			// The input bar is removed only for the target "10000"; the other special id keeps it
			// so messages can still be typed.
			if (!mTargetId.equals("KEFU151427146958683")) {
				// 隐藏输入栏
				conversationFragment.getView().findViewById(R.id.rc_extension)
						.setVisibility(View.GONE);
			}

		} else {

			// Each ordinary target triggers a balance refresh that is stored in preferences.
			getAccount();

			// A nonzero stored "reviewState" plus a non-VIP user triggers another balance fetch
			// and the paid-chat query. The hint set here is replaced when that query answers.
			if (PreferencesUtils.getInt(ChatActivity.this, "reviewState") != 0) {
				if (!Constants.getUserData(this).isVIP()) {

					getAccount();
					isNeddPayChat();
					((RongExtension) conversationFragment.getView()
							.findViewById(R.id.rc_extension))
							.getInputEditText().setHint("消息1聊币/条");
				}
			}
		}

		// The last path segment is uppercased to name the enum constant; for example "private"
		// gives PRIVATE. Any other segment makes valueOf throw IllegalArgumentException.
		mConversationType = Conversation.ConversationType.valueOf(intent
				.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));

	}

	private void getAccount() {
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(ChatActivity.this,
				"userID"));
		// Called after every field is put, the same order every request here follows.
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_GET_BALANCE_ACCOUNT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						LoadingDialogUtil.dismissDialog();
						try {
							String json = ResponseUtil.parseData(arg2);
							// An empty body or "{}" is ignored, leaving the stored balance
							// unchanged.
							if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
								// A response flagged as an unusual state goes to reLogin instead
								// of being parsed.
								if (UnusuallyStateUtil.isUnusuallyState(json)) {
									UnusuallyStateUtil.reLogin(ChatActivity.this, json);
								} else {
									JSONObject jo2 = new JSONObject(json);
									// "result" is stored as a float under "remained_amount"; if
									// the key is missing, getDouble throws and the catch below
									// logs it.
									PreferencesUtils.putFloat(ChatActivity.this,
											"remained_amount", (float) jo2.getDouble("result"));
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						// On failure only the dialog is dismissed, and the previously stored
						// balance stays.
						LoadingDialogUtil.dismissDialog();
					}
				});
	}

	private void isNeddPayChat() {
		RequestParams params = ParamsUtil.getParams(this);
		// Device type, analytics channel and app version name go with the query.
		params.put("deviceType", 1);
		params.put("channel", AnalyticsConfig.getChannel(this));
		params.put("version", CommonUtils.getSysVersionName(this));

		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_IS_PAY_CHAT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoadingDialogUtil.dismissDialog();

						String json = ResponseUtil.parseData(arg2);
						if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
							if (UnusuallyStateUtil.isUnusuallyState(json)) {
								UnusuallyStateUtil.reLogin(ChatActivity.this, json);
							} else {
								try {
									JSONObject jo = new JSONObject(json);

									// Saved before the view check so the preference is updated
									// even when the screen is gone.
									PreferencesUtils.putInt(ChatActivity.this,
											"is_pay_chat", jo.getInt("state"));

									// The answer can arrive after the fragment's view is
									// destroyed; without this the hint update would throw.
									if (conversationFragment.getView() == null) {
										return;
									}

									// State 1 shows the per-message price hint; any other state
									// clears it.
									if (jo.getInt("state") == 1) {
										((RongExtension) conversationFragment.getView().findViewById(R.id.rc_extension)).getInputEditText()
												.setHint("消息1聊币/条");
									} else {
										((RongExtension) conversationFragment.getView().findViewById(R.id.rc_extension)).getInputEditText().setHint("");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Also removed here so AppManager drops the activity however it is finished.
		AppManager.getInstance().removeFromStask(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private GiftUtil giftUtil;

	private WarningTipUtil warningTipUtil;

	/**
	 * 余额不足通知
	 *
	 * @param eventBean
	 */
	@Subscribe
	public void onEventMainThread(NoMoneyBean eventBean) {

		// Created on the first low-balance event and reused for later ones.
		if (warningTipUtil == null) {
			warningTipUtil = new WarningTipUtil(this);
		}

		warningTipUtil.showRechargeDialog(eventBean.getMoney());

	}

}
