/*
 * Shows one user's wish detail screen: the publisher's profile, the first update image, a paged
 * list of that user's live recordings, a comments fragment, a follow toggle and a "summon" action
 * with a countdown. init reads userId and wishId from the launching Intent, wires the views, then
 * fires four independent async posts (summon status, first record page, wish details, follow
 * relation), and each callback fills its own fields and views as it arrives. The summon countdown
 * shares the seconds field between the summon callbacks and mHandler, which counts it down once
 * per second and re-enables the send button at zero. Paging state in pageIndex is shared between
 * the pull-to-refresh callbacks and getLivingRecordList.
 */
package cn.drabefen.beautychat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.WishLiveRecordsAdapter;
import cn.drabefen.beautychat.bean.LivingRecordBean;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.data.WishesUpdateData;
import cn.drabefen.beautychat.fragment.WishDetailCommentsFragment;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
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
import cn.drabefen.beautychat.view.ShareUtil;
import cn.drabefen.beautychat.view.SummonAuthorDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WishDetailActivity extends FragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	/**
	 * Log tag passed to KLog by the request callbacks.
	 */
	private String TAG = getClass().getSimpleName();
	private InputMethodManager im;

	/**
	 * Update entries from the wish details response; their image URLs are copied into imgsList.
	 */
	protected ArrayList<WishesUpdateData> wudatas;
	/**
	 * Stays null until getDetials parses a normal, non-empty response, so readers such as the
	 * share button must check it.
	 */
	private WishesData wishData;
	private ImageButton back;
	private ImageButton shareBtn;
	private ImageButton sendGiftBtn;
	private SimpleDraweeView headView;

	private ImageButton focusBtn;

	/**
	 * Both come from the launching Intent; userId is the user whose wish is shown and falls back
	 * to 0 when the extra is absent.
	 */
	private String wishId;
	private long userId;

	private TextView nameTv;
	private TextView yoNumTv;

	private RelativeLayout supportLay;

	private ImageView updateIv;
	private ArrayList<String> imgsList;
	
	private PullToRefreshListView recordList;
	private WishLiveRecordsAdapter wishDeatilAdapter;

	/**
	 * Read only when leaving the screen; when true, the result sent back carries it under
	 * "isChecked".
	 */
	private boolean isChecked = false;
	/**
	 * Page number, starting at 1, for the record list; pull-down resets it, pull-up raises it
	 * before the request, and failed or empty loads step it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Holds the comma-separated sponsor amounts parsed in getDetials, one slot per value.
	 */
	private int[] smallAmounts = new int[3];

	/**
	 * Mirrors the follow state: it drives focusBtn's selected look and decides whether a tap
	 * follows or unfollows.
	 */
	private boolean isFocused = false;

	/**
	 * Last relation state from the server, where 1 means following; addFocus and cancelFocus set
	 * it to 1 and 0.
	 */
	private int relationType;
	private int wishAttentionState;

	private ImageView imgSenonds;
	private TextView tvSeconds;

	/**
	 * Seconds left in the summon countdown, set to 600 after a successful summon or to the
	 * server's restTime on entry.
	 */
	private int seconds = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_detail_new);
		// Registers with AppManager; both back paths remove it again with removeFromStask before
		// finishing.
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		userId = getIntent().getLongExtra("userId", 0);
		wishId = getIntent().getStringExtra("wishId");
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(this);

		sendGiftBtn = (ImageButton) findViewById(R.id.send_gift_btn);
		sendGiftBtn.setOnClickListener(this);
		// Stays disabled until getAmountExists reports no active summon or the countdown reaches
		// zero.
		sendGiftBtn.setEnabled(false);

		shareBtn = (ImageButton) findViewById(R.id.qav_share_btn);
		shareBtn.setOnClickListener(this);

		tvSeconds = (TextView) findViewById(R.id.tvSeconds);
		imgSenonds = (ImageView) findViewById(R.id.imgSenonds);

		supportLay = (RelativeLayout) findViewById(R.id.support_lay);

		nameTv = (TextView) findViewById(R.id.wish_username_tv);

		updateIv = (ImageView) findViewById(R.id.wd_first_update_img);

		headView = (SimpleDraweeView) findViewById(R.id.wish_avatar_img);
		yoNumTv = (TextView) findViewById(R.id.yo_num_tv);
		focusBtn = (ImageButton) findViewById(R.id.wish_detail_fucos_btn);
		focusBtn.setOnClickListener(this);

		recordList = (PullToRefreshListView) findViewById(R.id.recordList);
		wishDeatilAdapter = new WishLiveRecordsAdapter(this);
		recordList.setOnRefreshListener(this);
		recordList.setOnItemClickListener(this);
		recordList.setAdapter(wishDeatilAdapter);
		// A recreated screen keeps the comments restored with it.
		if (getSupportFragmentManager().findFragmentById(R.id.wish_comments_container) == null) {
			WishDetailCommentsFragment comments = new WishDetailCommentsFragment();
			// The fragment receives the same extras as this activity, so it sees the same wish and
			// user IDs.
			comments.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.wish_comments_container, comments).commit();
		}
		imgsList = new ArrayList<String>();

		addListner();

		// Compares the stored login ID with the viewed userId as strings; on one's own wish the
		// send button and follow button are hidden.
		if (!PreferencesUtils.getString(this, "userID").equals(userId + "")) {
			focusBtn.setVisibility(View.VISIBLE);
		} else {
			dismissSupportLay();
			focusBtn.setVisibility(View.GONE);
		}
		// These four requests run independently and their callbacks may finish in any order.
		getAmountExists();
		getLivingRecordList();
		getDetials();
		getRelationType();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.send_gift_btn:
			// Only the confirm button (imgSure) goes on to summonAuthor; cancel just closes the
			// dialog.
			final SummonAuthorDialog dialog = new SummonAuthorDialog(this);
			dialog.setOnClickLIstener(new BasicDialogListener() {
				@Override
				public void onDialogItemClick(View v) {
					switch (v.getId()) {
					case R.id.imgSure:// 召唤
						dialog.dismiss();
						summonAuthor();
						break;
					case R.id.imgCancle:
						dialog.dismiss();
						break;

					default:
						break;
					}
				}
			});
			dialog.show();
			break;
		case R.id.qav_share_btn:
			// wishData is set only after getDetials succeeds; until then there is nothing to share.
			// The share data is the publisher's number, nickname, avatar and ID plus the current
			// user's ID.
			if (wishData == null)
				break;
			ShareUtil.createSharePopWindow(this, false).initPopData(wishData.getPublishUser().getNo() + "", wishData.getPublishUser().getNickname(), wishData.getPublishUser().getAvatar(), wishData.getPublishUser().getId() + "",
					PreferencesUtils.getString(this, "userID"));
			ShareUtil.createSharePopWindow(this, false).setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					supportLay.setVisibility(View.VISIBLE);

				}
			});
			// The support layout is hidden while the share popup is open; the dismiss listener set
			// above shows it again.
			supportLay.setVisibility(View.INVISIBLE);
			break;
		case R.id.back_btn:
			// Same exit path as the hardware back key in onKeyDown.
			if (isChecked) {
				Intent data = new Intent();
				data.putExtra("isChecked", isChecked);
				setResult(ResultCode.WISHDETAIL_TO_NEARWISHES, data);
			}
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;

		case R.id.wish_avatar_img:
			startActivity(new Intent(this, UserDataActivity.class).putExtra("id", userId));
			break;
		case R.id.wish_detail_fucos_btn:
			// The tap only sends a request; isFocused and the button look change when the server
			// confirms.
			if (isFocused)
				cancelFocus();
			else
				addFocus();
			break;
		case R.id.addto_black_or_focus:

			if (wishAttentionState == 0) {

			} else {

			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((resultCode == ResultCode.RECHARGE_TO_WALLET_WISHDETAIL)) {
			if (data.getBooleanExtra("isRecharged", false)) {
				
			}
		}
		// Every result is forwarded to the share SDK so share callbacks can complete, whatever the
		// result code.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Summons the viewed user on behalf of the logged-in user; on success it starts the ten-minute
	 * countdown.
	 */
	private void summonAuthor() {

		final String mUserId = PreferencesUtils.getString(this, "userID");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", mUserId);
		params.put("toUserID", userId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.SUMMON, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialogUtil.showLoadingDialog(WishDetailActivity.this, "召唤中...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadingDialogUtil.dismissDialog();
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = ResponseUtil.parseData(bytes);
				KLog.json(TAG, json);
				try {
					int state = new JSONObject(json).getInt("state");
					// The state value picks the outcome: -1 failure, 1 success, 0 not enough
					// wallet balance, 2 an earlier summon still active.
					if (state == -1) {
						ToastUtils.showToast(WishDetailActivity.this, "召唤失败，请稍后重试~");
					}else if(state == 1){
						getSysMsg();
						// 600 seconds counted down one tick per second by mHandler gives the
						// ten-minute window; the button stays disabled until it hits 0.
						seconds = 600;
						sendGiftBtn.setEnabled(false);
						imgSenonds.setVisibility(View.VISIBLE);
						tvSeconds.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(0);
					}
					else if(state == 0){
						ToastUtils.showToast(WishDetailActivity.this, "钱包可用余额不足，请充值~");
					}else if(state == 2){
                        ToastUtils.showToast(WishDetailActivity.this, "召唤还在有效期内,请稍候~");
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtils.showToast(WishDetailActivity.this, "召唤失败，请稍后重试~");
			}
		});
	}
	
	/**给用户发系统推送消息*/
	private void getSysMsg(){
		
		// Posts a system message to the summoned user; the reply is parsed but does not change the
		// screen.
		final String mUserId = PreferencesUtils.getString(this, "userID");
		final String mNickName = PreferencesUtils.getString(this, "nickName");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", mUserId);
		params.put("toUserID", userId); 

		params.put("content", "粉丝花费88聊币邀您10分钟内上线直播，如您在10分钟内上线直播并超过1分钟，即可获得聊币奖励哦！");
		params.put("extra", "");
		ParamsUtil.reinforceParams(this, params);
		
		HttpUtil.post(UrlConstants.POST_SEND_SYSTEM_MSG, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				String json = ResponseUtil.parseData(arg2);
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			    KLog.d(TAG, "网络请求失败~");
			}
		});
		
		
	}

	/**
	 * Asks whether the current user already has a summon running toward this user, so the
	 * countdown can resume after reopening the screen.
	 */
	private void getAmountExists() {
		final String mUserId = PreferencesUtils.getString(this, "userID");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", mUserId);
		params.put("toUserID", userId);

		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.SUMMON_EXISTS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = ResponseUtil.parseData(bytes);
				KLog.json("wishdebug", json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String state = jsonObject.getString("state");
					// restTime is read before state is checked, so seconds is overwritten whatever
					// the state; a missing field throws and skips all view updates.
					seconds = jsonObject.getInt("restTime");
					
					// State "1" with time left resumes the countdown from restTime; any other
					// state hides the timer and enables the button.
					if (state.equals("1")) {
						if (seconds != 0) {
                            sendGiftBtn.setEnabled(false);
                            imgSenonds.setVisibility(View.VISIBLE);
                            tvSeconds.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessage(0);
                        }
					}else{
					    imgSenonds.setVisibility(View.GONE);
                        tvSeconds.setVisibility(View.GONE);
					    sendGiftBtn.setEnabled(true);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// bytes may be null on failure, hence the guard before building the string.
				KLog.e("wishdebug", bytes == null ? "" : new String(bytes), throwable.getMessage());
			}
		});
	}
	
	private void getLivingRecordList() {

		/** 获取指定用户的userID */
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		params.put("pageSize", pageSize + "");
		params.put("pageIndex", pageIndex + "");
		// Captured so the callback branches on the page this request asked for, even if a later
		// pull has already changed pageIndex.
		final int requestedPage = pageIndex;
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.LIVING_RECORD_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// Called on both success and failure so the refresh indicator always stops.
				recordList.onRefreshComplete();
				String json = ResponseUtil.parseData(bytes);
				KLog.json("wishdebug", json);
				// An empty body leaves the adapter unchanged and steps a raised pageIndex back.
				if (!TextUtils.isEmpty(json)) {
					Gson g = new Gson();
					ArrayList<LivingRecordBean> tmpdatas = g.fromJson(json, new TypeToken<ArrayList<LivingRecordBean>>() {
					}.getType());

					// Page 1 replaces the adapter's data and later pages append. An empty later
					// page steps pageIndex back, so after an empty page 3 the index returns to 2
					// and the next pull-up asks for page 3 again.
					if (requestedPage == 1) {
						wishDeatilAdapter.setData(tmpdatas);
					} else {
						if (tmpdatas.size() == 0) {
							pageIndex--;
							ToastUtils.showToast(WishDetailActivity.this, "没有更多数据");
						} else {
							wishDeatilAdapter.addMoreData(tmpdatas);
						}
					}
				} else if (pageIndex > 1) {
					pageIndex--;
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				recordList.onRefreshComplete();
				// Page 1 is never stepped below 1; higher pages are rolled back so the failed page
				// is retried next time.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		});
	}

	/**
	 * INVISIBLE hides the send button but keeps its space in the layout.
	 */
	private void dismissSupportLay() {
		sendGiftBtn.setVisibility(View.INVISIBLE);
	}

	private void addListner() {
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WishDetailActivity.this, UserDataActivity.class);
				intent.putExtra("id", userId);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: it sets the result if needed, unregisters from AppManager and
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChecked) {
				Intent data = new Intent();
				data.putExtra("isChecked", isChecked);
				setResult(ResultCode.WISHDETAIL_TO_NEARWISHES, data);
			}
			AppManager.getInstance().removeFromStask(this);
			finish();

			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void getDetials() {

		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		params.put("wishID", wishId);
		// The loading dialog is dismissed in both callbacks, so every outcome closes it.
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_WISH_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			    LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(arg2);

				// An empty or "{}" body leaves wishData null and the header views unfilled.
				if (json.equals("") || json.equals("{}")) {
				} else {

					// A response flagged as an abnormal account state is handed to reLogin instead
					// of being parsed as a wish.
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						UnusuallyStateUtil.reLogin(WishDetailActivity.this, json);
					} else {
						Gson gson = new Gson();
						wishData = gson.fromJson(json, WishesData.class);
						if (wishData.getAmountOfMoneySponsor() != null) {

							// A value such as "1,5,10" splits into three parts and fills
							// smallAmounts with 1, 5 and 10.
							String[] amounts = wishData.getAmountOfMoneySponsor().split(",");

							for (int i = 0; i < amounts.length; i++) {
								smallAmounts[i] = Integer.parseInt(amounts[i]);
							}
						}

						wudatas = (ArrayList<WishesUpdateData>) wishData.getImgAudioList();
						nameTv.setText(wishData.getPublishUser().getNickname());
						yoNumTv.setText("美号:" + wishData.getPublishUser().getNo());
						KLog.e(TAG, "头像url====" + wishData.getPublishUser().getAvatar());
						headView.setImageURI(Uri.parse(wishData.getPublishUser().getAvatar()));
						// Any wish state other than 0 hides the send button.
						if (wishData.getState() == 0) {
						} else {
							dismissSupportLay();
						}

						// Cleared first so a repeated load does not keep old URLs; only the first
						// image is shown in updateIv.
						imgsList.clear();
						for (int i = 0; i < wudatas.size(); i++) {
							imgsList.add(wudatas.get(i).getImgSrc());
						}

						if (!imgsList.isEmpty()) {
							ImageLoaderUtils.loadIamgeUrlEmptyPlace(WishDetailActivity.this, imgsList.get(0), updateIv);
						}

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			    LoadingDialogUtil.dismissDialog();
			}
		});
	}

	/**
	 * Public counterpart that shows the support layout again.
	 */
	public void showSupportLay() {
		supportLay.setVisibility(View.VISIBLE);
	}

	/**
	 * 查询自己与对方的关系，state 为 1 时视为已关注
	 */
	private void getRelationType() {
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		params.put("beConcernedUserID", userId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_USER_RELATION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = ResponseUtil.parseData(arg2);
				if (json.equals("") || json.equals("{}")) {
				} else {
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						UnusuallyStateUtil.reLogin(WishDetailActivity.this, json);
					} else {
						try {
							JSONObject jo = new JSONObject(json);
							relationType = jo.getInt("state");
							// Only state 1 counts as following; any other value clears isFocused.
							if (relationType == 1)
								isFocused = true;
							else
								isFocused = false;
							focusBtn.setSelected(isFocused);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				CommonUtils.showToast(WishDetailActivity.this, "获取与对方关系失败~");
			}
		});
	}

	/** 关注某人 */
	private void addFocus() {
		LoadingDialogUtil.showLoadingDialog(this, "添加关注中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		params.put("beConcernedUserID", userId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_ADD_ATTENTION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(arg2);
				if (json.equals("") || json.equals("{}")) {
				} else {
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						UnusuallyStateUtil.reLogin(WishDetailActivity.this, json);
					} else {
						try {
							JSONObject jo = new JSONObject(json);
							int state = jo.getInt("state");
							// For both add and cancel, state 1 means the server accepted the
							// change; only then are relationType, isFocused and the button look
							// updated.
							if (state == 1) {
								CommonUtils.showToast(WishDetailActivity.this, "已关注");
								relationType = 1;
								isFocused = true;
								focusBtn.setSelected(isFocused);
							} else {
								CommonUtils.showToast(WishDetailActivity.this, "关注失败，请稍后重试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WishDetailActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}

	/** 取消关注 */
	private void cancelFocus() {
		LoadingDialogUtil.showLoadingDialog(this, "取消关注中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		params.put("beConcernedUserID", userId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_CANCEL_ATTENTION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(arg2);
				if (json.equals("") || json.equals("{}")) {
				} else {
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						UnusuallyStateUtil.reLogin(WishDetailActivity.this, json);
					} else {
						try {
							JSONObject jo = new JSONObject(json);
							int state = jo.getInt("state");
							if (state == 1) {
								CommonUtils.showToast(WishDetailActivity.this, "已取消关注");
								relationType = 0;
								isFocused = false;
								focusBtn.setSelected(isFocused);
							} else {
								CommonUtils.showToast(WishDetailActivity.this, "取消关注失败，请稍后重试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WishDetailActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 makes the callback replace the list instead of appending.
		pageIndex = 1;
		getLivingRecordList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request; the callback lowers it again if the page fails or comes back
		// empty.
		pageIndex++;
		getLivingRecordList();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	    
	    // Position is shifted by one, treating the list's first row as a header row rather than an
	    // adapter item.
	    LivingRecordBean model = (LivingRecordBean) wishDeatilAdapter.getItem(i-1);
	    if(wishDeatilAdapter != null && model != null){
	        String videoUrl = model.getVideoSrc();
	        String toUserID = model.getUserID();
	        String liveRecordID = model.getId();
	        // Only records with a video URL open PlayVideoActivity, which gets the URL, the record
	        // owner and the record ID.
	        if(!TextUtils.isEmpty(videoUrl)){
	            Intent intent = new Intent(this,PlayVideoActivity.class);
	            intent.putExtra("video_url", videoUrl);
	            intent.putExtra("toUserID", toUserID);
	            intent.putExtra("liveRecordID", liveRecordID);
	            startActivity(intent);
	        }
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
		    // Clears the queued countdown ticks and messages when the activity is destroyed.
		    mHandler.removeCallbacksAndMessages(null);
        }
	}
	
	// 召唤倒计时：每秒刷新一次剩余秒数，归零后恢复按钮
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (seconds == 0) {
				sendGiftBtn.setEnabled(true);
				tvSeconds.setVisibility(View.GONE);
				imgSenonds.setVisibility(View.GONE);
			} else {
				// Each tick shows the current value, lowers it, then posts a delayed Runnable that
				// sends the next message. Starting from 3, it shows 3, 2 and 1, and the fourth
				// tick sees 0 and restores the button.
				tvSeconds.setText(seconds + "");
				seconds--;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				}, 1000);
			}
			
		};
	};
}
