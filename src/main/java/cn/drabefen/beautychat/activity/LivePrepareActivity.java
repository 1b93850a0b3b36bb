/*
 * Lets the user prepare a live broadcast with a blurred avatar background, a title field, a
 * live-type picker loaded from the server, and an optional single share platform. Pressing the
 * live button starts a chain: a runtime permission check, then startPlay, then an optional share
 * whose every callback continues the chain. Next comes a server check that the user may broadcast,
 * then a room-number request; on success it fills MySelfInfo and CurLiveInfo and opens
 * LiveActivity. Each network step shows a loading dialog that its callback dismisses. The fields
 * shareMedia, curSelectedIndex and liveType are shared between the click handlers and this chain.
 */
package cn.drabefen.beautychat.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.StyleSelectionAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.LiveTypeData;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.Fglass;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePrepareActivity extends BaseActivity implements OnClickListener {
	/*====MSG WHAT===========================*/
	public final static int MSG_CREATEROOM_TIMEOUT = 0x01;
	public final static int MSG_CREATEROOM_SERVER_OK = 0x02;
	public final static int MAX_TIMEOUT = 5000;
	private String TAG = getClass().getSimpleName();
	private ImageView bgIv;
	private View glassView;
	private Button liveBtn;
	private LinearLayout chooseStyleLay;
	private TextView typeTv;
	/**
	 * Chosen live type name, replaced by the picker's choice and later passed to creatRoomNum as
	 * the "liveStyleType" extra; it starts non-empty, and startPlay only rejects an empty value.
	 */
	protected String liveType = "1.5.0版本";// 直播类型
	private PopupWindow typeSelectPop;
	private EditText edtPlayTitle;
	/**
	 * Type names from the server, appended by getStyleDatas; the popup's adapter is built over
	 * this same list object, which is assigned only in init.
	 */
	private ArrayList<String> styleDatas;
	/**
	 * Taken from the launching Intent's "wishID" extra (null when absent) and sent unchanged to
	 * the room request and to LiveActivity.
	 */
	private String wishId;
	private int roomNum;
	/**
	 * Set to a new random UUID each time a room is granted and used as the chat room id.
	 */
	private String groupid;
	/**
	 * Platform to share to before going live, or null for no share; set by onTabClicked, cleared
	 * on deselect and after a share is started.
	 */
	private SHARE_MEDIA shareMedia;//分享方式
	/**
	 * Index in btns of the highlighted share button, -1 when none; a second tap on the same button
	 * compares against it to turn the choice off.
	 */
	private int curSelectedIndex = -1; // 当前选择的index
	private int index;
	/**
	 * Share buttons in the same order as the index values in onTabClicked, so btns[index] is
	 * always the tapped button.
	 */
	private ImageButton btns[];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_prepare);
		// Registered with AppManager; both the close button and the back key remove it again
		// before finishing.
		AppManager.getInstance().addActivity(LivePrepareActivity.this);
		init();
	}
	
	private void init() {
		setGlobalTitleLayColor(R.color.transparent);
		setGlobalBackLayInvisible();
		setGlobalRightImageBtnImgRes(R.drawable.live_prepare_cancel_icon);
		bgIv = (ImageView) findViewById(R.id.live_prepare_bg_iv);
		glassView = findViewById(R.id.live_prepare_glass_view);
		liveBtn = (Button) findViewById(R.id.live_btn);
		liveBtn.setOnClickListener(this);
		wishId=getIntent().getStringExtra("wishID");
		typeTv = (TextView) findViewById(R.id.live_type_tv);
		chooseStyleLay=(LinearLayout)findViewById(R.id.choose_live_style_lay);
		
		edtPlayTitle=(EditText) findViewById(R.id.edtPlayTitle);
		chooseStyleLay.setOnClickListener(this);
		styleDatas=new ArrayList<String>();

		btns = new ImageButton[5];
        btns[0] = (ImageButton) findViewById(R.id.share_wechat_btn);
        btns[1] = (ImageButton) findViewById(R.id.share_friends_btn);
        btns[2] = (ImageButton) findViewById(R.id.share_qq_btn);
        btns[3] = (ImageButton) findViewById(R.id.share_qzone_btn);
        btns[4] = (ImageButton) findViewById(R.id.share_sina_btn);
		initData();
	}
	
	private void initData() {
		// The avatar is loaded only when user data exists; otherwise bgIv keeps its layout image.
		if (Constants.getUserData(this) != null) {
			ImageLoaderUtils.loadIamgeUrlEmptyPlace(this,
					Constants.getUserData(this).getAvatar(), bgIv);
		}
		// Success, error and cancel all continue to getIsLimitedToPlay, so the share outcome never
		// stops the go-live chain; only the toast differs.
		umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(LivePrepareActivity.this, " 分享成功啦,尽情的直播吧~",
						Toast.LENGTH_SHORT).show();
				getIsLimitedToPlay();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				getIsLimitedToPlay();
				t.printStackTrace();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LivePrepareActivity.this, " 分享取消了",
						Toast.LENGTH_SHORT).show();
				getIsLimitedToPlay();
			}
		};

        // The glass view is re-blurred from bgIv on every layout change of bgIv, so the blur
        // follows its new bounds.
        bgIv.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Fglass.applyBlur(LivePrepareActivity.this,bgIv,glassView,3,10);
            }
        });
	}

	/**
	 * Maps a share button to its platform and index, then toggles. Example: tap QQ with nothing
	 * selected, index is 2, tabSelection highlights btns[2] and curSelectedIndex becomes 2. Tap QQ
	 * again, index equals curSelectedIndex, so shareMedia becomes null, the button is
	 * unhighlighted and curSelectedIndex returns to -1.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
			case R.id.share_wechat_btn:
				shareMedia = SHARE_MEDIA.WEIXIN;
				index = 0;
				break;
			case R.id.share_friends_btn:
				shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
				index = 1;
				break;
			case R.id.share_qq_btn:
				shareMedia = SHARE_MEDIA.QQ;
				index = 2;
				break;
			case R.id.share_qzone_btn:
				shareMedia = SHARE_MEDIA.QZONE;
				index = 3;
				break;
			case R.id.share_sina_btn:
				shareMedia = SHARE_MEDIA.SINA;
				index = 4;
				break;
		}
		if (index == curSelectedIndex) {
			shareMedia = null;
			btns[index].setSelected(false);
			curSelectedIndex = -1;
		} else {
			tabSelection(btns, index);
		}
	}
	/**
	 * Highlights only btns[index], records it in curSelectedIndex and clears every other button,
	 * so at most one platform appears chosen.
	 */
	private void tabSelection(ImageButton[] btns, int index) {
		for (int i = 0; i < btns.length; i++) {
			if (i == index) {
				btns[i].setSelected(true);
				curSelectedIndex = i;
			} else {
				btns[i].setSelected(false);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_live_style_lay:
			// The type list is fetched only while empty; after a successful fetch, later taps just
			// toggle the popup.
			if(styleDatas.size()<=0){
				getStyleDatas();
			}else{
				showChoosePop();
			}
			break;
		case R.id.live_btn:
			// From Android M on, the four permissions are checked at runtime; any missing ones are
			// requested with code 0 and this click ends here, continuing in
			// onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				List<String> permissionsList = new ArrayList<String>();
				if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					permissionsList.add(Manifest.permission.CAMERA);
				}
				if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					permissionsList.add(Manifest.permission.RECORD_AUDIO);
				}
				if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
					permissionsList.add(Manifest.permission.WAKE_LOCK);
				}
				if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
					permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
				}
				if (permissionsList.size() != 0){
					requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
					return;
				}
				startPlay();
			} else {
				startPlay();
			}
			break;
		// Close button in the title bar: same steps as the back key, unregister, finish and slide
		// out downward.
		case R.id.base_right_lay:
			AppManager.getInstance().removeFromStask(this);
			finish();
			overridePendingTransition(0, R.anim.activity_out_from_bottom);
			break;
		default:
			break;
		}
	}

	/**
	 * After permissions, either shares first (the share callbacks then call getIsLimitedToPlay) or
	 * calls that check directly. shareMedia is cleared after starting a share, so the next press
	 * goes straight to the check.
	 */
	private void startPlay() {
		if (!StringUtils.isEmpty(liveType)) {
			if (shareMedia != null) {
				oneKeyShare(shareMedia);
				shareMedia = null;
			} else {
				getIsLimitedToPlay();
			}
		} else {
			ToastUtils.showToast(LivePrepareActivity.this, "请选择直播类型");
		}
	}

	/**
	 * POSTs the user id for the list of live types. A reply that is empty or {} shows a "no types"
	 * toast. An abnormal-state reply triggers re-login. Otherwise the JSON array is parsed as
	 * LiveTypeData and each name is appended to styleDatas before the picker opens.
	 */
	private void getStyleDatas() {
		LoadingDialogUtil.showLoadingDialog(LivePrepareActivity.this, "获取数据中...");
	    RequestParams params = ParamsUtil.getParams(LivePrepareActivity.this);
	    params.put("userID", PreferencesUtils.getString(LivePrepareActivity.this, "userID"));
	    ParamsUtil.reinforceParams(LivePrepareActivity.this, params);
	    HttpUtil.post(UrlConstants.POST_LIST_LIVE_TYPE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(arg2);
				// An empty body and a literal {} are both treated as having no types to choose.
				if(!StringUtils.isEmpty(json)&&!json.equals("{}")){
					if(UnusuallyStateUtil.isUnusuallyState(json)){
						UnusuallyStateUtil.reLogin(LivePrepareActivity.this, json);
						return;
					}
					Gson gson=new Gson();
					ArrayList<LiveTypeData> datas=gson.fromJson(json, new TypeToken<ArrayList<LiveTypeData>>(){}.getType());
					for (int i = 0; i < datas.size(); i++) {
						styleDatas.add(datas.get(i).getName());
					}
					showChoosePop();
				}else{
					ToastUtils.showToast(LivePrepareActivity.this, "无可选择类型");
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				LoadingDialogUtil.dismissDialog();
				ToastUtils.showToast(LivePrepareActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}
	/**
	 * Builds the popup once, as a square with both sides equal to chooseStyleLay's width. Each
	 * call then toggles it: shown below typeTv when hidden, dismissed when showing.
	 */
	private void showChoosePop() {
	    if(typeSelectPop==null){
	    	View layout = getLayoutInflater().inflate(R.layout.layout_choose_style_list, null);
	        ListView stylesList = (ListView) layout.findViewById(R.id.menulist);
			final StyleSelectionAdapter adapter = new StyleSelectionAdapter(this, styleDatas);
			stylesList.setAdapter(adapter);
			stylesList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped row position, so the name at that position in styleDatas
					// becomes liveType and is shown in typeTv.
					liveType = styleDatas.get(arg2);
					typeTv.setText(liveType);
					typeSelectPop.dismiss();
				}
			});
			
			typeSelectPop =new PopupWindow(layout, chooseStyleLay.getWidth(),
					chooseStyleLay.getWidth());
			typeSelectPop.update();
			typeSelectPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			typeSelectPop.setTouchable(true);
			typeSelectPop.setOutsideTouchable(true);
			// A non-null background drawable, even an empty one, is what lets PopupWindow close on
			// outside touches and back on older platform versions.
			typeSelectPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			typeSelectPop.setFocusable(true);
			// Outside touches dismiss the popup and are consumed; every other touch returns false
			// so the list still receives it.
			typeSelectPop.setTouchInterceptor(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						typeSelectPop.dismiss();
						return true;
					}
					return false;
				}
			});
	    }
	    if(typeSelectPop.isShowing()){
	    	typeSelectPop.dismiss();
	    }else{
	    	typeSelectPop.showAsDropDown(typeTv,0,0);
	    }
	}
	protected UMShareListener umShareListener;

	/**
	 * Starts the share with a fixed title, text, the app logo and an invite link built from the
	 * user's number. It then clears every button highlight and curSelectedIndex right away; the
	 * share result arrives later through umShareListener.
	 */
	private void oneKeyShare(SHARE_MEDIA platform) {
		new ShareAction(this).setPlatform(platform)
				.setCallback(umShareListener)
				.withTitle("分享来自美丽聊")
				.withText("我在美丽聊中直播啦，快来看我吧！")
				.withTargetUrl(
						"http://203.0.113.10:6580/h5/invite/invite.html?no="
								+ Constants.getUserData(this).getNo())
				.withMedia(new UMImage(this, R.drawable.logo_icon_no_circle))
				.share();
		for (int i = 0; i < btns.length; i++) {
			btns[i].setSelected(false);
		}
		curSelectedIndex = -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide-out as the close button; other keys return false
		// without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			AppManager.getInstance().removeFromStask(this);
			finish();
			overridePendingTransition(0, R.anim.activity_out_from_bottom);
			return true;
		}
		return false;
	}
	
	/**
	 * POSTs the user id and wishId for a room. On state 1 it records the room and host data in the
	 * MySelfInfo and CurLiveInfo singletons, then starts LiveActivity with the title, style and
	 * wish id as extras.
	 */
	private void creatRoomNum(final String style) {
		LoadingDialogUtil.showLoadingDialog(LivePrepareActivity.this, "");
		RequestParams params = ParamsUtil.getParams(LivePrepareActivity.this);
		params.put("userID", PreferencesUtils.getString(LivePrepareActivity.this, "userID"));
		params.put("wishID", wishId);
		ParamsUtil.reinforceParams(LivePrepareActivity.this, params);
		HttpUtil.post(UrlConstants.POST_GET_ROOM_ID, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(arg2);
						// An empty or {} reply ends silently, with only the loading dialog
						// dismissed.
						if (json.equals("") || json.equals("{}")) {
							return;
						}
						if (UnusuallyStateUtil.isUnusuallyState(json)) {
							UnusuallyStateUtil.reLogin(
									LivePrepareActivity.this, json);
							return;
						}
						try {
							JSONObject jo = new JSONObject(json);
							// state 1 means a room was granted; roomID becomes the room number,
							// and the same value goes to MySelfInfo, CurLiveInfo and the chat room
							// pairing with groupid.
							if (jo.getInt("state") == 1) {
								roomNum = jo.getInt("roomID");
								groupid=UUID.randomUUID().toString();
								// The singletons are filled before startActivity, so LiveActivity
								// can read them when it starts; the id_status extra of 1 matches
								// setIdStatus(1).
								MySelfInfo.getInstance().setMyRoomNum(roomNum);
								Intent intent = new Intent(LivePrepareActivity.this, LiveActivity.class);
								intent.putExtra("id_status", 1);
								intent.putExtra("wishID", wishId);
								intent.putExtra("liveStyleType", style);
								intent.putExtra("liveTitle", edtPlayTitle.getText().toString().trim());
								
								MySelfInfo.getInstance().setIdStatus(1);
								MySelfInfo.getInstance().setJoinRoomWay(true);
								MySelfInfo.getInstance().setLv(Constants.getUserData(LivePrepareActivity.this).getUserLevel());
								MySelfInfo.getInstance().setYoNo(Constants.getUserData(LivePrepareActivity.this).getNo());
								
								CurLiveInfo.setTitle(edtPlayTitle.getText().toString().trim());
								// The broadcast starts on camera index 0.
								CurLiveInfo.setCameraIndex(0);
								CurLiveInfo.setHostID(PreferencesUtils.getString(LivePrepareActivity.this, "userID"));
								CurLiveInfo.setRoomNum(roomNum);
								CurLiveInfo.setChatRoomID(groupid);
								CurLiveInfo.setHostName(Constants.getUserData(LivePrepareActivity.this).getNickname());
								CurLiveInfo.setHostAvator(Constants.getUserData(LivePrepareActivity.this).getAvatar());
								CurLiveInfo.setHostLv(Constants.getUserData(LivePrepareActivity.this).getUserLevel());
								startActivity(intent);
							} else {
								ToastUtils.showToast(LivePrepareActivity.this, "进入个人秀场失败，请稍后重试！");
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; no activity is started.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On network failure the dialog closes with no message, unlike the other
						// requests.
						LoadingDialogUtil.dismissDialog();
					}
				});
	}

	/**
	 * Asks the server whether this user is barred from broadcasting. state 1 shows a notice and
	 * stops; any other state calls creatRoomNum with the current liveType. An empty or {} reply
	 * ends with only the dialog dismissed.
	 */
	private void getIsLimitedToPlay() {
		LoadingDialogUtil.showLoadingDialog(LivePrepareActivity.this, "");
		RequestParams params = ParamsUtil.getParams(LivePrepareActivity.this);
		params.put("userID", PreferencesUtils.getString(LivePrepareActivity.this, "userID"));
		ParamsUtil.reinforceParams(LivePrepareActivity.this, params);
		HttpUtil.post(UrlConstants.POST_IS_LIMITED_TO_PLAY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(arg2);
						if (StringUtils.isEmpty(json) || json.equals("{}")) {
							return;
						}
						if (UnusuallyStateUtil.isUnusuallyState(json)) {
							UnusuallyStateUtil.reLogin(
									LivePrepareActivity.this, json);
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(json);
							int state = jsonObject.getInt("state");
							if (state == 1) {// 当前为受限用户
								CommonUtils.showToast(
										LivePrepareActivity.this, "您当前无法使用直播功能");
							} else {
								creatRoomNum(liveType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						ToastUtils.showToast(LivePrepareActivity.this,"网络请求失败，请稍后重试！");
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so that umShareListener fires after the user returns
		// from the target app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the request in onClick; an empty grantResults (an interrupted request)
        // does nothing. A denied camera or audio permission only warns, and startPlay still runs.
        // Example: camera granted and audio denied gives one toast, then startPlay; both denied
        // gives two toasts.
        if (requestCode == 0 && grantResults.length > 0)
        {
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if(permissions[i].equals(Manifest.permission.CAMERA) || permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        ToastUtils.showToast(LivePrepareActivity.this,"相机或者录音权限权限未开启，直播可能受限");
                    }
                }
            }
            startPlay();
        }
    }
}
