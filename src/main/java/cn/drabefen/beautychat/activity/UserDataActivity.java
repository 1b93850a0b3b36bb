/*
 * Shows one user's profile, either another user's or the viewer's own, and runs every action
 * offered on it. initData decides which case applies. It then sends getUserData, whose response
 * fills userData and drives refreshUIData: the title, the photo banner, UserDataFragment and the
 * chat and call buttons. For other users, getRelationType sets relationType and isFocused, and the
 * follow, block and report actions then change them. Leaving through onClick or onKeyDown returns
 * the relation when it differs from initRelationType. A paid call goes from checkCameraPermission
 * to showCostWarning, call and createCall, and ends in makeCall opening CallActivity. A summon
 * starts a countdown that mHandler and seconds keep until the call layout is enabled again.
 */
package cn.drabefen.beautychat.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.StyleSelectionAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.AnchorTypeData;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.fragment.FragmentHelper;
import cn.drabefen.beautychat.fragment.UserDataFragment;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageBrowerUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.liveutil.WarningTipUtil;
import cn.drabefen.beautychat.view.ComplainDialog;
import cn.drabefen.beautychat.view.ObservableScrollView;
import cn.drabefen.beautychat.view.WarningDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.recker.flybanner.FlyBanner;
import com.socks.library.KLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人个人资料页
 *
 */
public class UserDataActivity extends BaseActivity {

    /** 自身的关注状态 */
    private boolean isFocused;
    /** 拉黑文字按钮 */
    private TextView addToBlackTv;
    /** 举报文字按钮 */
    private TextView reportTv;
    /** 打开标识 0-关闭状态 1-打开状态 */
    private int state;
    /** 弹出框 */
    private PopupWindow popupWindow;
    /** 轮播图 */
    private FlyBanner photoBanner;
    /** 已关注按钮 */
    private Button focusBtn;
    /** 打电话按钮 */
    private Button callBtn;
    /** 打电话布局 */
    private RelativeLayout callLay;
    /** 导航容器布局 */
    private LinearLayout navLay;
    /** 聊天 */
    private Button chatBtn;
    /** 聊天布局 */
    private RelativeLayout chatLay;
    /** 其他人操作布局 */
    private LinearLayout otherOprationLay;
    /** 其他人操作布局 */
    private View otherOprationLine;
    /** 信息fragment的容器 */
    private FrameLayout infoContainerLay;
    private LinearLayout otherManageLay;
    private ObservableScrollView mScrollView;
    private LinearLayout tagInfosLay;

    /**
     * Log tag set to the runtime simple class name; getUserData, summonAuthor and getSysMsg log
     * under it.
     */
    private String TAG = getClass().getSimpleName();

    /** fragment辅助类 */
    private FragmentHelper fragmentHelper;

    /** 图片集合 */
    private ArrayList<String> imgsList;
    private int curIndex = 0;
    /** 轮播图片Url集合 */
    private String[] imgUrlStrs;
    /** 自身与此人的关系，1-关注 -1-拉黑 其他-未关注 */
    private int relationType;
    /** 与此人初始的关系 */
    private int initRelationType;
    private boolean isShown;
    /** 倒计时 */
    private int seconds = 0;
    /**
     * Drives the summon countdown, one tick per message. If seconds is 0, callLay is enabled again
     * and callBtn gets its selected look back. Otherwise seconds drops by one and a runnable posts
     * the next message 1000 ms later, so one chain keeps going until it reaches 0. For example,
     * with seconds = 600 the layout is enabled again after about 600 ticks, or roughly ten
     * minutes. onDestroy removes any pending messages and runnables.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (seconds == 0) {
                callLay.setEnabled(true);
                setCallTvEnableColor(true);
            } else {
                seconds--;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(0);
                    }
                }, 1000);
            }
        }
    };

    /**
     * Built lazily on the first showProsecutDialog call and reused afterwards.
     * showProsecutionChoosePop does nothing until it exists, because its choice is written into
     * this dialog's type text.
     */
    private ComplainDialog complainDialog;

    /** 对方的Id */
    private Long userId;
    /** 对方的IdStr */
    private String userIdStr;

    /** 举报类型列表 */
    private String[] prosecutionTypes = {"色情低俗", "骗人财物", "反动危害", "言语攻击"};
    /** 举报（投诉）类型选择窗口 */
    private PopupWindow typeSelectPop;

    /** 对方暂不方便接听时的提示框 */
    private WarningDialog warningDialog;
    /** 用户信息类 */
    private UserData userData;
    /** 主播类型相关数据 */
    private AnchorTypeData anchorTypeData;
    /**
     * Taken from FragmentHelper's map after the first switch to "userdataFragment". isCallFree
     * calls callFreeSet on it, so it must already be set when that response arrives; refreshUIData
     * ensures this by calling initInfoFragments before isCallFree.
     */
    private UserDataFragment userDataFragment;
    /**
     * Stays -1 until createCall gets state 1. It is then filled from the response and passed to
     * CallActivity as "roomId".
     */
    private int roomId = -1;
    /**
     * Filled from "liveOneToOneID" in a successful createCall response and forwarded to
     * CallActivity.
     */
    private String liveOneId;
    private String wishId;//心愿Id
    /**
     * Created only the first time createCall reports an insufficient balance, and reused after
     * that to show the recharge dialog.
     */
    private WarningTipUtil warningTipUtil;
    /**
     * Built once by showCostWarning; its confirm button starts the call flow.
     */
    private WarningDialog costWarningDialog;
    DisplayMetrics metric;
    int lHeight;
    private ImageView weiboVerifyIv;
    private RelativeLayout extraPropertyLay;

    /**
     * Registers the activity with AppManager so the back paths can remove it later. It then styles
     * the title bar and status bar. setContentView must come before init, because findViewsById
     * looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdata_new);
        AppManager.getInstance().addActivity(UserDataActivity.this);
        setGlobalTitleLayColor(R.color.white);
        setLopStatBar(UserDataActivity.this, R.color.transparent);
        setGlobalTitleColor(Color.parseColor("#000000"));
        init();
    }

    /**
     * Views must be looked up before initData runs, because initData sets listeners and visibility
     * on them and starts requests whose callbacks update them.
     */
    private void init() {
        findViewsById();
        initData();
    }

    /**
     * 控件初始化
     */
    private void findViewsById() {
        photoBanner = (FlyBanner) findViewById(R.id.photo_banner);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Gives the banner a height equal to the screen width, so it is square. On a screen 1080
        // px wide, for example, the banner is 1080 × 1080 px.
        photoBanner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, metric.widthPixels));
        photoBanner.setPoinstPosition(0);
        photoBanner.setPointsIsVisible(true);
        focusBtn = (Button) findViewById(R.id.other_focus);
        // The activity itself handles clicks for the follow, chat and call buttons; onClick tells
        // them apart by view id.
        focusBtn.setOnClickListener(UserDataActivity.this);
        chatBtn = (Button) findViewById(R.id.other_chat);
        chatBtn.setOnClickListener(UserDataActivity.this);
        // Starts selected. refreshUIData deselects it when it hides the chat layout.
        chatBtn.setSelected(true);
        otherManageLay = (LinearLayout) findViewById(R.id.other_manage_lay);
        navLay = (LinearLayout) findViewById(R.id.userdata_navLayout);
        otherOprationLay = (LinearLayout) findViewById(R.id.other_data_opration_lay);
        otherOprationLine = findViewById(R.id.other_data_opration_line);
        callLay = (RelativeLayout) findViewById(R.id.userdata_call_lay);
        chatLay = (RelativeLayout) findViewById(R.id.userdata_chat_lay);
        callBtn = (Button) findViewById(R.id.call_btn);
        // Makes the call layout tappable; its click listener is attached later in setListners.
        callLay.setClickable(true);
        callBtn.setOnClickListener(UserDataActivity.this);
        callBtn.setSelected(true);
        extraPropertyLay = (RelativeLayout) findViewById(R.id.extra_property_lay);
        weiboVerifyIv = (ImageView) findViewById(R.id.weibo_verify_iv);

        mScrollView = (ObservableScrollView) findViewById(R.id.userdata_srollview);
        tagInfosLay = (LinearLayout) findViewById(R.id.userdata_tag_infos_lay);
        infoContainerLay = (FrameLayout) findViewById(R.id.info_container);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Falls back to 0 if the starting Intent carries no "id" extra. userIdStr is its decimal
        // text and is the key sent in every request and compared with the stored own "userID".
        userId = getIntent().getLongExtra("id", 0);
        userIdStr = "" + userId;
        imgsList = new ArrayList<String>();
        // Makes the title bar background fully opaque; onPause sets it the same way again.
        getGlobalTitleLay().getBackground().setAlpha(255);
        setListners();
        // 如果此人是自己
        if (PreferencesUtils.getString(UserDataActivity.this, "userID").equals(userIdStr)) {
            otherOprationLay.setVisibility(View.GONE);
            otherOprationLine.setVisibility(View.GONE);
            // 如果已经存储了个人信息，则直接调用数据
            if (Constants.getUserData(UserDataActivity.this) != null) {
                userData = Constants.getUserData(UserDataActivity.this);
                refreshUIData();
                // A cached profile may lack the image list, so a fresh request is made in that
                // case.
                if (userData.getImgList() == null) {
                    getUserData();
                }
            } else {
                getUserData();
            }
        } else {
            // For another user, the action bar and the block/report menu button are shown. The
            // current relation is then fetched and the visit is recorded on the server.
            otherOprationLay.setVisibility(View.VISIBLE);
            otherOprationLine.setVisibility(View.VISIBLE);
            setGlobalRightImageBtnImgRes(R.drawable.other_data_add_to_black_icon);
            getRelationType();
            addVisit();
        }
        // Runs whichever branch was taken, so the server copy always replaces anything rendered
        // from the cache once it arrives.
        getUserData();
        // Asks the server whether a summon of this user is still running, so the countdown
        // survives reopening the page.
        getAmountExists();
    }

    /**
     * 初始化信息页碎片
     */
    private void initInfoFragments() {
        // Runs on every refreshUIData call and switches to the fragment tagged "userdataFragment",
        // handing it the current userData through an Intent extra. The fragment reference is only
        // taken from the helper's map the first time.
        fragmentHelper = new FragmentHelper(UserDataActivity.this,
                getSupportFragmentManager(),
                R.id.info_container);
        Intent intent = new Intent(UserDataActivity.this, UserDataFragment.class);
        // 传userData
        intent.putExtra("userdata", userData);
        fragmentHelper.switchFragment("userdataFragment", intent,
                FragmentTransaction.TRANSIT_FRAGMENT_FADE);// 设置跳转时动画
        if (userDataFragment == null) {
            userDataFragment = (UserDataFragment) fragmentHelper
                    .getFragmentFromMap("userdataFragment");
        }
    }

    /**
     * 各种监听器
     */
    private void setListners() {
        // `callLay` summons this user (`summonAuthor`); only `callBtn` (`R.id.call_btn`) triggers a call.
        callLay.setOnClickListener(UserDataActivity.this);

        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Converts 50 dp to pixels with integer arithmetic. For example, densityDpi 480 gives 480
        // * 50 / 160 = 150 px.
        lHeight = metric.densityDpi * 50 / 160;
        photoBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the image browser at the tapped position over imgUrlStrs. That array is
                // set in refreshUIData only when the profile has an image list.
                ImageBrowerUtil.imageBrower(UserDataActivity.this, position, imgUrlStrs);
            }
        });
    }

    /**
     * 获取用户个人信息
     */
    private void getUserData() {
        // Fetches the profile for userIdStr with a loading dialog shown. On success it sets
        // userData and refreshes the page; every outcome dismisses the dialog.
        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this,
                "获取数据中...");
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID", userIdStr);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_USER_INFO, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialogUtil.dismissDialog();
                        String json = ResponseUtil.parseData(responseBody);
                        CommonUtils.LD(TAG, json);
                        // An empty body or "{}" leaves the page as it is, apart from the dismissed
                        // loading dialog.
                        if (StringUtils.isEmpty(json) || json.equals("{}")) {
                        } else {
                            // A response that UnusuallyStateUtil flags as an abnormal account
                            // state sends the user to re-login instead of updating the page.
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                Gson gson = new Gson();
                                userData = gson.fromJson(json, UserData.class);
                                // For the viewer's own profile, the parsed data also becomes the
                                // cached copy in Constants and MySelfInfo. initData renders from
                                // that copy the next time the page opens.
                                if (userIdStr.equals(PreferencesUtils.getString(UserDataActivity.this, "userID"))) {
                                    Constants.setUserData(userData);
                                    MySelfInfo.getInstance().setSelfInfo(userData);
                                }
                                // Publishes the fresh profile on the default EventBus, so any
                                // subscriber to UserData receives it.
                                EventBus.getDefault().post(userData);
                                refreshUIData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialogUtil.dismissDialog();
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }

    /**
     * Requires userData to be non-null. It redraws the title, the info fragment and the banner,
     * sets chat visibility, and then asks whether calls are free.
     */
    void refreshUIData() {
        setGlobalTitle(userData.getNickname());
        initInfoFragments();
        imgsList.clear();
        // 缓存的个人信息可能尚无图片列表
        if (userData.getImgList() != null) {
            // The image list is one comma-separated string. For example, "a.jpg,b.jpg" yields two
            // banner items, and imgsList is cleared first so that repeated refreshes do not add
            // duplicates.
            imgUrlStrs = userData.getImgList().split(",");
            for (int i = 0; i < imgUrlStrs.length; i++) {
                imgsList.add(imgUrlStrs[i]);
            }
        }
        photoBanner.setImagesUrl(imgsList);
        // Chat stays visible when either the stored "reviewState" (which defaults to -1 when
        // missing) or the profile's review state is 0. For example, a stored -1 with a profile
        // value of 1 hides chat and deselects chatBtn.
        int reviewState = PreferencesUtils.getInt(UserDataActivity.this, "reviewState", -1);
        if (reviewState == 0 || userData.getReviewState() == 0) {
            chatLay.setVisibility(View.VISIBLE);
        } else {
            chatBtn.setSelected(false);
            chatLay.setVisibility(View.GONE);
        }
        // Runs after initInfoFragments, because the response handler calls into userDataFragment.
        isCallFree();
    }

    /**
     * 各个界面的点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_focus:
                // isFocused is only set by the relation and follow responses. Until
                // getRelationType answers, it is false, so a tap sends a follow request.
                if (!isFocused) {// 未关注
                    addFocus();
                } else {// 取消关注
                    cancelFocus();
                }
                break;
            case R.id.other_chat:
                // Chat needs the nickname from the profile response, so taps before that response
                // arrives are ignored.
                if (userData == null)
                    break;
                // When the stored "isChatLimit" flag is true, only a toast appears. Otherwise a
                // RongIM private chat opens with userIdStr as the target and the nickname as its
                // title.
                if (!PreferencesUtils.getBoolean(this, "isChatLimit")) {
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(UserDataActivity.this, userIdStr, userData.getNickname());
                    }
                }else{
                    CommonUtils.showToast(this, "该功能暂未开通");
                }

                break;
            case R.id.call_btn:
                // Ignored until the profile has loaded, because both the cost dialog and the call
                // read the anchor type info from userData.
                if (userData == null)
                    break;
                // On API 23 and above, a false result means permissions were just requested, and
                // the flow continues in onRequestPermissionsResult, which shows its own toast.
                // Below API 23, false means the camera probe failed, so the toast is shown here.
                if (checkCameraPermission()) {
                    showCostWarning(userData.getAnchorTypeInfo().getCostAmountForLive());
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ToastUtils.showToast(this, "相机或者麦克风权限未开启，无法进行呼叫,请在设置中打开相关权限后重试。");
                }
                break;
            case R.id.base_back_lay:
                // A result is returned only when the relation changed on this page, for example
                // from 0 to 1 after a follow. It carries the new relationType and userId;
                // onKeyDown repeats the same logic for the hardware back key.
                if (relationType != initRelationType) {
                    Intent data = new Intent();
                    data.putExtra("changeRelation", true);
                    data.putExtra("changeFocus", true);
                    data.putExtra("relationType", relationType);
                    data.putExtra("userId", userIdStr);
                    setResult(ResultCode.OTHERDATA_TO_SEARCHUSER, data);
                }
                // Removes the activity from AppManager's stack before finishing, matching the
                // addActivity call in onCreate.
                AppManager.getInstance().removeFromStask(UserDataActivity.this);
                this.finish();
                break;
            case R.id.base_right_lay:
                showPop();
                break;
            case R.id.userdata_call_lay:
                summonAuthor();
                break;
            case R.id.addto_black_or_focus:
                // One menu item toggles blocking: relation -1 means the user is blocked, so the
                // tap unblocks; any other value blocks. popupWindow is non-null here because this
                // item exists only inside that popup.
                if (relationType == -1)
                    freeFromBlackList();
                else
                    addToBlackList();
                popupWindow.dismiss();
                break;
            case R.id.report:
                showProsecutDialog();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    //拨打电话
    private void call() {
        // The stored own "userID" is the caller and this profile is the callee. The call proceeds
        // only if the server's room request succeeds.
        String callerId = PreferencesUtils.getString(UserDataActivity.this, "userID");
        createCall(callerId, userIdStr);
    }

    /**
     * 通话
     *
     */
    private void makeCall(String hostId, String calledNickName,
                          String calledAvatar, String gender, String age, String isWeiboVerified, String userLevel, int callType, ArrayList<String> nums) {
        // Starts CallActivity as the calling side. MySelfInfo's id status is set to 2 first,
        // CallId is fixed at 0, and the callee's details come from the caller's arguments.
        // CallCost reads userData again, so userData must be non-null; createCall checks this
        // before calling.
        Intent intent = new Intent();
        intent.setClass(UserDataActivity.this, CallActivity.class);
        MySelfInfo.getInstance().setIdStatus(2);
        intent.putExtra("roomId", roomId);
        intent.putExtra("liveOneId", liveOneId);
        intent.putExtra("HostId", hostId);
        intent.putExtra("HostWishId", wishId);
        intent.putExtra("HostNickName", calledNickName);
        intent.putExtra("HostAvatar", calledAvatar);
        intent.putExtra("HostAge", age);
        intent.putExtra("HostGender", gender);
        intent.putExtra("HostIsWeiboVerified", isWeiboVerified);
        intent.putExtra("HostLv", userLevel);
        intent.putExtra("CallerId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", callType);
        intent.putStringArrayListExtra("CallNumbers", nums);
        intent.putExtra("CallCost", userData.getAnchorTypeInfo().getCostAmountForLive());
        startActivity(intent);
    }

    /**
     * 弹出举报对话框
     */
    private void showProsecutDialog() {
        // The dialog and its listener are built only once, and later calls just show it again.
        if (complainDialog == null) {
            complainDialog = new ComplainDialog(UserDataActivity.this);
            complainDialog.setOnClickLIstener(new BasicDialogListener() {

                @Override
                public void onDialogItemClick(View view) {
                    switch (view.getId()) {
                        case R.id.complain_type_selector_lay:// 弹出选择框
                            showProsecutionChoosePop();
                            break;
                        case R.id.complain_confirm_btn:// 确定
                            // An empty type shows a toast; otherwise the trimmed reason and the
                            // type are sent. The else covers only the addProsecution call, so the
                            // dialog is dismissed in both cases and the user must reopen it after
                            // the toast.
                            String type = complainDialog.getTypeTv().getText().toString();
                            if(StringUtils.isEmpty(type)) {
                                ToastUtils.showToast(UserDataActivity.this, "请选择举报(投诉)类型");
                            } else
                            addProsecution(complainDialog.getReason().trim(), type);// 添加投诉
                            complainDialog.dismiss();
                            break;
                        // Falls through to default, which only breaks, so cancelling simply
                        // dismisses the dialog.
                        case R.id.complain_cancel_btn:// 取消
                            complainDialog.dismiss();
                        default:
                            break;
                    }
                }
            });
        }
        complainDialog.showDialog(0, 0);
    }

    /**
     * 弹出更多操作（拉黑、举报）窗口
     */
    private void showPop() {
        // state records whether this method last showed the menu. A tap while the menu is showing
        // closes it. Otherwise a new layout and a new PopupWindow are built every time, so the
        // block label always matches the current relationType.
        if (state == 1 && popupWindow.isShowing()) {
            state = 0;
            popupWindow.dismiss();
        } else {
            View layout = getLayoutInflater().inflate(R.layout.more_pop_lay, null);
            addToBlackTv = (TextView) layout.findViewById(R.id.addto_black_or_focus);
            if (relationType == -1)
                addToBlackTv.setText("取消拉黑");
            addToBlackTv.setOnClickListener(this);
            reportTv = (TextView) layout.findViewById(R.id.report);
            reportTv.setOnClickListener(this);
            // The size follows the title bar: one third of its width and twice its height. For
            // example, a 1080 × 150 px bar gives a 360 × 300 px popup.
            popupWindow = new PopupWindow(layout, getGlobalTitleLay().getWidth() / 3, getGlobalTitleLay().getHeight() * 2);
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.update();
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The popup is anchored under the right title button, shifted right by half the title
            // width minus 10 px and lifted by 10 dp.
            popupWindow.showAsDropDown(getGlobalRightLay(), getGlobalTitleLay().getWidth() / 2 - 10, -CommonUtils.dip2px(this, 10));
            state = 1;
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup dismisses it and consumes the event. state is left
                    // at 1, but the isShowing check above makes the next tap build the menu again.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    // 获取关注状态
    private void getRelationType() {
        // Reads the relation "state" sent back by the server and stores it both as relationType
        // and as the baseline initRelationType used for the result on exit. Only 1 counts as
        // followed. On failure the values stay 0 and a toast appears.
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID",
                PreferencesUtils.getString(UserDataActivity.this, "userID"));
        params.put("beConcernedUserID", userIdStr);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_USER_RELATION, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String json = ResponseUtil.parseData(responseBody);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    relationType = jo.getInt("state");
                                    initRelationType = relationType;
                                    if (relationType == 1)// 已经关注了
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
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        CommonUtils.showToast(UserDataActivity.this, "获取与对方关系失败~");
                    }
                });
    }

    /**
     * 添加关注
     */
    private void addFocus() {
        // On "state" 1, the follow succeeded: relationType becomes 1 and the button shows as
        // followed. Because the baseline from getRelationType was not 1, leaving the page then
        // returns the change.
        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this, "添加关注中...");
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID",
                PreferencesUtils.getString(UserDataActivity.this, "userID"));
        params.put("beConcernedUserID", userIdStr);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_ADD_ATTENTION, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialogUtil.dismissDialog();
                        String json = ResponseUtil.parseData(responseBody);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    if (jo.getInt("state") == 1) {
                                        relationType = 1;
                                        isFocused = true;
                                        focusBtn.setSelected(isFocused);
                                    } else
                                        CommonUtils.showToast(
                                                UserDataActivity.this, "关注失败，请稍后重试！");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialogUtil.dismissDialog();
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }

    /**
     * 取消关注
     */
    private void cancelFocus() {
        // A "state" of 1 in the response means the unfollow succeeded, so relationType goes back
        // to 0. Any other value leaves everything unchanged and shows a toast.
        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this, "取消关注中...");
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID",
                PreferencesUtils.getString(UserDataActivity.this, "userID"));
        params.put("beConcernedUserID", userIdStr);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_CANCEL_ATTENTION, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialogUtil.dismissDialog();
                        String json = ResponseUtil.parseData(responseBody);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    if (jo.getInt("state") == 1) {
                                        relationType = 0;
                                        isFocused = false;
                                        focusBtn.setSelected(isFocused);
                                    } else
                                        CommonUtils.showToast(
                                                UserDataActivity.this, "取消关注失败，请稍后重试！");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialogUtil.dismissDialog();
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }

    /**
     * 加入黑名单
     */
    private void addToBlackList() {
        // Blocking takes two steps: the server request, then adding the user to RongIM's
        // blacklist. Local state changes only in the RongIM success callback, where relationType
        // becomes -1, the menu text switches to unblock, and the follow button is cleared.
        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this, "加入黑名单中...");
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID",
                PreferencesUtils.getString(UserDataActivity.this, "userID"));
        params.put("beBlackUserID", userIdStr);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_ADD_BLACK, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialogUtil.dismissDialog();
                        String json = ResponseUtil.parseData(responseBody);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    if (jo.getInt("state") == 1) {
                                        RongIM.getInstance().addToBlacklist(
                                                userIdStr, new RongIMClient.OperationCallback() {

                                                    @Override
                                                    public void onSuccess() {
                                                        CommonUtils.showToast(
                                                                UserDataActivity.this,
                                                                "已将对方拉入黑名单中");
                                                        relationType = -1;
                                                        // addToBlackTv is set because this path is only
                                                        // reached from the popup menu built in showPop.
                                                        addToBlackTv.setText("取消拉黑");
                                                        isFocused = false;
                                                        focusBtn.setSelected(isFocused);
                                                    }

                                                    @Override
                                                    public void onError(
                                                            RongIMClient.ErrorCode errorCode) {// 融云的接口回调
                                                        CommonUtils.showToast(
                                                                UserDataActivity.this,
                                                                "操作失败，请稍后重试！");
                                                    }
                                                });
                                    } else
                                        CommonUtils.showToast(
                                                UserDataActivity.this, "操作失败，请稍后重试！");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialogUtil.dismissDialog();
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }

    /**
     * 取消拉黑
     */
    private void freeFromBlackList() {
        // Mirrors addToBlackList in the other direction: the server request first, then RongIM's
        // removeFromBlacklist. Only after both succeed does relationType return to 0. The follow
        // state is not touched, so the user stays unfollowed.
        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this, "取消拉黑中...");
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID",
                PreferencesUtils.getString(UserDataActivity.this, "userID"));
        params.put("beBlackUserID", userIdStr);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_FREE_FROM_BLACKLIST, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialogUtil.dismissDialog();
                        String json = ResponseUtil.parseData(responseBody);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    if (jo.getInt("state") == 1) {
                                        RongIM.getInstance().removeFromBlacklist(
                                                userIdStr, new RongIMClient.OperationCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        CommonUtils.showToast(
                                                                UserDataActivity.this,
                                                                "已取消拉黑");
                                                        relationType = 0;
                                                        addToBlackTv.setText("拉黑");
                                                    }

                                                    @Override
                                                    public void onError(
                                                            RongIMClient.ErrorCode errorCode) {// 融云的接口回调
                                                        CommonUtils.showToast(
                                                                UserDataActivity.this,
                                                                "操作失败，请稍后重试！");
                                                    }
                                                });

                                    } else
                                        CommonUtils.showToast(
                                                UserDataActivity.this, "操作失败，请稍后重试！");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialogUtil.dismissDialog();
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }

    /**
     * 加入举报(投诉)
     */
    private void addProsecution(String reason, String type) {
        // Sends the reason text and the chosen type. The response "state" is 1 for success, 2 when
        // a complaint was already filed within 24 hours, and anything else means failure.
        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this, "举报(投诉)中...");
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID",
                PreferencesUtils.getString(UserDataActivity.this, "userID"));
        params.put("toUserID", userIdStr);
        params.put("contents", reason);
        params.put("type", type);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_PROSECUTION, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialogUtil.dismissDialog();
                        String json = ResponseUtil.parseData(responseBody);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    if (jo.getInt("state") == 1)
                                        CommonUtils.showToast(UserDataActivity.this,
                                                "举报(投诉)成功！");
                                    else if (jo.getInt("state") == 2)
                                        CommonUtils.showToast(UserDataActivity.this,
                                                "24小时内只能投诉一次哦！");
                                    else
                                        CommonUtils.showToast(UserDataActivity.this,
                                                "操作失败，请稍后重试！");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialogUtil.dismissDialog();
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }


    /**
     * Called only for other users' profiles. It records the visit on the server; the returned
     * "state" is read but does not change the page.
     */
    private void addVisit() {
        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this, "举报(投诉)中...");
        RequestParams params = ParamsUtil.getParams(UserDataActivity.this);
        params.put("userID",
                PreferencesUtils.getString(UserDataActivity.this, "userID"));
        params.put("toUserID", userIdStr);
        ParamsUtil.reinforceParams(UserDataActivity.this, params);
        HttpUtil.post(UrlConstants.POST_VISIT, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        LoadingDialogUtil.dismissDialog();
                        String json = ResponseUtil.parseData(responseBody);
                        KLog.v("TAG", json);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    jo.getInt("state");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        LoadingDialogUtil.dismissDialog();
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // JCVideoPlayer.backPress returns true when a player handled the key. The page then stays
        // open and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!JCVideoPlayer.backPress()) {
                // Otherwise this repeats the title back button: it returns the relation change,
                // leaves the AppManager stack and finishes.
                if (relationType != initRelationType) {
                    Intent data = new Intent();
                    data.putExtra("changeRelation", true);
                    data.putExtra("changeFocus", true);
                    data.putExtra("relationType", relationType);
                    data.putExtra("userId", userIdStr);
                    setResult(ResultCode.OTHERDATA_TO_SEARCHUSER, data);
                }
                AppManager.getInstance().removeFromStask(UserDataActivity.this);
                UserDataActivity.this.finish();
                return false;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears pending countdown messages and runnables, so mHandler does not touch views after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a summon for this user. Here toUserID is the numeric userId rather than userIdStr. The
     * loading dialog is shown in onStart and dismissed in onFinish, so it closes on both success
     * and failure.
     */
    private void summonAuthor() {
        String mUserId = PreferencesUtils.getString(this, "userID");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", mUserId);
        params.put("toUserID", userId);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.SUMMON, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialogUtil.showLoadingDialog(UserDataActivity.this, "召唤中...");
                    }

                    @Override
                    public void onFinish() {// 不管成功失败最后都会执行的方法
                        super.onFinish();
                        LoadingDialogUtil.dismissDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        String json = ResponseUtil.parseData(responseBody);
                        KLog.json(TAG, json);
                        try {
                            // "state" values: -1 for a server error, 1 when the summon was
                            // accepted, 0 when the wallet balance is too low, and 2 when a summon
                            // is still active. Any other value shows nothing.
                            int state = new JSONObject(json).getInt("state");
                            if (state == -1) {// 服务器错误
                                ToastUtils.showToast(UserDataActivity.this, "召唤失败，请稍后重试~");
                            } else if (state == 1) {// 召唤成功
                                getSysMsg();
                                // 加10分钟
                                seconds = 600;
                                // Disables the summon layout and starts the mHandler countdown
                                // from 600 seconds. The layout becomes usable again when the count
                                // reaches 0.
                                callLay.setEnabled(false);
                                setCallTvEnableColor(false);
                                mHandler.sendEmptyMessage(0);
                            } else if (state == 0) {// 钱包余额为空
                                ToastUtils.showToast(UserDataActivity.this, "钱包可用余额不足，请充值~");
                            } else if (state == 2) {// 召唤还在有效期内
                                ToastUtils.showToast(UserDataActivity.this, "召唤还在有效期内,请稍候~");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtils.showToast(UserDataActivity.this, "召唤失败，请稍后重试~");
                    }
                });
    }

    /**
     * Sends this user a fixed system notice about the summon. The response is parsed but not used,
     * and a failure is only logged.
     */
    private void getSysMsg() {
        String mUserId = PreferencesUtils.getString(this, "userID");
        PreferencesUtils.getString(this, "nickName");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", mUserId);
        params.put("toUserID", userId);
        params.put("content", "粉丝花费88聊币邀您10分钟内上线直播，如您在10分钟内上线直播并超过1分钟，即可获得聊币奖励哦！");
        params.put("extra", "");
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_SEND_SYSTEM_MSG, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        ResponseUtil.parseData(responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        KLog.d(TAG, "网络请求失败~");
                    }
                });

    }

    /**
     * Sends only the base parameters. A "state" of 1 means calls are free: the summon/call layout
     * is hidden and the fragment is told calls are free. Otherwise the layout is hidden only when
     * the profile's review state is not 0, and the fragment is told calls are paid.
     */
    private void isCallFree() {
        RequestParams params = ParamsUtil.getParams(this);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_IS_LIVE_FREE, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        String json = ResponseUtil.parseData(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int state = jsonObject.getInt("state");
                            if (state == 1) {//免费
                                callLay.setVisibility(View.GONE);
                                userDataFragment.callFreeSet(true);
                            } else {//收费
                                // Dereferences userData and userDataFragment. Both are set,
                                // because this request is only sent from refreshUIData after
                                // initInfoFragments has run.
                                if (userData.getReviewState() != 0)
                                    callLay.setVisibility(View.GONE);
                                userDataFragment.callFreeSet(false);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        CommonUtils.showToast(UserDataActivity.this, "网络请求失败~请稍后重试");
                    }
                });

    }

    /**
     * Restores the summon cooldown when the page opens. "restTime" is read into seconds before
     * "state" is checked, so a response without it throws before any view changes.
     */
    private void getAmountExists() {
        String mUserId = PreferencesUtils.getString(this, "userID");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", mUserId);
        params.put("toUserID", userId);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.SUMMON_EXISTS, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        String json = ResponseUtil.parseData(responseBody);
                        KLog.json("liujiandong", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String state = jsonObject.getString("state");
                            seconds = jsonObject.getInt("restTime");
                            // "state" is compared as the string "1". With a remaining time of,
                            // say, 240 seconds, the layout is disabled and the countdown runs
                            // about 240 ticks before it is enabled again. Any other state enables
                            // it right away.
                            if (state.equals("1")) {
                                if (seconds != 0) {
                                    callLay.setEnabled(false);
                                    setCallTvEnableColor(false);
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                callLay.setEnabled(true);
                                setCallTvEnableColor(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });
    }

    /**
     * The selected state gives callBtn its enabled look; false shows it as disabled during a
     * summon countdown.
     */
    private void setCallTvEnableColor(boolean enableColor) {
        callBtn.setSelected(enableColor);
    }

    /**
     * 显示选择类别的pop
     */
    private void showProsecutionChoosePop() {
        // Works only while the complaint dialog exists. The list popup is built once, and each
        // later call toggles it between showing and dismissed.
        if (complainDialog != null) {
            if (typeSelectPop == null) {
                View layout = getLayoutInflater().inflate(
                        R.layout.layout_choose_style_list, null);
                ListView nameslList = (ListView) layout.findViewById(R.id.menulist);

                StyleSelectionAdapter adapter = null;
                final ArrayList<String> typeDatas = new ArrayList<String>();
                for (int i = 0; i < prosecutionTypes.length; i++) {
                    typeDatas.add(prosecutionTypes[i]);
                }
                adapter = new StyleSelectionAdapter(UserDataActivity.this, typeDatas);
                nameslList.setAdapter(adapter);
                nameslList
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Writes the chosen type into the dialog's type TextView, which is
                                // exactly what the confirm handler reads back.
                                complainDialog.getTypeTv().setText(
                                        (String) typeDatas.get(position));
                                typeSelectPop.dismiss();
                            }
                        });
                // The size is taken from the dialog's selector at first build: half its width wide
                // and three fifths of its width tall. For example, a 400 px selector gives a 200 ×
                // 240 px popup. Later calls keep that size.
                typeSelectPop = new PopupWindow(layout,
                        complainDialog.getSelectTypeLay().getWidth() / 2,
                        complainDialog.getSelectTypeLay().getWidth() * 3 / 5);
                typeSelectPop.update();
                typeSelectPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                typeSelectPop.setTouchable(true);
                typeSelectPop.setOutsideTouchable(true);
                // A BitmapDrawable with no bitmap gives the popup an empty, transparent
                // background.
                typeSelectPop.setBackgroundDrawable(new BitmapDrawable(this
                        .getResources(), (Bitmap) null));
                typeSelectPop.setFocusable(true);
                typeSelectPop.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            typeSelectPop.dismiss();
                            return true;
                        }
                        return false;
                    }

                });
            }
            if (typeSelectPop.isShowing()) {
                typeSelectPop.dismiss();
            } else {
                // Drops the list below the selector, offset right by half of the selector's width.
                typeSelectPop.showAsDropDown(complainDialog.getSelectTypeLay(),
                        complainDialog.getSelectTypeLay().getWidth() / 2, 0);
            }
        }
    }
    /**
     * 检查相机、录音等权限：6.0 及以上缺少权限时动态申请，6.0 以下尝试打开相机判断
     */
    private boolean checkCameraPermission() {
        // On API 23 and above, any missing permission among camera, audio recording, wake lock and
        // audio settings is requested with request code 0. The method then returns false, so the
        // call continues only in onRequestPermissionsResult.
        boolean canUse = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsList = new ArrayList<>();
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
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
                canUse = false;
            }
        } else {
            // Before API 23, runtime permissions do not exist, so usability is judged by actually
            // trying to open the camera.
            canUse = cameraIsCanUse();
        }
        return canUse;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 from checkCameraPermission is handled. An empty result array, which
        // can happen when the request is interrupted, does nothing.
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                boolean hasAllPermissons = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Only a denied camera or audio-recording permission stops the call. For
                        // example, if the camera is granted and wake lock is denied, the cost
                        // dialog still appears.
                        if (permissions[i].equals(Manifest.permission.CAMERA) ||
                                permissions[i].equals(Manifest.permission.RECORD_AUDIO))
                            hasAllPermissons = false;
                    }
                }
                if (hasAllPermissons) {
                    // userData is non-null here, because the call button returns early when it is
                    // null, before checkCameraPermission can request anything.
                    showCostWarning(userData.getAnchorTypeInfo().getCostAmountForLive());
                } else {
                    ToastUtils.showToast(this, "相机或者麦克风权限未开启，无法进行呼叫。");
                }
            }
        }
    }

    private void showCostWarning(double costMoney) {
        if (costWarningDialog == null) {
            costWarningDialog = new WarningDialog(this, R.style.BaseDialogTheme1,
                    new BasicDialogListener() {

                        @Override
                        public void onDialogItemClick(View view) {
                            // Any button closes the dialog first; only confirm goes on to call(),
                            // and cancel does nothing more.
                            costWarningDialog.dismiss();
                            if (view.getId() == R.id.confirm) {
                                call();
                            } else if (view.getId() == R.id.cancel) {

                            }
                        }
                    });
            costWarningDialog.setCanceledOnTouchOutside(false);
        }
        if (costWarningDialog != null) {
            if (costWarningDialog.isShowing())
                costWarningDialog.dismiss();
        }
        // The dialog is shown before its texts are set. The cost is cast to int, so a rate of 9.9
        // is shown as 9.
        costWarningDialog.show();
        costWarningDialog.tip.setText("通话连接后，将以" + (int) costMoney + "聊币/每分钟收费哦~");
        costWarningDialog.confirm.setText("好的");
        costWarningDialog.cancel.setText("取消");
    }

    /**
     * 获取roomId
     *
     * @param userID   主叫id
     * @param toUserID 被叫id
     */
    public void createCall(String userID, String toUserID) {
        // Asks the server for a call room. The response "state" selects the outcome: 1 opens the
        // call, 2 means the callee is unavailable, 3 means the host accepts calls from VIP users
        // only, 0 means the balance is insufficient, 4 means the feature is off, and -1 means the
        // service is busy.
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        params.put("toUserID", toUserID);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_GET_ROOMID, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String json = ResponseUtil.parseData(responseBody);
                        KLog.v("TAG", "POST_GET_ROOMID----" + json);
                        if (json.equals("") || json.equals("{}")) {
                        } else {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(UserDataActivity.this,
                                        json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    int state = jo.getInt("state");

                                    switch (state) {
                                        case -1:
                                            ToastUtils.showToast(UserDataActivity.this,"网络繁忙，暂时无法接通，请2~3分钟后再试");
                                            break;
                                        case 1:
                                            roomId = jo.getInt("roomID");
                                            roomId = jo.getInt("timeStamp");
                                            KLog.v("TAG","roomId--------"+roomId);
                                            // Unlike the numeric fields, liveOneToOneID is read as
                                            // a string.
                                            liveOneId = jo.getString("liveOneToOneID");

                                            // The callee list holds just this user, and callType 2
                                            // is always passed for calls started from this page.
                                            ArrayList<String> nums = new ArrayList<>();
                                            nums.add(userIdStr);
                                            if (userData != null) {
                                                makeCall(userIdStr, userData.getNickname(), userData.getAvatar(), userData.getGender(), userData.getAge() + "", userData.isWeiboIsVerified() + "", userData.getUserLevel() + "", 2, nums);
                                            }
                                            break;
                                        case 2:
                                            // Offers to follow the callee when the viewer is not
                                            // following yet (relation not 1); a viewer who already
                                            // follows only gets a toast.
                                            if (relationType != 1)
                                                showWaitFocusWarning();
                                            else
                                                ToastUtils.showToast(UserDataActivity.this,"TA现在暂时不方便，晚点再打给TA吧~~");
                                            break;
                                        case 3:
                                            ToastUtils.showToast(UserDataActivity.this,"当前主播仅限VIP用户可以呼叫");
                                            break;
                                        case 0:
                                            ToastUtils.showToast(UserDataActivity.this,"余额不足，无法进行呼叫哦");
                                            // Besides the toast, a recharge dialog is opened
                                            // through a lazily created WarningTipUtil.
                                            if (warningTipUtil == null)
                                                warningTipUtil = new WarningTipUtil(
                                                        UserDataActivity.this);
                                            warningTipUtil.showRechargeDialog(0);
                                            break;
                                        case 4:
                                            ToastUtils.showToast(UserDataActivity.this,"该功能未开启");
                                            break;
                                        default:
                                            ToastUtils.showToast(UserDataActivity.this,"呼叫失败，请稍后重试！");
                                            break;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtils.showToast(UserDataActivity.this, "网络请求失败，请稍后重试！");
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every JCVideoPlayer when the page leaves the foreground, and makes the title bar
        // opaque again.
        JCVideoPlayer.releaseAllVideos();
        getGlobalTitleLay().getBackground().setAlpha(255);
    }

    /**
     * Asks whether to follow an unavailable callee. Confirm runs addFocus; every button then
     * dismisses the dialog, which is built once and reused.
     */
    private void showWaitFocusWarning() {
        if (warningDialog == null) {
            warningDialog = new WarningDialog(UserDataActivity.this,
                    R.style.BaseDialogTheme1,
                    new BasicDialogListener() {

                        @Override
                        public void onDialogItemClick(View view) {
                            switch (view.getId()) {
                                case R.id.confirm:
                                    addFocus();
                                    break;
                                case R.id.cancel:

                                default:
                                    break;
                            }
                            warningDialog.dismiss();
                        }
                    });
        }
        warningDialog.show();
        warningDialog
                .tip.setText("TA暂时不方便接听哦，是否要关注TA，并且在主播开启接听时通知你？");
        warningDialog.confirm.setText("确定");
        warningDialog.cancel.setText("取消");
    }

    /**
     * Used before API 23 to check camera access: a camera that cannot be opened without an
     * exception means the camera cannot be used. If open returns null without throwing, the result
     * stays true. Any camera that was opened is released at once, so the probe does not keep it.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }
}
