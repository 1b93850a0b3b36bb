/*
 * Runs the app's start screen. It first asks the server whether the installed version needs
 * upgrading, then either shows an update dialog or starts the saved-credential login and the
 * launch advert request. The login result is kept in loginState and also posted on EventBus as a
 * LoginStateBean, and enter() turns that state into opening the login or main screen. The advert
 * either runs a countdown whose tick calls enter, or falls back to a one-second delay. Accepting
 * an update downloads the APK with progress shown in a dialog or notification, checks its signing
 * against the installed app, then hands it to the installer.
 */
package cn.drabefen.beautychat.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.event.LoginStateBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.view.WarningDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StartupActivity extends Activity {

	private String TAG = this.getClass().getSimpleName();
	private Handler mHandler = new Handler();
	private Context mContext;
	/**
	 * Login states. loginState starts at LOGIN_IN_PROGRESS and is changed only by login() and its
	 * response handlers; every path into enter() reads it.
	 */
	private final int LOGIN_IN_PROGRESS = -2;
	private final int LOGIN_FAILED = -1;
	private final int LOGIN_NO_ACCOUNT = 0;
	private final int LOGIN_SUCCESS = 1;
	private int loginState = LOGIN_IN_PROGRESS;
	/**
	 * Countdown for the advert. It is created in init, started only when an advert image is
	 * returned, and cancelled in onDestroy and whenever enter has been triggered by hand.
	 */
	private TimeCount timer;
	private ImageView contenIv;
	private TextView countDownTv;
	private WarningDialog updateDialog = null;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;
	/**
	 * Saved credentials read from preferences in init. If either is empty, login() skips the
	 * request and reports LOGIN_NO_ACCOUNT.
	 */
	private String userId, passwordState;
	/**
	 * True while download progress is arriving, and onKeyDown uses it to block Back. It is cleared
	 * on failure, on a rejected file and after the installer is launched.
	 */
	private boolean isUpdating;
	/** Set when the user was to enter while signing in was still going on; its answer then enters. */
	private boolean enterWhenLoggedIn;
	/**
	 * Set from the upgrade check's state field. When true, the update dialog has no cancel button
	 * and Back closes the start screen instead of continuing.
	 */
	protected boolean isNeedUpgrade = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_startup);
		mContext = this;
		init();
	}

	/**
	 * Loads saved values into fields and shared constants, then starts the upgrade check, which
	 * drives the rest of the start sequence.
	 */
	private void init() {
		contenIv = (ImageView) findViewById(R.id.advert_content_iv);
		countDownTv = (TextView) findViewById(R.id.advert_count_down_tv);
		timer = new TimeCount(6000, 1000);
		userId = PreferencesUtils.getString(this, "userID");
		Constants.entrySecretFromService = PreferencesUtils.getString(this, "entrySecret");
		UrlConstants.EntrySecretFromService = PreferencesUtils.getString(this, "entrySecret");
		passwordState = PreferencesUtils.getString(this, "passwordState");
		
		getIsNeedUpgrade();
		
		// The skip label enters with whatever state login has reached. If login is still running,
		// enter arms enterWhenLoggedIn so the login response enters instead.
		countDownTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter(loginState);
				timer.cancel();
			}
		});
	}

	/**
	 * Maps a login state to navigation. No account opens LoginActivity and success opens
	 * MainActivity; both drop this screen from AppManager and finish it. A failure only shows a
	 * toast and leaves the user here.
	 */
	private void enter(int state) {
		// Once the user has left the start screen (back), nothing more is opened for it.
		if (isFinishing()) {
			return;
		}
		switch (state) {
		// Nothing opens yet. Remembering the request lets login's callbacks call enter again once
		// a real state exists.
		case LOGIN_IN_PROGRESS:
			CommonUtils.showToast(this, "登陆中，请稍后...");
			enterWhenLoggedIn = true;
			break;
		case LOGIN_FAILED:
			CommonUtils.showToast(this, "登陆失败，请稍后重试！");
			break;
		case LOGIN_NO_ACCOUNT:
			startActivity(new Intent(this, LoginActivity.class));
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;
		case LOGIN_SUCCESS:
			startActivity(new Intent(this, MainActivity.class));
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始登陆
	 */
	private void login() {
		// Missing credentials end login without a request, so enter goes straight to
		// LoginActivity.
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(passwordState)) {
			loginState = LOGIN_NO_ACCOUNT;
			EventBus.getDefault().post(new LoginStateBean(loginState));
			return;
		}
		
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		params.put("passwordState", passwordState);
		ParamsUtil.reinforceParams(this, params);

		// Asks the server to validate the saved password state. State 1 means success and any
		// other value means no usable account.
		HttpUtil.post(UrlConstants.POST_CHECK_PASSWORDSTATE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = ResponseUtil.parseData(responseBody);
				
				CommonUtils.LD(TAG, json);
				// An empty or {} body leaves loginState at LOGIN_IN_PROGRESS, so enter keeps
				// showing the waiting toast.
				if (StringUtils.isEmpty(json) || json.equals("{}")) {
					return;
				}
				// A response the server marks as unusual is handed to UnusuallyStateUtil.reLogin,
				// and loginState is not changed.
				if (UnusuallyStateUtil.isUnusuallyState(json)) {
					UnusuallyStateUtil.reLogin(StartupActivity.this, json);
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(json);
						if (jo.getInt("state") == 1) {
							loginState = LOGIN_SUCCESS;
						} else {
							loginState = LOGIN_NO_ACCOUNT;
						}
						EventBus.getDefault().post(new LoginStateBean(loginState));
						// Enter only if the user already asked to; otherwise the countdown or the
						// advert fallback enters later with the new state.
						if (enterWhenLoggedIn) enter(loginState);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				CommonUtils.showToast(StartupActivity.this, "网络请求失败~");
				// A network failure is recorded as LOGIN_FAILED, so later enter calls only show a
				// retry toast.
				loginState = LOGIN_FAILED;
				EventBus.getDefault().post(new LoginStateBean(loginState));
				if (enterWhenLoggedIn) enter(loginState);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so a pending tick cannot call enter on a destroyed activity.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 获取启动广告
	 */
	private void getStartAdvertImg() {
		RequestParams params = ParamsUtil.getParams(this);
		ParamsUtil.reinforceParams(this, params);
		// Fetches the launch advert. State 1 with a non-empty imgSrc shows it with the countdown.
		// Any other parsed answer, and any network failure, shows the default background and
		// enters after one second.
		HttpUtil.post(UrlConstants.POST_START_ADVERT_IMG, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = ResponseUtil.parseData(responseBody);
				KLog.v("TAG", json);
				if (!json.equals("") && !json.equals("{}")) {
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						UnusuallyStateUtil.reLogin(StartupActivity.this, json);
					} else {
						try {
							final JSONObject jo = new JSONObject(json);
							if (jo.getInt("state") == 1 && !StringUtils.isEmpty(jo.getString("imgSrc"))) {
								countDownTv.setVisibility(View.VISIBLE);
								timer.start();
								ImageLoaderUtils.loadIamgeUrl(StartupActivity.this, jo.getString("imgSrc"),
										contenIv, R.drawable.launcher_bg);
								final String htmlSrc = jo.getString("htmlSrc");
								if (!StringUtils.isEmpty(htmlSrc)) {
									// Tapping the advert cancels the countdown, so the start
									// screen stops entering by itself. It then opens WebActivity
									// with the link and the current loginState.
									contenIv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											timer.cancel();
											if (!StringUtils.isEmpty(htmlSrc)) {
												Intent intent = new Intent(StartupActivity.this, WebActivity.class);
												intent.putExtra("url", htmlSrc);
												intent.putExtra("loginState", loginState);
												startActivity(intent);
											} 
										}
									});
								} 
							} else {
								countDownTv.setVisibility(View.GONE);
								contenIv.setImageResource(R.drawable.launcher_bg);
								// Short pause so the default background is seen before enter runs
								// with whatever loginState holds by then.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										enter(loginState);
									}
								}, 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				countDownTv.setVisibility(View.GONE);
				contenIv.setImageResource(R.drawable.launcher_bg);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						enter(loginState);
					}
				}, 1000);
			}
		});
	}
	
	private void getIsNeedUpgrade() {
		RequestParams params = ParamsUtil.getParams(this);
		params.put("version", CommonUtils.getSysVersionName(this));
		ParamsUtil.reinforceParams(this, params);
		// Every outcome other than showing the update dialog, an unusual-state response or a JSON
		// error goes on to login and the advert request.
		HttpUtil.post(UrlConstants.POST_IS_NEED_UPGRADE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = ResponseUtil.parseData(responseBody);
					if (StringUtils.isEmpty(json) || json.equals("{}")) {
						login();
						getStartAdvertImg();
						return;
					}
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						UnusuallyStateUtil.reLogin(StartupActivity.this, json);
					} else {
						final JSONObject jo2 = new JSONObject(json);
						if (jo2.getInt("state") == 1) {
							isNeedUpgrade = true;
						} else {
							isNeedUpgrade = false;
						}
						// Only a non-empty latestVersion that differs from the installed version
						// name is compared further.
						if (!StringUtils.isEmpty(jo2.getString("latestVersion"))
									&& !CommonUtils.getSysVersionName(StartupActivity.this).equals(jo2.getString("latestVersion"))) {
								
								try{
									// Versions are compared as integers with the dots removed. For
									// example, installed 1.2.3 becomes 123 and server 1.3.0
									// becomes 130, so 123 < 130 shows the dialog. A name that does
									// not parse lands in the catch and continues as if no update
									// were needed.
									int localversion = Integer.parseInt(CommonUtils.getSysVersionName(StartupActivity.this).replace(".", ""));
									int versionfromService = Integer.parseInt(jo2.getString("latestVersion").replace(".", ""));
									if (localversion < versionfromService) {
										showUpdateWarningDialog(jo2.getString("latestVersion"), "", jo2.getString("apkUrl"));
									} else {
										login();
										getStartAdvertImg();
									}
									}catch(Exception e){
										e.printStackTrace();
										login();
										getStartAdvertImg();
									}
								} else {
									login();
									getStartAdvertImg();
								}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast(StartupActivity.this, "检查更新失败，请稍后重试！");
				// A failed check never forces an upgrade; startup continues normally.
				isNeedUpgrade = false;
				login();
				getStartAdvertImg();
			}
		});
	}
	
	
	/**
	 * 显示更新警告提示对话框
	 */
	private void showUpdateWarningDialog(final String updateVersionName, String updateContent, final String updateUrl) {
		// Confirm starts the download and cancel continues startup with login and the advert. Both
		// dismiss the dialog.
		updateDialog = new WarningDialog(this, R.style.BaseDialogTheme1, new BasicDialogListener() {
			@Override
			public void onDialogItemClick(View view) {
				if (view.getId() == R.id.confirm) {
					getUpdateApk(updateVersionName, updateUrl);
					updateDialog.dismiss();
				} else if (view.getId() == R.id.cancel) {
					login();
					getStartAdvertImg();
					updateDialog.dismiss();
				}
			}
		});
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back on a forced upgrade closes the start screen; otherwise it acts like
				// pressing cancel. Returning false lets the dialog still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (isNeedUpgrade) {
						StartupActivity.this.finish();
					} else {
						updateDialog.cancel.performClick();
					}
				}
				return false;
			}
		});
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
		updateDialog.title.setText("新版本更新啦");
		updateDialog.tip.setText("最新版本：" + updateVersionName + "\n更新内容：\n" + updateContent);
		updateDialog.confirm.setText("确定");
		updateDialog.cancel.setText("取消");
		// Hiding cancel leaves confirm as the only button, so a forced upgrade cannot be skipped
		// from the dialog's buttons.
		if (isNeedUpgrade) {
			updateDialog.cancel.setVisibility(View.GONE);
		} else {
			updateDialog.cancel.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void getUpdateApk(final String version, final String updateUrl) {
		// The APK is saved in the root of external storage under a name built from the version;
		// for example, version 1.3.0 gives yoliveupdate_1.3.0.apk.
		final String fileName = "yoliveupdate_" + version + ".apk";
		final String savePath = Environment.getExternalStorageDirectory() + File.separator + fileName;
		
		final ProgressDialog downloadPd = new ProgressDialog(this);
		downloadPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadPd.setMessage("下载");
		downloadPd.setCanceledOnTouchOutside(false);
		downloadPd.show();
		// If the progress dialog goes away before 100%, progress moves to a notification, which
		// onProgress keeps updating from then on.
		downloadPd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (progressPercentage < 100) {
					initUpdateNotification();
					setNotify((int) progressPercentage);
				}
			}
		});
		
		// The handler accepts only the APK content type.
		HttpUtil.get(updateUrl, new BinaryHttpResponseHandler(new String[] {"application/vnd.android.package-archive"}) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// Notification id 102 is shared by progress, result and cancel, so every update
				// replaces the same entry.
				if (mBuilder != null) {
					mBuilder.setContentText("下载成功").setProgress(0, 0, false);
					mNotificationManager.notify(102, mBuilder.build());
				}
				if (statusCode == 200) {
					if (binaryData != null) {
						File file = new File(savePath);
						try {
							FileOutputStream fos = new FileOutputStream(file);
							fos.write(binaryData, 0, binaryData.length);
							fos.close();
						} catch (FileNotFoundException e) {
						} catch (IOException e) {
						}
						
						// The file goes to the installer only when its package name and signatures
						// match this app. Otherwise it is deleted and the user is told the
						// download failed.
						if (!hasSameSignatureAsApp(savePath)) {
							file.delete();
							ToastUtils.showToast(mContext, "下载失败，请稍后重试！");
							isUpdating = false;
							return;
						}
						
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						startActivity(intent);
						if (mNotificationManager != null) mNotificationManager.cancel(102);
						isUpdating = false;
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				CommonUtils.LD("TAG", "下载失败---" + statusCode);
				ToastUtils.showToast(mContext, "下载失败，请稍后重试！");
				isUpdating = false;
				if (mBuilder != null) {
					mBuilder.setContentText("下载出错").setProgress(0, 0, false);
					mNotificationManager.notify(102, mBuilder.build());
				}
				error.printStackTrace();
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				isUpdating = true;
				// The percentage is computed in long arithmetic. For example, 2,500,000 of
				// 5,000,000 bytes gives 250,000,000 / 5,000,000 = 50.
				progressPercentage = (long) 100 * bytesWritten / totalSize;
				CommonUtils.LD("TAG", "下载中,已下载" + progressPercentage);
				downloadPd.setProgress((int) progressPercentage);
				if (mBuilder != null) {
					setNotify((int) progressPercentage);
				}
			}
		});
	}
	
	/**
	 * Last download percentage, written by onProgress and read by the progress dialog's dismiss
	 * listener.
	 */
	long progressPercentage = 0;
	
	/**
	 * True only when the archive parses, carries signatures, has this app's package name, and its
	 * signature array equals the installed one element by element in order.
	 */
	private boolean hasSameSignatureAsApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/** 顶部通知栏-更新提示 */
	private void initUpdateNotification() {
		// Builds the notification lazily. mBuilder stays null until the progress dialog is
		// dismissed early, and the download callbacks check for that before notifying.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis())
				.setContentIntent(getDefalutIntent(0))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setSmallIcon(R.drawable.new_logo_icon);
	}
	
	/**
	 * Requires initUpdateNotification to have run, since it uses mBuilder and mNotificationManager
	 * directly.
	 */
	public void setNotify(int progress) {
		mBuilder.setContentTitle("下载更新中...");
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(102, mBuilder.build());
	}
	
	public PendingIntent getDefalutIntent(int flags) {
		// Wraps an empty Intent with request code 1 so the notification has a content intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
		return pendingIntent;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//下载功能不能被中断
		boolean isPass = false;
		// Back is swallowed while a download is in progress; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isUpdating) {
			ToastUtils.showToast(this, "下载更新中，请稍后...");
			isPass = true;
		} else {
			isPass = super.onKeyDown(keyCode, event);
		}
		return isPass;
	}
	
	/**
	 * Countdown that drives the advert's skip label. Entry happens from onTick, not onFinish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The label shows whole seconds left minus one, and enter runs when one whole second
			// remains. For example, 5,400 ms left reads 跳过(4), and 1,400 ms left calls enter.
			countDownTv.setText("跳过(" + (millisUntilFinished / 1000 - 1) + ")");
			if (millisUntilFinished / 1000 == 1) {
				enter(loginState);
				timer.cancel();
			}
		}
	}
}
