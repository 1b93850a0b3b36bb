package cn.drabefen.beautychat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.event.GiftAmountInLiveBean;
import cn.drabefen.beautychat.bean.event.NoHeartBeatBean;
import cn.drabefen.beautychat.bean.event.NoMoneyBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.GiftDataForShowBig;
import cn.drabefen.beautychat.data.LiveAudienceData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.tencent.adapter.ChatMsgListAdapter;
import cn.drabefen.beautychat.tencent.interfaces.LiveView;
import cn.drabefen.beautychat.tencent.model.ChatEntity;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.tencent.util.CallHelper;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.ChatRecordUtil;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.Fglass;
import cn.drabefen.beautychat.util.GiftShowManager;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.WebpAnimationHelper;
import cn.drabefen.beautychat.util.liveutil.CallRingUtil;
import cn.drabefen.beautychat.util.liveutil.ChatUtil;
import cn.drabefen.beautychat.util.liveutil.GiftUtil;
import cn.drabefen.beautychat.util.liveutil.ServerRequestsUtil;
import cn.drabefen.beautychat.util.liveutil.WarningTipUtil;
import cn.drabefen.beautychat.view.WarningDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRecordOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.liteav.beauty.TXCVideoPreprocessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊界面
 */
public class CallActivity extends Activity implements ILVCallListener, ILVBCallMemberListener, View.OnClickListener, LiveView, View.OnTouchListener, ILiveMemStatusLisenter, SeekBar.OnSeekBarChangeListener {
    /**
     * Message codes 0, 1 and 2 are taken by the waiting-dot animation in mHandler, so these
     * constants start at 3 and must stay distinct from them.
     */
    private final static int UPDATE_CONNECT_TIME = 3;
    private final static int UPDATE_WALLET_ACCOUNT = 4;
    private final static int REFRESH_LISTVIEW = 5;
    private FrameLayout rlControl;
    private LinearLayout sendCommentsLay;
    private RelativeLayout callWaitLay, bottomCtrlLay;
    private LinearLayout laySwitchCamera, layCloseCamera, layReport, layInput, layBeauty,llBeauty;
    private ListView mListViewMsgItems;
    private ILVCallOption option;
    private AVRootView avRootView;
    TXCVideoPreprocessor mTxcFilter;
    boolean bGLContext = false;
    private int whiteValue = 0;
    private int beautyValue = 0;
    private int ruddyValue = 0;
    private int beautyStyle = 0;
    private TextView cameraStateTv, callNameTv, ageTv, lvTv, tvCallTip, tvCallCost, tvWaitCallCost, tvGiftAccount;
    private ImageButton btnEndCall, btnCloseCamera, sendGiftBtn;
    private ImageView sexIv;
    private ImageView bgIv;
    private View glassView, tipDot2, tipDot3;
    private FrameLayout mFullControllerUi, webpFram;
    private LinearLayout showGiftAnimLay1, waitChangeCameraLay;
    private SeekBar sbBeauty, sbWhite, sbRudddy;
    private Button btnAccept, btnRefuse, btnCancel, addContinuousGiftBtn;
    private Button[] styleBtns = new Button[3];
    private EditText commentEt;
    private Button sendCommentBtn, btnBeautyConfirm;
    private SimpleDraweeView callHeadIv;
    private boolean bCameraEnable = true;
    private boolean bMicEnalbe = true;
    private boolean bSpeaker = true;
    private int mCurCameraId = 0;
    private boolean mBoolNeedRefresh = false;
    private boolean mBoolRefreshLock = false;
    private Timer mTimer = new Timer();
    private Timer mHearBeatTimer, mWalletAccountTimer;
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();
    private TimerTask mTimerTask = null;
    private int mCallType;
    private CallHelper callHelper;
    private HeartBeatTask mHeartBeatTask;
    private WalletAccountTask mWalletAccountTask;
    private boolean isCallEstablished = false;
    private boolean isDestroyed = false;
    private int dotCount = 0;
    // 标识是用户主动退出，不用走接口
    private boolean isQuitByPurpose = false;
    private int mCallId, mBeautyRate;
    private int backCount;

    private GiftShowManager giftShowManager;

    private String mCallerId, mHostId, liveOneId, hostWishId;
    private ServerRequestsUtil serverRequestsUtil;
    private ChatUtil chatUtil;
    private InputMethodManager imManager;
    private long callEstablishTime;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tipDot2.setVisibility(View.INVISIBLE);
                    tipDot3.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    tipDot2.setVisibility(View.VISIBLE);
                    tipDot3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    tipDot3.setVisibility(View.VISIBLE);
                    tipDot3.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_CONNECT_TIME:
                    if (MySelfInfo.getInstance().getIdStatus() == 1) {
                        serverRequestsUtil.updateConnectTimeHost(mHostId, hostWishId);
                    } else {
                        serverRequestsUtil.updateConnectTimeCaller(mCallerId, liveOneId);
                    }
                    break;
                case UPDATE_WALLET_ACCOUNT:
                    serverRequestsUtil.getAccount();
                    break;
                case REFRESH_LISTVIEW:
                    doRefreshListView();
                    break;

            }
            // Returning false lets the Handler's own handleMessage run as well. This Handler has
            // no subclass body, so nothing further happens.
            return false;
        }
    });

    private GiftUtil giftUtil;
    private int roomId;
    private CallRingUtil ringUtil;
    private WarningTipUtil warningTipUtil;
    private boolean isAccept = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_DISMISS_KEYGUARD lets an incoming call show over a non-secure lock screen.
        // FLAG_SECURE keeps the video out of screenshots and non-secure displays. KEEP_SCREEN_ON
        // stops the screen dimming during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initData();
        initListners();
    }


    private void initView() {
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        btnEndCall = (ImageButton) findViewById(R.id.qav_close_btn);
        btnEndCall.setOnClickListener(this);

        addContinuousGiftBtn = (Button) findViewById(R.id.add_continuous_gift_btn);
        addContinuousGiftBtn.setOnClickListener(this);
        llBeauty =(LinearLayout)findViewById(R.id.ll_beauty_setting);
        rlControl = (FrameLayout) findViewById(R.id.qav_bottom_bar);
        bottomCtrlLay = (RelativeLayout) findViewById(R.id.bottom_control_lay);

        commentEt = (EditText) findViewById(R.id.send_comment_et);
        addCommentsEtWatcher();
        sendCommentBtn = (Button) findViewById(R.id.send_comment_btn);
        sendCommentBtn.setOnClickListener(this);
        sendCommentsLay = (LinearLayout) findViewById(R.id.send_comment_lay);

        mListViewMsgItems = (ListView) findViewById(R.id.im_msg_listview);
        mListViewMsgItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        callWaitLay = (RelativeLayout) findViewById(R.id.call_wait_rl);
        btnAccept = (Button) findViewById(R.id.call_accept_btn);
        btnRefuse = (Button) findViewById(R.id.call_refuse_btn);
        btnCancel = (Button) findViewById(R.id.call_cancel_btn);
        cameraStateTv = (TextView) findViewById(R.id.call_wait_camera_state_tv);
        btnCloseCamera = (ImageButton) findViewById(R.id.qav_closecamera_btn);
        waitChangeCameraLay = (LinearLayout) findViewById(R.id.call_wait_change_camera_lay);
        callHeadIv = (SimpleDraweeView) findViewById(R.id.call_head_iv);
        callNameTv = (TextView) findViewById(R.id.call_name_tv);

        sexBgRl = (RelativeLayout) findViewById(R.id.call_sex_bg_rl);
        bgIv = (ImageView) findViewById(R.id.call_bg_iv);
        glassView = findViewById(R.id.call_bg_glass);

        draweeView = (SimpleDraweeView) findViewById(R.id.gift_webp_view);
        webpFram = (FrameLayout) findViewById(R.id.gift_webp_fl);

        tipDot2 = findViewById(R.id.call_tip_dot2);
        tipDot3 = findViewById(R.id.call_tip_dot3);
        ageTv = (TextView) findViewById(R.id.call_age_tv);
        lvTv = (TextView) findViewById(R.id.call_lv_tv);
        sexIv = (ImageView) findViewById(R.id.call_sex_iv);
        showGiftAnimLay1 = (LinearLayout) findViewById(R.id.show_gift_lay1);

        mFullControllerUi = (FrameLayout) findViewById(R.id.controll_ui);
        mFullControllerUi.setOnTouchListener(this);
        laySwitchCamera = (LinearLayout) findViewById(R.id.qav_switchcamera_lay);
        layCloseCamera = (LinearLayout) findViewById(R.id.qav_closecamera_lay);
        tvCloseCamera = (TextView) findViewById(R.id.qav_closecamera_tv);
        tvCallCost = (TextView) findViewById(R.id.call_cost_tv);
        tvWaitCallCost = (TextView) findViewById(R.id.call_wait_cost_tv);
        tvCallTip = (TextView) findViewById(R.id.call_tip_tv);
        tvGiftAccount = (TextView) findViewById(R.id.call_gift_account_tv);

        layBeauty = (LinearLayout) findViewById(R.id.qav_beauty_lay);
        layReport = (LinearLayout) findViewById(R.id.qav_report_lay);
        layInput = (LinearLayout) findViewById(R.id.qav_input_show_lay);
        layInput.setOnClickListener(this);
        laySwitchCamera.setOnClickListener(this);
        layCloseCamera.setOnClickListener(this);
        layReport.setOnClickListener(this);

        sendGiftBtn = (ImageButton) findViewById(R.id.qav_send_gift_btn);
        sendGiftBtn.setVisibility(View.VISIBLE);
        sendGiftBtn.setOnClickListener(this);

        sbBeauty = (SeekBar) findViewById(R.id.sb_beauty_progress);
        sbWhite = (SeekBar) findViewById(R.id.sb_white_progress);
        sbRudddy = (SeekBar) findViewById(R.id.sb_ruddy_progress);

        styleBtns[0] = (Button) findViewById(R.id.btn_style1);
        styleBtns[1] = (Button) findViewById(R.id.btn_style2);
        styleBtns[2] = (Button) findViewById(R.id.btn_style3);

        // Host (idStatus 1) gets accept, refuse and beauty controls. Every other role gets the
        // caller's cancel and camera switch.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            showHostBtns();
        } else {
            showCallerBtn();
        }
    }

    private void initData() {
        isAccept = false;
        serverRequestsUtil = new ServerRequestsUtil(this);
        warningTipUtil = new WarningTipUtil(this);
        chatUtil = new ChatUtil(this);
        ringUtil = new CallRingUtil(this);

        Intent intent = getIntent();

        roomId = getIntent().getIntExtra("roomId", -1);

        liveOneId = getIntent().getStringExtra("liveOneId");

        mCallerId = intent.getStringExtra("CallerId");
        hostWishId = intent.getStringExtra("HostWishId");
        mHostId = intent.getStringExtra("HostId");

        mCallType = intent.getIntExtra("CallType", 2);
        mCallId = intent.getIntExtra("CallId", 0);
        double cost = intent.getDoubleExtra("CallCost", 0);
        tvCallCost.setText(cost + "聊币/分钟");
        tvWaitCallCost.setText(cost + "聊币/分钟");

        option = new ILVCallOption(mCallerId).callTips(MySelfInfo.getInstance().getId()).setMemberListener(this).setRoomId(roomId)
                .setCallType(mCallType).setRoomMemberStatusLisenter(this);
        // mCallId 0 means no CallId extra was passed, so this side places the call. An incoming
        // call arrives with its CallId already set and skips this block.
        if (mCallId == 0) {
            // customParam is a single '&'-joined string, so '&' is removed from the nickname to
            // keep its own field boundaries. Field order is nickname, avatar, gender, age, the
            // literal false, level, roomId, liveOneId, cost: nine fields. The receiving side
            // splits on the same positions.
            String name = Constants.getUserData(this).getNickname().replace("&", "");
            KLog.v("TAG", name);
            option.customParam(name + "&" + Constants.getUserData(this).getAvatar() + "&" + Constants.getUserData(this).getGender()
                    + "&" + Constants.getUserData(this).getAge() + "&" + false + "&" + Constants.getUserData(this).getUserLevel()
                    + "&" + roomId + "&" + liveOneId + "&" + cost);

            // Requires a non-empty CallNumbers list. Two or more numbers go through makeMutiCall
            // and exactly one goes through makeCall.
            List<String> nums = intent.getStringArrayListExtra("CallNumbers");
            if (nums.size() > 1) {
                mCallId = ILVCallManager.getInstance().makeMutiCall(nums, option);
            } else {
                mCallId = ILVCallManager.getInstance().makeCall(nums.get(0), option);
            }
            KLog.v("TAG", "TAG--" + mCallId);
            // A negative id means the SDK did not place the call. The user is told, and the
            // activity finishes.
            if (mCallId < 0) {
                Toast.makeText(getApplicationContext(), "呼叫失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                finish();
            }
            ILVCallManager.getInstance().initAvView(avRootView);
            CurLiveInfo.setChatRoomID(option.getRoomId() + "");

        }


        avRootView.setAutoOrientation(false);
        avRootView.setGravity(2);
        ILVCallManager.getInstance().initAvView(avRootView);

        mArrayListChatEntity = new ArrayList<>();
        imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mChatMsgListAdapter = new ChatMsgListAdapter(this, mListViewMsgItems, mArrayListChatEntity);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);
        callHelper = new CallHelper(this, this);
        callHelper.initCallInfo(mCallerId, mCallId, mHostId);

        ImageLoaderUtils.loadImageWithFreso(this, getIntent().getStringExtra("HostAvatar"), callHeadIv);
        callNameTv.setText(getIntent().getStringExtra("HostNickName"));
        ageTv.setText(getIntent().getStringExtra("HostAge"));
        lvTv.setText("Lv." + getIntent().getStringExtra("HostLv"));
        // HostGender must be present in the intent. Only "m" selects the male badge; any other
        // value shows the female one.
        if (getIntent().getStringExtra("HostGender").equals("m")) {
            sexIv.setImageResource(R.drawable.man_logo);
            sexBgRl.setBackgroundResource(R.drawable.shape_man_bg);
        } else {
            sexIv.setImageResource(R.drawable.girl_logo);
            sexBgRl.setBackgroundResource(R.drawable.shape_girl_bg);
        }
        callNameTv.setText(getIntent().getStringExtra("HostNickName"));
        showTipDot();
        ImageLoaderUtils.loadIamgeUrl(this, getIntent().getStringExtra("HostAvatar"), bgIv, 0);

        CurLiveInfo.setHostID(mHostId);
        giftUtil = new GiftUtil(this);

        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            bgIv.setVisibility(View.VISIBLE);
            glassView.setVisibility(View.VISIBLE);
        }

        serverRequestsUtil = new ServerRequestsUtil(this);
        ringUtil.playCallMusic();



        mTxcFilter = new TXCVideoPreprocessor(this, bGLContext);
        initTxcParams();
    }

    private void initListners() {
        EventBus.getDefault().register(this);
        ILVCallManager.getInstance().addCallListener(this);

        ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
                // Being logged in elsewhere ends the current call.
                ILVCallManager.getInstance().endCall(mCallId);
            }
        });
        // The blur depends on the view's size, so it is redone after every layout pass.
        bgIv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Fglass.applyBlur(CallActivity.this, bgIv, glassView, 3.0f, 10.0f);
            }
        });
    }

    /**
     * 开关摄像头
     */
    private void changeCamera() {
        if (bCameraEnable) {
            ILVCallManager.getInstance().enableCamera(mCurCameraId, false);
            avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
            btnCloseCamera.setSelected(true);
            tvCloseCamera.setText("打开摄像头");
        } else {
            ILVCallManager.getInstance().enableCamera(mCurCameraId, true);
            btnCloseCamera.setSelected(false);
            tvCloseCamera.setText("关闭摄像头");
        }
        bCameraEnable = !bCameraEnable;
        CommonUtils.showToast(this, bCameraEnable ? "打开摄像头" : "关闭摄像头");

        // Before the call connects, the blurred avatar background stands in for the local preview
        // whenever the camera is off.
        if (!isCallEstablished) {
            if (!bCameraEnable) {
                cameraStateTv.setText("已关闭");
                bgIv.setVisibility(View.VISIBLE);
                glassView.setVisibility(View.VISIBLE);
            } else {
                cameraStateTv.setText("已开启");
                bgIv.setVisibility(View.GONE);
                glassView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 开关麦克风
     */
    private void changeMic() {
        if (bMicEnalbe) {
            ILVCallManager.getInstance().enableMic(false);
        } else {
            ILVCallManager.getInstance().enableMic(true);
        }
        bMicEnalbe = !bMicEnalbe;
        CommonUtils.showToast(this, bMicEnalbe ? "打开麦克风" : "关闭麦克风");
    }

    /**
     * 切换前后置摄像头
     */
    private void switchCamera() {
        // Alternates between camera ids 0 and 1.
        mCurCameraId = (mCurCameraId == 0) ? 1 : 0;
        ILVCallManager.getInstance().switchCamera(mCurCameraId);
    }


    /**
     * 设置美颜
     */
    private void setBeauty() {
        if (Build.VERSION.SDK_INT >= 17) {
            isBeautySetting = true;

            llBeauty.setVisibility(View.VISIBLE);
            hideBottomCtrlLay();
            mListViewMsgItems.setVisibility(View.INVISIBLE);
        } else {
            ToastUtils.showToast(this, "暂不支持该项功能");
        }
    }

    /**
     * 邀请对方入会
     */
    private void showInviteDlg() {
        final EditText etInput = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.invite_tip).setView(etInput).setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(etInput.getText().toString())) {
                    return;
                }
                List<String> nums = new ArrayList<>();
                nums.add(etInput.getText().toString());
                ILVCallManager.getInstance().inviteUser(mCallId, nums);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    private void addLogMessage(String strMsg) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        ILVCallManager.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        ILVCallManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        KLog.v("TAG", "onDestroy");
        ringUtil.releasePlayer();
        // Clears the host/caller role (1 = host, 2 = caller in this class) so the next call screen
        // does not inherit it.
        MySelfInfo.getInstance().setIdStatus(-1);
        warningTipUtil.destoryTip();
        // Set before anything else is released so the tip-dot thread leaves its loop on its next
        // pass.
        isDestroyed = true;
        AppManager.getInstance().removeFromStask(this);
        option.setMemberListener(null);
        ILVCallManager.getInstance().removeCallListener(this);
        ILiveLoginManager.getInstance().setUserStatusListener(null);
        ILVCallManager.getInstance().onDestory();
        EventBus.getDefault().unregister(this);
        avRootView.onDestory();
        avRootView = null;
        callHelper.onDestory();

        if (giftShowManager != null) {
            giftShowManager.onDestory();
            giftShowManager = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        if (mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
        if (mWalletAccountTimer != null) {
            mWalletAccountTimer.cancel();
            mWalletAccountTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mHeartBeatTask != null) {
            mHeartBeatTask.cancel();
            mHeartBeatTask = null;
        }
        if (mWalletAccountTask != null) {
            mWalletAccountTask.cancel();
            mWalletAccountTask = null;
        }
        if (mWalletAccountTask != null) {
            mWalletAccountTask.cancel();
            mWalletAccountTask = null;
        }
        // mTimer is nulled as well as cancelled. doRefreshListView checks for null, because
        // scheduling on a cancelled Timer throws IllegalStateException.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (isCallEstablished) {
            showCloseWarning();
        } else {
            closeCall();
        }
    }

    /**
     * The host's recording is stopped only when the host chose to leave through the confirm
     * dialog.
     */
    private void closeCall() {
        if (MySelfInfo.getInstance().getIdStatus() == 1 && isQuitByPurpose) {
            // 只有当主播主动退出时才停止录制
            callHelper.stopRecord();
        }

        // An established call is ended. The caller first sends group message type 20. Before
        // establishment, the host side rejects the incoming call and the caller side cancels its
        // outgoing one with endCall.
        if (isCallEstablished) {
            if (MySelfInfo.getInstance().getIdStatus() != 1) {
                callHelper.sendGroupMessage(20, "");
            }
            ILVCallManager.getInstance().endCall(mCallId);
        } else {
            // 未建立通话前结束通话
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                ILVCallManager.getInstance().rejectCall(mCallId);
            } else {
                ILVCallManager.getInstance().endCall(mCallId);
            }
        }
    }

    /**
     * The call length is read for StopLiveActivity before it is reset to 0, so the next call
     * starts counting from zero.
     */
    public void goOut() {
        closeCall();
        KLog.v("TAG", "CurLiveInfo.getLiveTimeLength()---" + CurLiveInfo.getLiveTimeLength());
        startActivity(new Intent(this, StopLiveActivity.class)
                .putExtra("callContinuousTime", CurLiveInfo.getLiveTimeLength())
                .putExtra("HostAvatar", getIntent().getStringExtra("HostAvatar")));
        CurLiveInfo.setLiveTimeLength(0L);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qav_close_btn:
                if (isCallEstablished) {
                    showCloseWarning();
                } else {
                    closeCall();
                }
                break;
            case R.id.call_refuse_btn:
                // The server learns of the refusal first, and then the SDK. A non-zero return from
                // rejectCall means the SDK did not take the rejection, so the activity closes
                // itself. On 0 it stays until onCallEnd finishes it.
                serverRequestsUtil.refuseCall(mHostId, liveOneId, hostWishId, CurLiveInfo.getCurLiveRecordId());
                ringUtil.releasePlayer();
                int ret = ILVCallManager.getInstance().rejectCall(mCallId);
                if (ret != 0) {
                    finish();
                }
                break;
            case R.id.call_accept_btn:
                // isAccept makes repeated taps on accept send only one agree request.
                if (!isAccept) {
                    ringUtil.releasePlayer();
                    acceptCall();
                    isAccept = true;
                }
                break;
            case R.id.call_wait_change_camera_lay:
                switchCamera();
                break;
            case R.id.call_cancel_btn:
                ILVCallManager.getInstance().endCall(mCallId);
                break;
            case R.id.btn_style1:
                beautyStyle = 0;
                selectBeautyStyle(beautyStyle);
                break;
            case R.id.btn_style2:
                beautyStyle = 1;
                selectBeautyStyle(beautyStyle);
                break;
            case R.id.btn_style3:
                beautyStyle = 2;
                selectBeautyStyle(beautyStyle);
                break;
            case R.id.add_continuous_gift_btn:
                // 连击按钮，直接调用送礼流程
                giftUtil.sendGift(hostWishId);
                giftUtil.sendContinousCountDown();
                break;
            case R.id.send_comment_btn:
                chatUtil.sendChatText(commentEt);
                break;
            case R.id.qav_input_show_lay:
                showEditCommentLay();
                break;
            case R.id.qav_send_gift_btn:
                giftUtil.showGiftDialog(hostWishId);
                break;
            case R.id.qav_switchcamera_lay:
                switchCamera();
                break;
            case R.id.qav_closecamera_lay:
                changeCamera();
                break;
            case R.id.qav_beauty_lay:
                setBeauty();
                break;
            case R.id.qav_report_lay:
                ToastUtils.showToast(CallActivity.this, "完善中..");
                break;
            default:
                break;
        }
    }

    private void uploadReportImg() {

    }

    public static void saveImageData(Bitmap imageData) {
        File imageFile = getOutputMediaFile(1);
        if (imageFile != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imageFile);
                // The quality argument has no effect for PNG, which is lossless.
                imageData.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Type 1 gives an IMG_ name and type 2 a VID_ name. Any other type, or a directory that cannot
     * be created, gives null. Names have one-second resolution, so two calls within the same
     * second get the same name.
     */
    public static File getOutputMediaFile(int type) {
        File imageFileDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyTestImage");

        if (!imageFileDir.exists()) {
            if (!imageFileDir.mkdirs()) {
                return null;
            }
        }

        //Create a media file name
        File mediaFile = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == 1) {
            mediaFile = new File(imageFileDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(imageFileDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        }
        return mediaFile;
    }

    /**
     * The SDK acceptCall happens only after the server answers state 1, which also supplies the
     * live record id. State 0 means the caller already cancelled. Empty, "{}", other states and
     * network failures leave the screen waiting.
     */
    private void acceptCall() {
        serverRequestsUtil.agreeCall(mHostId, mCallerId, liveOneId, hostWishId, "" + roomId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "agree_call------------" + json);
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                } else {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(CallActivity.this, json);
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(json);
                        if (jo.getInt("state") == 1) {
                            ILVCallManager.getInstance().acceptCall(mCallId, option);
                            CurLiveInfo.setCurLiveRecordId(jo.getString("liveRecordNowID"));
                        } else if (jo.getInt("state") == 0) {
                            CommonUtils.showToast(CallActivity.this, "对方已取消");
                            ringUtil.releasePlayer();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private RelativeLayout sexBgRl;

    @Override
    public void onCallEstablish(int callId) {
        KLog.v("TAG", "option.getRoomId()" + option.getRoomId());
        CurLiveInfo.setHostID(mHostId);
        CurLiveInfo.setChatRoomID(option.getRoomId() + "");
        callHeadIv = null;
        ringUtil.releasePlayer();
        isCallEstablished = true;
        if (bCameraEnable)
            tvCloseCamera.setText("关闭摄像头");
        else
            tvCloseCamera.setText("打开摄像头");

        callEstablishTime = System.currentTimeMillis();

        callWaitLay.setVisibility(View.GONE);
        mFullControllerUi.setVisibility(View.VISIBLE);
        btnEndCall.setVisibility(View.VISIBLE);

        initChatInfo();

        btnEndCall.setVisibility(View.VISIBLE);
        // Index 1 holds the remote stream until its first frame arrives. The swap then moves it
        // into the main view. Only then does the host start recording, 3 s later, to a file named
        // meiliao_ plus the host id.
        avRootView.getViewByIndex(1).setRecvFirstFrameListener(new AVVideoView.RecvFirstFrameListener() {
            @Override
            public void onFirstFrameRecved(int width, int height, int angle, String identifier) {
                // 交换主次界面
                avRootView.swapVideoView(0, 1);

                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    // 主播开启录制
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callHelper.startRecord(new ILiveRecordOption()
                                    .recordType(TIMAvManager.RecordType.VIDEO)
                                    .fileName("meiliao_" + CurLiveInfo.getHostID()));
                        }
                    }, 3000);
                }
            }
        });
        Log.d("ILv.B-DBG",
                "onCallEstablish->0:" + avRootView.getViewByIndex(0).getIdentifier() + "/" + avRootView.getViewByIndex(1).getIdentifier());
        // Views 1 to 3 are the small windows. The local user's own window is mirrored. Each can be
        // dragged, and a confirmed single tap swaps it with the main view at index 0.
        for (int i = 1; i < 4; i++) {
            final int index = i;
            AVVideoView minorView = avRootView.getViewByIndex(i);
            //设置自己的画面镜像
            if (ILiveLoginManager.getInstance().getMyUserId().equals(minorView.getIdentifier())) {
                minorView.setMirror(true);
            }
            minorView.setDragable(true);
            minorView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    avRootView.swapVideoView(0, index);
                    return false;
                }
            });
        }

        // Both timers are daemon timers, so they never keep the process alive on their own. The
        // heartbeat starts after 1 s and repeats every 20 s for both roles.
        mHearBeatTimer = new Timer(true);
        mWalletAccountTimer = new Timer(true);
        mHeartBeatTask = new HeartBeatTask();
        mWalletAccountTask = new WalletAccountTask();
        mHearBeatTimer.schedule(mHeartBeatTask, 1000, 20 * 1000);
        // Only the caller (non-host) fetches the host's wish and record ids and polls the wallet.
        // The poll first runs after 60 s and then every 60 s.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            getWishIdAndLiveRecordNowId();
            mWalletAccountTimer.schedule(mWalletAccountTask, 60 * 1000, 60 * 1000);
        }

        // Each local camera frame is handed to the beauty filter in place before it is sent. Below
        // API 17 the frames pass through unchanged.
        ILiveSDK.getInstance().getAvVideoCtrl().setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {
            @Override
            public void onFrameReceive(AVVideoCtrl.VideoFrame frame) {
                if (Build.VERSION.SDK_INT >= 17)
                    mTxcFilter.processFrame(frame.data, frame.width, frame.height, frame.rotate, 1, 1);
            }
        });
    }

    /**
     * endResult 4 is the only result that keeps the activity open here; every other result reaches
     * finish() below. For the host, code 1 only shows a toast. For the caller it reports the
     * cancellation to the server.
     */
    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        Log.e("XDBG_END", "onCallEnd->id: " + callId + "|" + endResult + "|" + endInfo);
        switch (endResult) {
            case 1:
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    CommonUtils.showToast(this, "对方已取消");
                } else {
                    serverRequestsUtil.cancelCall(MySelfInfo.getInstance().getId(), liveOneId);
                }
                break;
            case 2:
                if (MySelfInfo.getInstance().getIdStatus() == 2) {
                    CommonUtils.showToast(this, "对方可能不在线，请稍后再拨");
                    serverRequestsUtil.cancelCall(MySelfInfo.getInstance().getId(), liveOneId);
                }
                break;
            case 3:
                if (MySelfInfo.getInstance().getIdStatus() == 2) {
                    CommonUtils.showToast(this, "对方已拒绝");
                }
                break;
            case 4:
                CommonUtils.showToast(this, "通话结束");
                break;
            case 5:
                if (MySelfInfo.getInstance().getIdStatus() == 2) {
                    CommonUtils.showToast(this, "对方正忙");
                }
                break;
            case 6:
                CommonUtils.showToast(this, "连接失败啦~");
                // After connection failure, closeCall still runs so the SDK call is ended or
                // rejected according to role.
                closeCall();
                break;
            default:
                CommonUtils.showToast(this, "状态不对，再来一次！");
                finish();
                break;
        }

        ringUtil.releasePlayer();

        // The server is told about the exit only after an established call, and only if the
        // confirm dialog has not already reported it (isQuitByPurpose). This keeps each exit from
        // being reported twice.
        if (isCallEstablished && !isQuitByPurpose) {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                serverRequestsUtil.closeLiveOnServer(mHostId, hostWishId, CurLiveInfo.getCurLiveRecordId(), liveOneId, 1L);
            } else {
                serverRequestsUtil.memberExitOnServer(mHostId, hostWishId, CurLiveInfo.getCurLiveRecordId(), liveOneId);
            }
        }

        if (endResult != 4) {
            finish();
        }
    }

    @Override
    public void onException(int iExceptionId, int errCode, String errMsg) {
        KLog.v("TAG", "[" + iExceptionId + "] [" + errCode + "]" + errMsg);
        finish();
    }

    @Override
    public void onCameraEvent(String id, boolean bEnable) {
        KLog.v("TAG", "[" + id + "] " + (bEnable ? "open" : "close") + " camera");
        addLogMessage("[" + id + "] " + (bEnable ? "open" : "close") + " camera");
    }

    @Override
    public void onMicEvent(String id, boolean bEnable) {
        KLog.v("TAG", "[" + id + "] " + (bEnable ? "open" : "close") + " mic");
        addLogMessage("[" + id + "] " + (bEnable ? "open" : "close") + " mic");
    }

    @Override
    public void onMemberEvent(String id, boolean bEnter) {
        KLog.v("TAG", "[" + id + "] " + (bEnter ? "join" : "exit") + " call");
    }

    /**
     * 根据文本框字符物变化发送键颜色
     */
    private void addCommentsEtWatcher() {
        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    sendCommentBtn.setBackgroundResource(R.drawable.details_comment_send_on);
                } else {
                    sendCommentBtn.setBackgroundResource(R.drawable.details_comment_send_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The list's bottom margin shrinks to 50 dp so it sits just above the input row.
     */
    private void showEditCommentLay() {
        sendCommentsLay.setVisibility(View.VISIBLE);
        bottomCtrlLay.setVisibility(View.GONE);
        btnEndCall.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
        params.setMargins(CommonUtils.dip2px(this, 10), 0, CommonUtils.dip2px(this, 60), CommonUtils.dip2px(this, 50));
        mListViewMsgItems.setLayoutParams(params);

        commentEt.requestFocus();
        imManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void refreshTextListView(LiveAudienceData data, String context, int type) {
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(data.getNickname());
        entity.setContext(context);
        entity.setType(type);
        entity.setUserLv(data.getUserLevel());
        entity.setUserId(data.getUserID());
        notifyRefreshListView(entity);
        mListViewMsgItems.setVisibility(View.VISIBLE);
        if (mListViewMsgItems.getCount() > 1) {
            mListViewMsgItems.setSelection(0);
        }
    }

    /**
     * Every new chat entry goes through here. It is drawn at once only when no refresh window is
     * open; otherwise it waits for the pending REFRESH_LISTVIEW tick.
     */
    private void notifyRefreshListView(ChatEntity entity) {
        mBoolNeedRefresh = true;
        mTmpChatList.add(entity);
        if (!mBoolRefreshLock) {
            doRefreshListView();
        }
    }

    /**
     * Flushes everything queued in mTmpChatList with a single adapter notify, then holds
     * mBoolRefreshLock for 500 ms. Messages that arrive during that window only queue up. When the
     * timer posts REFRESH_LISTVIEW, any pending batch is flushed and the lock re-armed; if nothing
     * is pending, the lock is released. So the list redraws at most about twice a second, however
     * fast messages come.
     */
    private void doRefreshListView() {
        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;
            mArrayListChatEntity.addAll(mTmpChatList);
            mTmpChatList.clear();
            mChatMsgListAdapter.notifyDataSetChanged();
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, so it only posts to mHandler, and the adapter
                    // is touched on the thread that owns mHandler.
                    mHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                }
            };
            // onDestroy nulls mTimer, so after teardown no new refresh tick is scheduled, even if
            // a late message still arrives.
            if (mTimer != null) {
                mTimer.schedule(mTimerTask, 500);
            }
        } else {
            mBoolRefreshLock = false;
        }
    }

    @Override
    public void refreshText(LiveAudienceData info, String text) {
        Log.v("TAG", "refreshText----");
        // Messages whose sender is the local user are not added to the chat record.
        if (!info.getUserID().equals(MySelfInfo.getInstance().getId())) {
            ChatRecordUtil.addChat(this, info.getUserID(), MySelfInfo.getInstance().getId(), text, 0, 1, hostWishId, CurLiveInfo.getCurLiveRecordId());
        }
        refreshTextListView(info, text, 0);
    }

    protected void initChatInfo() {
        // Pushes the local nickname, avatar and level into the IM profile so the other side can
        // show them with messages. Failures are only logged. The level is stored as its decimal
        // text, so level 12 becomes the bytes of "12".
        TIMFriendshipManager.getInstance().setNickName(MySelfInfo.getInstance().getNickName(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.v("TAG", "setNickName->error:" + i + "," + s);
            }

            @Override
            public void onSuccess() {
                Log.v("TAG", "setNickName->Success");
            }
        });
        TIMFriendshipManager.getInstance().setFaceUrl(MySelfInfo.getInstance().getAvatar(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.v("TAG", "setFaceUrl->error:" + i + "," + s);
            }

            @Override
            public void onSuccess() {
                Log.v("TAG", "setFaceUrl->:Success");
            }
        });

        TIMFriendshipManager.getInstance().setCustomInfo("Tag_Profile_Custom_Lv", (MySelfInfo.getInstance().getLv() + "").getBytes(),
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.v("TAG", "Tag_Profile_Custom_Lv->error:" + i + "," + s);
                    }

                    @Override
                    public void onSuccess() {
                        Log.v("TAG", "Tag_Profile_Custom_Lv->:Success");
                    }
                });
    }

    /**
     * Returns false when a request was started. The outcome then arrives in
     * onRequestPermissionsResult under request code 0.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the permission request was interrupted, and nothing happens.
        // Only a denied camera or microphone blocks accepting; other denied permissions are
        // ignored.
        if (requestCode == 0 && grantResults.length > 0) {
            boolean hasAllPermissons = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) || permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        hasAllPermissons = false;
                    }
                }
            }
            if (hasAllPermissons) {
                acceptCall();
            } else {
                CommonUtils.showToast(this, "相机或者麦克风权限未开启，无法进行正常通话。");
            }
        }
    }

    public void hideBottomCtrlLay() {
        bottomCtrlLay.setVisibility(View.GONE);
    }

    public void showBottomCtrlLay() {
        bottomCtrlLay.setVisibility(View.VISIBLE);
        btnEndCall.setVisibility(View.VISIBLE);
    }

    public void sendGiftMsg(String giftName, String giftImg, boolean isPlayAnim, String animSrc) {
        // Gift message type 6 carries five '&'-joined fields: name, image, sender level, whether
        // to play the animation, and animation source. In the local list a gift entry has type 5,
        // while chat text has type 0.
        callHelper.sendGroupMessage(6, giftName + "&" + giftImg + "&" + MySelfInfo.getInstance().getLv() + "&" + isPlayAnim + "&" + animSrc);
        refreshTextListView(MySelfInfo.getInstance().getMySelfGroupData(), giftName, 5);
        showBigGiftView(MySelfInfo.getInstance().getMySelfGroupData(), giftName, giftImg);
        if (isPlayAnim) {
            WebpAnimationHelper.loadWebP(animSrc, draweeView, webpFram);
        }

        // The sender refreshes the caller-side gift total after sending, and the host refreshes it
        // when a gift is received.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            giftUtil.getAmountInLiveForCaller(PreferencesUtils.getString(this, "userID"), CurLiveInfo.getCurLiveRecordId());
        }
    }

    @Override
    public void receiveGiftMsg(LiveAudienceData info, String giftName, String giftImg, boolean isPlayAnim, String animSrc) {
        if (isPlayAnim) {
            WebpAnimationHelper.loadWebP(animSrc, draweeView, webpFram);
        }
        refreshTextListView(info, giftName, 5);
        showBigGiftView(info, giftName, giftImg);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            giftUtil.getAmountInLiveForHost(PreferencesUtils.getString(this, "userID"), CurLiveInfo.getCurLiveRecordId());
        }
    }

    /**
     * 主播展示接受和拒绝按钮
     */
    private void showHostBtns() {
        btnAccept.setVisibility(View.VISIBLE);
        btnRefuse.setVisibility(View.VISIBLE);
        tvCallTip.setText("邀请你进行视频通话");
        glassView.setVisibility(View.VISIBLE);
        //主播显示美颜设置
        layBeauty.setVisibility(View.VISIBLE);

        layBeauty.setOnClickListener(this);

        btnAccept.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);

        sbBeauty.setOnSeekBarChangeListener(this);
        sbWhite.setOnSeekBarChangeListener(this);
        sbRudddy.setOnSeekBarChangeListener(this);
        for (int i = 0; i < styleBtns.length; i++) {
            styleBtns[i].setOnClickListener(this);
        }
    }

    private void showCallerBtn() {
        if (bCameraEnable) {
            bgIv.setVisibility(View.GONE);
            glassView.setVisibility(View.GONE);
        }
        tvCallTip.setText("正在等待对方接受邀请");
        //主叫显示切换摄像头按钮
        waitChangeCameraLay.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(this);
        waitChangeCameraLay.setOnClickListener(this);
    }

    /**
     * Overwrites hostWishId and the current record id with the server's values. Gifts, exit
     * reports and record uploads use them afterwards. Empty or "{}" responses keep the previous
     * values.
     */
    private void getWishIdAndLiveRecordNowId() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", mHostId);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_WISH_AND_LIVE_RECORD_NOW_ID, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (json.equals("") || json.equals("{}")) {
                    return;
                } else {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(CallActivity.this, json);
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(json);
                        if (jo.getInt("state") == 1) {
                            hostWishId = jo.getString("wishID");
                            CurLiveInfo.setCurLiveRecordId(jo.getString("liveRecordNowID"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public boolean onEndpointsUpdateInfo(int eventid, String[] updateList) {
        KLog.v("TAG", "eventid----" + eventid);
        if (isCallEstablished) {
            if (callWaitLay.isShown()) {
                callWaitLay.setVisibility(View.GONE);
            }
            // Swaps are made only while the call is established. Event 3 swaps views for the
            // caller when its own id is listed. Event 4 swaps views for the host for each other id
            // listed and closes that user's view.
            if (eventid == 3) {
                for (String s : updateList) {
                    if (s.equals(MySelfInfo.getInstance().getId()) && MySelfInfo.getInstance().getIdStatus() == 2) {
                        avRootView.swapVideoView(0, 1);
                    }
                }
            }

            if (eventid == 4) {
                for (String s : updateList) {
                    if (!s.equals(MySelfInfo.getInstance().getId()) && MySelfInfo.getInstance().getIdStatus() == 1) {
                        avRootView.swapVideoView(0, 1);
                        avRootView.closeUserView(s, 1, true);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Any touch on the control layer closes the beauty panel, the comment input and the keyboard.
     * Returning false lets the touch reach the views underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isBeautySetting){
            llBeauty.setVisibility(View.GONE);
            mListViewMsgItems.setVisibility(View.VISIBLE);
            isBeautySetting = false;
        }
        dismissEditCommentLay();
        if (commentEt.getWindowToken() != null) {
            imManager.hideSoftInputFromWindow(commentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return false;
    }

    /**
     * 隐藏底部输入消息布局
     */
    private void dismissEditCommentLay() {
        sendCommentsLay.setVisibility(View.GONE);
        showBottomCtrlLay();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
        // With the bottom bar visible, the message list sits 90 dp from the bottom.
        // showEditCommentLay uses 50 dp while the input row is shown.
        params.setMargins(CommonUtils.dip2px(this, 10), 0, CommonUtils.dip2px(this, 60), CommonUtils.dip2px(this, 90));
        mListViewMsgItems.setLayoutParams(params);
    }

    private void showTipDot() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Background thread that advances the waiting dots once a second until the call is
                // established or the activity is destroyed. dotCount runs 1, 2, then resets to -1
                // so the next increment sends 0, giving the cycle 1, 2, 0, 1, 2, 0. Each value is
                // a message code for mHandler.
                while (!isCallEstablished && !isDestroyed) {
                    if (dotCount == 2) {
                        dotCount = -1;
                    }
                    try {
                        sleep(1000);
                        mHandler.sendEmptyMessage(++dotCount);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private SimpleDraweeView draweeView;

    private TextView tvCloseCamera;

    /**
     * 展示大礼物动画
     */
    private void showBigGiftView(LiveAudienceData data, String giftName, String giftImg) {
        // The gift queue is created on the first gift, and showGift is started only once. Later
        // gifts are only queued.
        if (giftShowManager == null) {
            giftShowManager = new GiftShowManager(this, showGiftAnimLay1);
            giftShowManager.showGift();
        }
        GiftDataForShowBig tmpBigData = new GiftDataForShowBig(data.getUserID(), data.getNickname(), data.getAvatar(), giftName,
                giftImg, 1);
        giftShowManager.addGift(tmpBigData);
    }

    @Override
    public void leave() {
        ILVCallManager.getInstance().endCall(mCallId);
    }

    public void refreshDownCount(int downCount) {
        addContinuousGiftBtn.setVisibility(View.VISIBLE);
        addContinuousGiftBtn.setText(downCount + "");
        // The repeat-gift button shows the countdown and hides when it reaches 0.
        if (downCount == 0) {
            addContinuousGiftBtn.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(GiftUtil.GiftDownCountBean event) {
        refreshDownCount(event.getDownCount());
    }

    @Subscribe
    public void onEventMainThread(GiftAmountInLiveBean event) {
        tvGiftAccount.setText("赏  " + event.getAmount() + "聊币");
    }

    @Subscribe
    public void onEventMainThread(NoMoneyBean event) {
        KLog.v("TAG", "no money");
        warningTipUtil.showRechargeDialog(0.0);
        // Shows the recharge prompt and ends the call after 1 s, so the prompt can appear first.
        noMoneyCloseCall();
    }

    @Subscribe
    public void onEventMainThread(NoHeartBeatBean event) {
        noMoneyCloseCall();
    }

    private WarningDialog closeWarningDialog;

    /**
     * The dialog is created once and reused. If it is already showing, it is dismissed and shown
     * again, and its texts are reset on every show.
     */
    private void showCloseWarning() {
        if (closeWarningDialog == null) {
            closeWarningDialog = new WarningDialog(this, R.style.BaseDialogTheme1, new BasicDialogListener() {
                @Override
                public void onDialogItemClick(View view) {
                    closeWarningDialog.dismiss();
                    if (view.getId() == R.id.confirm) {
                        // Marks the exit as user-initiated so onCallEnd skips its own server
                        // report, and so closeCall stops the host's recording.
                        isQuitByPurpose = true;
                        if (MySelfInfo.getInstance().getIdStatus() == 1) {
                            serverRequestsUtil.closeLiveOnServer(mHostId, hostWishId, CurLiveInfo.getCurLiveRecordId(), liveOneId, 1L);
                        } else {
                            serverRequestsUtil.memberExitOnServer(mHostId, hostWishId, CurLiveInfo.getCurLiveRecordId(), liveOneId);
                        }
                    } else if (view.getId() == R.id.cancel) {
                    }
                }
            });
            closeWarningDialog.setCanceledOnTouchOutside(false);
        }
        if (closeWarningDialog != null && closeWarningDialog.isShowing()) {
            closeWarningDialog.dismiss();
        }
        closeWarningDialog.show();
        closeWarningDialog.tip.setText("即将退出通话哦~");
        closeWarningDialog.confirm.setText("狠心退出");
        closeWarningDialog.cancel.setText("再聊一会");
    }

    /**
     * Role 2 goes through payChat. In the response, state -1 means payment failed, 0 means
     * insufficient balance and opens the recharge dialog, and 1 needs no further action here.
     * Other roles send the text directly.
     */
    private void spendMessage() {
        if (MySelfInfo.getInstance().getIdStatus() == 2) {
            chatUtil.payChat(PreferencesUtils.getString(this, "userID"), mHostId, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CommonUtils.showToast(CallActivity.this, "网络请求失败，请稍后重试！");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    int state;
                    try {
                        String json = ResponseUtil.parseData(responseBody);
                        KLog.v("TAG", json);
                        JSONObject jo = new JSONObject(json);
                        state = jo.getInt("state");
                        switch (state) {
                            case -1:
                                CommonUtils.showToast(CallActivity.this, "支付失败，请稍后重试！");
                                break;
                            case 0:
                                CommonUtils.showToast(CallActivity.this, "余额不足哦~");
                                warningTipUtil.showRechargeDialog(0.0);
                                break;
                            case 1:
                                break;
                        }

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            });
        } else {
            chatUtil.sendChatText(commentEt);
        }
    }

    /**
     * Delays closeCall by 1 s on the main Handler.
     */
    public void noMoneyCloseCall() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeCall();
            }
        }, 1000);
    }

    /**
     * 视频存储相关
     */
    @Override
    public void startRecordCallback(boolean isSucc) {
        KLog.v("TAG", "startRecordCallback--" + isSucc);
    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> files) {
        KLog.v("TAG", "stopRecordCallback--" + isSucc);
        if (isSucc) {
            // Empty file ids are skipped, and only successful stops are reported.
            for (String s : files) {
                KLog.v("TAG", s);
                if (!s.equals("")) {
                    addRecordFile(s, hostWishId, "");
                }

            }
        }
    }

    @Override
    public void stopHostRecord() {
        callHelper.stopRecord();
    }

    public void addRecordFile(String fileId, String wishId, String liveStyleType) {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", CurLiveInfo.hostID);
        params.put("wishID", wishId);
        params.put("liveType", "");
        params.put("vID", fileId);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_ADD_LIVE_RECORD_FILE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                KLog.v("TAG", "addRecordFile-------------------onFailure");
            }
        });
    }

    /**
     * 初始化美颜
     */
    private void initTxcParams() {
        // The beauty filter is only driven on API 17 and above. The same check guards setBeauty,
        // frame processing, selectBeautyStyle and the seek bar handler, although mTxcFilter is
        // created on every version.
        if (Build.VERSION.SDK_INT >= 17) {
            // Stored beauty settings, with defaults style 0, beauty 3, white 3 and ruddy 2 on the
            // 0..9 scale. The stored style indexes styleBtns, so it must stay within 0..2.
            beautyStyle = PreferencesUtils.getInt(this, "beauty_style", 0);
            mTxcFilter.setBeautyStyle(beautyStyle);
            beautyValue = PreferencesUtils.getInt(this, "beauty_param", 3);
            mTxcFilter.setBeautyLevel(beautyValue);
            whiteValue = PreferencesUtils.getInt(this, "white_param", 3);
            mTxcFilter.setWhitenessLevel(whiteValue);
            ruddyValue = PreferencesUtils.getInt(this, "ruddy_param", 2);
            mTxcFilter.setRuddyLevel(ruddyValue);
            styleBtns[beautyStyle].setSelected(true);
            // SeekBars run 0..100 while the filter levels run 0..9. Level 3 shows as progress 33
            // (3 / 9.0 * 100 = 33.3, truncated).
            sbBeauty.setProgress((int) (beautyValue / 9.0 * 100));
            sbWhite.setProgress((int) (whiteValue / 9.0 * 100));
            sbRudddy.setProgress((int) (ruddyValue / 9.0 * 100));
        }
    }

    /**
     * 选择美颜
     */
    private void selectBeautyStyle(int style) {
        // Persists and applies the beautyStyle field, not the style argument. Callers set
        // beautyStyle first and pass the same value.
        for (int i = 0; i < styleBtns.length; i++) {
            if (style == i) {
                styleBtns[i].setSelected(true);
            } else {
                styleBtns[i].setSelected(false);
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            PreferencesUtils.putInt(this, "beauty_style", beautyStyle);
            mTxcFilter.setBeautyStyle(beautyStyle);

        }

    }

    /**
     * 是否美颜设置中
     */
    private boolean isBeautySetting;

    /**
     * Runs on the Timer thread and only posts a message. The server request itself is made by the
     * mHandler callback.
     */
    private class HeartBeatTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(UPDATE_CONNECT_TIME);
        }
    }

    /**
     * Same pattern as HeartBeatTask: it only posts UPDATE_WALLET_ACCOUNT.
     */
    private class WalletAccountTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(UPDATE_WALLET_ACCOUNT);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (Build.VERSION.SDK_INT >= 17) {
            switch (seekBar.getId()) {
                case R.id.sb_beauty_progress:
                    // Converts progress 0..100 to a filter level 0..9 by integer division. For
                    // example, 50 gives 4, 100 gives 9, and anything below 12 gives 0. The level
                    // is applied and persisted on every change, including while dragging.
                    beautyValue = progress * 9 / 100;
                    mTxcFilter.setBeautyLevel(beautyValue);
                    PreferencesUtils.putInt(this, "beauty_param", beautyValue);
                    break;
                case R.id.sb_white_progress:
                    whiteValue = progress * 9 / 100;
                    mTxcFilter.setWhitenessLevel(whiteValue);
                    PreferencesUtils.putInt(this, "white_param", whiteValue);
                    break;
                case R.id.sb_ruddy_progress:
                    ruddyValue = progress * 9 / 100;
                    mTxcFilter.setRuddyLevel(ruddyValue);
                    PreferencesUtils.putInt(this, "ruddy_param", ruddyValue);
                    break;
            }
        }

    }

}
