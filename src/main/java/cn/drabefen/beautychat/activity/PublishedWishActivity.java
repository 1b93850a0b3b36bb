/*
 * Shows the management screen for one published wish. It reads the wish id from the launching
 * intent, posts it with the user id to fetch the wish details, and loads the first image of the
 * result into the header. Tapping the manage area opens an image picker, and the chosen file is
 * uploaded; a non-empty returned src fetches the details again. Results from other screens with
 * set result codes also trigger a refetch. The back button and the back key both unregister the
 * activity from AppManager before finishing with a slide-out animation.
 */
package cn.drabefen.beautychat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.FilesPath;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.data.WishesUpdateData;
import cn.drabefen.beautychat.util.AlbumImageUtil;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.UploadImagesUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已经发布许愿
 * 
 */
public class PublishedWishActivity extends BaseActivity {
	private static final String ACTIVITY_TITLE = "管理中心";// 标题

	private String TAG = this.getClass().getSimpleName();// 获取当前类名
	private LinearLayout manageLay;// 管理
	private LinearLayout commentsCheckLay;// 评论审查
	private LinearLayout contentLay;// 直播内容
	/**
	 * Set once in init from the "wishID" extra; it is sent with every details request and passed
	 * to the live-prepare screen.
	 */
	private String wishId;// 心愿id
	private ImageView topIv;
	/**
	 * Replaced on each successful details response and read only by refreshUI.
	 */
	private WishesData data;// 数据实体
	private TextView unreadCommentsNumTv;	//我的-我的心愿-管理中心 显示新小红点
	/**
	 * Taken from the "hasNewComment" extra: true shows the red dot, while false or a missing extra
	 * hides it.
	 */
	private boolean hasNewComment = false;	//是否有新评论
	/**
	 * Only ever set to true, in onActivityResult, when a task result carries hasNewTask true.
	 */
	private boolean hasNewTask = false;	//是否有新任务
	private AlertDialog dlg;	//对话框
	/**
	 * Request code for the image picker; onActivityResult acts on it only when the result is
	 * RESULT_OK.
	 */
	private static final int RESULT_IMAGE_CODE = 500;// 放照片的常量
	/**
	 * Absolute path of the picked image; it is cleared to empty whenever the upload fails or
	 * returns no src.
	 */
	private String filepath;// 图片地址
	/**
	 * Holds the src string from the last successful upload response.
	 */
	protected String uploadImgSrc; // 图片网络地址
	protected String liveStyle = "";// 直播方式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishedwish);
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		initGlobalTitleLay(ACTIVITY_TITLE, R.color.transparent);
		manageLay = (LinearLayout) findViewById(R.id.w_manage_lay);
		commentsCheckLay = (LinearLayout) findViewById(R.id.w_comments_check);
		manageLay.setOnClickListener(this);
		commentsCheckLay.setOnClickListener(this);
		wishId = getIntent().getStringExtra("wishID");
		hasNewComment = getIntent().getBooleanExtra("hasNewComment",false);
		topIv = (ImageView) findViewById(R.id.published_wish_top_iv);
		unreadCommentsNumTv = (TextView) findViewById(R.id.unread_comments_num);
		contentLay=(LinearLayout)findViewById(R.id.nw_content_lay);
		contentLay.setOnClickListener(this);
		// getDetials only starts the request, so the red-dot visibility below is set before any
		// details arrive.
		getDetials();// 拿到心愿信息更新UI
		if (hasNewComment) {
			unreadCommentsNumTv.setVisibility(View.VISIBLE);
		} else {
			unreadCommentsNumTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新界面UI
	 */
	private void refreshUI() {
		// Reads only the first entry of the image/audio list, cast to WishesUpdateData, so this
		// expects the list to hold at least one entry.
		WishesUpdateData wudata=(WishesUpdateData) data.getImgAudioList().get(0);
		ImageLoaderUtils.loadIamgeUrlEmptyPlace(this, wudata.getImgSrc(), topIv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back_lay:// back
			// Removes the activity from AppManager before finish; onKeyDown repeats the same three
			// steps for the back key.
			AppManager.getInstance().removeFromStask(this);
			finish();
			overridePendingTransition(R.anim.activity_in_from_bottom,
					R.anim.activity_out_from_bottom);
			break;
		case R.id.live_btn:
			// 开始直播，直接跳转到直播页面
			Intent lintent = new Intent(this, LivePrepareActivity.class)
					.putExtra("wishID", wishId);
			startActivity(lintent);
			overridePendingTransition(R.anim.activity_in_from_bottom, 0);
			break;
		case R.id.w_manage_lay:
			// 选择图片
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// Stores the target path in the shared static UploadImagesUtil.mImagePath, named by a
			// 14-digit seconds timestamp, so two picks within the same second get the same name.
			UploadImagesUtil.mImagePath = FilesPath.IMG_CAMERA_DIR + timeStamp
					+ ".jpg";
			File tmpCameraFile = new File(UploadImagesUtil.mImagePath);
			// The picked URI comes back in onActivityResult under RESULT_IMAGE_CODE; the upload
			// uses that URI's resolved path, not the EXTRA_OUTPUT file.
			startActivityForResult(
					new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
							.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(tmpCameraFile)),
					RESULT_IMAGE_CODE);
			break;
		case R.id.w_comments_check:
			// 评论审查
			startActivity(new Intent(PublishedWishActivity.this,
					LiveTaskRecordActivity.class));
			break;
		case R.id.nw_content_lay:
			// 直播内容
			startActivity(new Intent(PublishedWishActivity.this,
					PlaybackManagementActivity.class));
			break;
		// Both dialog buttons only dismiss dlg.
		case R.id.cancel:
			dlg.dismiss();
			break;
		case R.id.confirm:
			dlg.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish当前类
			AppManager.getInstance().removeFromStask(this);
			finish();
			overridePendingTransition(R.anim.activity_in_from_bottom,
					R.anim.activity_out_from_bottom);
			return true;
		}
		// Other keys return false without calling super.
		return false;
	}

	// 获取数据
	private void getDetials() {
		// Every callback path closes this loading dialog first.
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		params.put("wishID", wishId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_WISH_INFO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(responseBody);
						// An empty or "{}" body ends silently, with no toast, and data and the
						// header image stay as before.
						if (json.equals("") || json.equals("{}")) {
							return;
						}
						// A session-problem response is handed to reLogin instead of being parsed.
						if (UnusuallyStateUtil.isUnusuallyState(json)) {
							UnusuallyStateUtil.reLogin(
									PublishedWishActivity.this, json);
							return;
						}
						Gson gson = new Gson();
						data = gson.fromJson(json, WishesData.class);
						refreshUI();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(PublishedWishActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});
	}

	// 程序到此，对返回数据的处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes are checked without looking at requestCode; these two come from other
		// screens and both lead to a refetch.
		if (resultCode == ResultCode.UPMANAGE_TO_PUBLISHEDWISH) {//编辑管理成功 返回
			getDetials();
		} else if (resultCode == ResultCode.TASK_TO_PUBLISHEDWISH) {//点击了选定完成或者未完成
			// A task result refetches only when stateChanged is true, and hasNewTask is copied
			// only when true, so it never resets to false here.
			if (data.getBooleanExtra("stateChanged", false)) {
				if (data.getBooleanExtra("hasNewTask", false)) {
					hasNewTask = data.getBooleanExtra("hasNewTask", false);
				}
				getDetials();
			}
		}
		// Only RESULT_OK with the picker's request code goes on to upload; any other result code,
		// including the two above, just prints a line.
		if (resultCode != RESULT_OK) {// 不相等
			System.out.println("-----------------RESULT_OK------------");
		} else if (requestCode == RESULT_IMAGE_CODE) {// 如果请求码相等时
			CommonUtils.LD(TAG, "文件----->" + data.getData());
			// Resolves the content URI to a file path; an empty or null path shows a toast instead
			// of uploading.
			filepath = AlbumImageUtil.getImageAbsolutePath(this, data.getData());
			if (!TextUtils.isEmpty(filepath)) {
				uploadImg(filepath);
			} else {
				ToastUtils.showToast(this, "无法加载图片");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 上传心愿管理头图
	private void uploadImg(String path) {
		LoadingDialogUtil.dismissDialog();
		LoadingDialogUtil.showLoadingDialog(this, "上传照片中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		params.put("filename", "photo.jpg");
		// The picked file goes out in the base64str field under the fixed name photo.jpg, whatever
		// the file's own name.
		params.put("base64str", UploadImagesUtil.addNew(path));
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_UPLOAD_IMAGE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(responseBody);
						if (json.equals("") || json.equals("{}")) {
							return;
						}
						if (UnusuallyStateUtil.isUnusuallyState(json)) {
							UnusuallyStateUtil.reLogin(
									PublishedWishActivity.this, json);
							return;
						}
						try {
							JSONObject jo = new JSONObject(json);
							// Only a non-empty "src" is kept; a missing "src" throws
							// JSONException, which shows the failure toast, after the dialog is
							// already closed.
							if (null != jo.getString("src")
									&& !jo.getString("src").equals("")) {
								uploadImgSrc = jo.getString("src");
								// A successful upload stores the src and fetches the details
								// again, which calls refreshUI on success.
								getDetials();
							} else {// 不能为空
								filepath = "";
								CommonUtils
										.showToast(PublishedWishActivity.this,
												"图片上传失败，请稍后重试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							filepath = "";
							CommonUtils.showToast(PublishedWishActivity.this,
									"图片上传失败，请稍后重试！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialogUtil.dismissDialog();
						filepath = "";
						CommonUtils.showToast(PublishedWishActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});
	}
}
