/*
 * Runs the app's main screen: three bottom tabs show and hide fragments that share one container,
 * and fragments are added only the first time their tab is opened. Startup clears other tracked
 * activities, asks for runtime permissions, and connects the RongIM chat client with a stored or
 * freshly requested token. It logs into the Tencent live SDK with a cached signature or fetches
 * one, and fires server requests whose results are cached in preferences and Constants. The center
 * button switches order-accepting mode through the server, and local state changes only after a
 * state-1 reply. The unread red dot combines three WBApplication flags, updated by EventBus
 * events, broadcasts and a RongIM unread-count listener.
 */
package cn.drabefen.beautychat.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.application.TencentCallEvent;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.event.BlockUserEventBean;
import cn.drabefen.beautychat.bean.event.BlogCommentEventBean;
import cn.drabefen.beautychat.bean.event.CallRecordRefreshBean;
import cn.drabefen.beautychat.bean.event.MessageEvent;
import cn.drabefen.beautychat.bean.event.ReloginTencentBean;
import cn.drabefen.beautychat.bean.event.ReviewStateBean;
import cn.drabefen.beautychat.bean.event.RongCloudTokenBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.fragment.MyFragmentNew1;
import cn.drabefen.beautychat.fragment.NearFragment;
import cn.drabefen.beautychat.fragment.SquareFragment;
import cn.drabefen.beautychat.im.ConnectRongIm;
import cn.drabefen.beautychat.tencent.interfaces.TencentLoginCallback;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.KeepLiveHelp;
import cn.drabefen.beautychat.util.LoginUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.Rotate3dAnimation;
import cn.drabefen.beautychat.util.SWACUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.TimeAndLoactionUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, TencentLoginCallback {

    /**
     * Used when restoring the my-center fragment, as the index into FRAGEMENT_TAGS and to match
     * fragments[2].
     */
    private static final int INDEX_MY = 2;//点击我的
    public int allTasksNum;
    /**
     * 1 while accepting orders, 0 in do-not-disturb; chargeState reads it to decide which way the
     * center button toggles, and it is kept in step with the button's selected state.
     */
    private int availableOrderState;
    private Context mContext;
    private String TAG = this.getClass().getSimpleName().toString();
    private ImageButton publish_wish_btn;
    /**
     * btns, fragments and FRAGEMENT_TAGS are parallel arrays indexed by tab: 0 near, 1 square, 2
     * my center.
     */
    private TextView[] btns;
    private Fragment[] fragments;
    /**
     * index is the tab just clicked; currentTabIndex is the tab on screen, and it is saved and
     * restored across recreation.
     */
    private int index = 0;
    private int currentTabIndex;
    private NearFragment nearFragment;
    private MyFragmentNew1 myselfFragment;
    SquareFragment newstPeopleFragment;//广场
    /**
     * Empty until the getWishId response arrives, so readers may see "" right after startup.
     */
    public String wishId = "";
    private String unreadWishID = "";
    private SharedPreferences spf;
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    private ImageView unreadMsgIcon;
    private SWACUtil sensitiveWordsAndAutoCommentsUtil;
    /**
     * Conversation types whose unread counts feed mCountListener once it is registered in
     * onResume.
     */
    final Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE,
            Conversation.ConversationType.PUBLIC_SERVICE};//需要更新的消息类型
    /**
     * Built as a field initializer while the activity is constructed, so it posts to the main
     * thread; onDestroy clears its pending work.
     */
    Handler handler = new Handler();
    private boolean isNeedPlayAnim = false;
    public boolean hasNewComment = false;//有无新的作品评论
    /**
     * Holds the combined unread state from the blog-comment event and is passed to the my-center
     * fragment as an argument when that fragment is first added.
     */
    private boolean hasNewBlogComment;
    private RelativeLayout updateWaitLay;

    /**
     * Shared cap on signature fetches and SDK login retries: init and each loginSDK error add one,
     * and retries stop once the count reaches 10.
     */
    private int getTlsCount = 0;
    /**
     * Looked up by tab index, so the my-center fragment (index 2) carries the third tag; tab
     * indexes run only 0 to 2.
     */
    private final String[] FRAGEMENT_TAGS = {"NEAR", "SQUARE", "RANK", "MYCENTER"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d(TAG, "onCreate");
        mContext = this;
        setGlobalTitleLayInvisible();
        setContentView(R.layout.activity_main);
        // Clearing before adding keeps this activity out of the clear, so it is left as the only
        // activity AppManager tracks.
        AppManager.getInstance().killAllActivities();
        AppManager.getInstance().addActivity(this);
        TimeAndLoactionUtil.updateTime(this);
        spf = getSharedPreferences("wishbank_sp", Context.MODE_PRIVATE);
        // The analytics session is configured from the app key and channel that the analytics
        // library reads for this context.
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this),
                AnalyticsConfig.getChannel(this),
                MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(config);

        init();
        // On recreation the fragment manager still holds the old fragments, and
        // onRestoreInstanceState rebuilds the array from them by tag, so new ones are built only
        // on a fresh start.
        if (savedInstanceState == null) {
            initFragments();
        }
    }

    private void init() {
        // Loads Constants before the permission check and the network calls below read from it.
        Constants.initConfig(this);
        checkPermission();
        updateWaitLay = (RelativeLayout) findViewById(R.id.wait_update_fl);//等待美化店上线蒙板
        publish_wish_btn = (ImageButton) findViewById(R.id.publish_wish_btn);//许愿按钮
        unreadMsgIcon = (ImageView) findViewById(R.id.main_new_message_icon);//新消息-小红点
        //设置按钮选中
        publish_wish_btn.setSelected(true);
        publish_wish_btn.setOnClickListener(this);

        // The order here must match fragments and FRAGEMENT_TAGS, because onTabClicked maps ids to
        // these positions.
        btns = new TextView[3];
        btns[0] = (TextView) findViewById(R.id.near_btn);//最新
        btns[1] = (TextView) findViewById(R.id.imgAnchor);//实时
        btns[2] = (TextView) findViewById(R.id.myself_btn);//我的
        fragments = new Fragment[3];

        //注册消息广播监听
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("cn.aiai.meiliao.ACTION_EXTRA_MAIN_GET_COMMENTS");
        intentFilter1.addAction("cn.aiai.meiliao.ACTION_EXTRA_AUTHENTICATION_NOTIFY");
        // Each receiver registered here is unregistered in onDestroy; adding one means adding its
        // unregister too.
        registerReceiver(mCommentsMsgBroadCastReceiver, intentFilter1);

        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("cn.aiai.meiliao.ACTION_EXTRA_MAIN_GET_TASKS");
        registerReceiver(mtaskBroadCastReceiver, intentFilter3);

        // Required for the @Subscribe handlers below to receive events; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The token saved by the RongCloudTokenBean handler lets later launches connect directly
        // without asking for a new one.
        if (!StringUtils.isEmpty(PreferencesUtils.getString(mContext, "rytoken"))) {
            //本地有token，直接尝试连接
            String ryToken = PreferencesUtils.getString(mContext, "rytoken");
            ConnectRongIm.connect(ryToken, this);
        } else {
            //本地无token，获取后连接
            ConnectRongIm.getToken(this);
        }

        // A cached signature goes straight to login; without one a fetch starts and counts toward
        // the 10-attempt cap, and getTlsCount is still 0 at this point.
        if (Constants.tencentSign != null && !Constants.tencentSign.equals("")) {
            loginSDK(PreferencesUtils.getString(this, "userID"), Constants.tencentSign);
        } else {
            if (getTlsCount < 10) {
                getTlsCount++;
                getTLS();
            }

        }

        // Runs after the chat and live-SDK setup have been started.
        initData();
    }

    private void initData() {
        // Created before getUserData because that request's success callback calls this util.
        sensitiveWordsAndAutoCommentsUtil = new SWACUtil(this);
        getUserData();
        TimeAndLoactionUtil.getLocation(MainActivity.this);//设置定位信息
        getWishId();//获得wishID
        isChatLimit();//是否受限
    }

    /**
     * All three fragments are built here, but only the near tab is added; the others are added by
     * fragmentSelection when first shown.
     */
    private void initFragments() {
        nearFragment = new NearFragment();//最新的
        myselfFragment = new MyFragmentNew1();//我的
        newstPeopleFragment = new SquareFragment();//广场 ShowBlog

        fragments[0] = nearFragment;
        fragments[1] = newstPeopleFragment;
        fragments[2] = myselfFragment;

        btns[0].setSelected(true);

        // The tag lets onRestoreInstanceState find this fragment again after recreation.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, nearFragment, FRAGEMENT_TAGS[0]).show(nearFragment)
                .commit();
        currentTabIndex = 0;
    }

    /**
     * 底部标签的点击事件
     *
     * @param v
     */
    public void onTabClicked(View v) {

        // Maps each bottom view id to a tab index; any other id leaves index at its previous
        // value.
        switch (v.getId()) {
            case R.id.near_btn://最新
                index = 0;
                break;
            case R.id.imgAnchor://实时
                index = 1;
                break;
            case R.id.myself_btn://我的
                index = 2;
                break;
        }

        // currentTabIndex is updated only after fragmentSelection, which needs the old value to
        // know what to hide. Example: on tab 0, tapping my center hides fragments[0], adds and
        // shows fragments[2], then sets currentTabIndex to 2.
        tabSelection(btns, index);
        fragmentSelection(fragments, index, currentTabIndex);

        currentTabIndex = index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The center button's toggle logic, including the review-state checks, lives in
            // chargeState.
            case R.id.publish_wish_btn:
                chargeState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.d(TAG, "onResume");
        MobclickAgent.onResume(this);
        // The unread listener is set again on every resume, 500 ms later, through the handler
        // whose pending callbacks onDestroy removes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
            }
        }, 500);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are assigned at construction and registered in init, so they are
        // unregistered here as a pair.
        if (mCommentsMsgBroadCastReceiver != null) {
            unregisterReceiver(mCommentsMsgBroadCastReceiver);
        }
        if (mtaskBroadCastReceiver != null) {
            unregisterReceiver(mtaskBroadCastReceiver);
        }
        EventBus.getDefault().unregister(this);
        // Drops a listener registration still pending from onResume so it does not run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Results are routed by resultCode, not requestCode, to the fragment that handles them;
        // nearFragment and myselfFragment are set by initFragments or onRestoreInstanceState
        // before any result can arrive.
        if (resultCode == ResultCode.EDITDATA_TO_MYDATA) {
            myselfFragment.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == ResultCode.WISHDETAIL_TO_NEARWISHES) {
            nearFragment.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == ResultCode.PUBLISHEDWISH_TO_MAIN) {
            nearFragment.onActivityResult(requestCode, resultCode, data);
            boolean hasNewTask = data.getBooleanExtra("hasNewTask", false);
            if (hasNewTask) {

            }
        } else if (resultCode == ResultCode.TASK_TO_MAIN
                || resultCode == ResultCode.INVESTMENT_TO_MAIN) {
            myselfFragment.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == ResultCode.PUBLISH_TO_NEARWISHES) {
            nearFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        CommonUtils.LD(TAG, "onSaveInstanceState");
        // Stored under the key that onRestoreInstanceState reads back.
        outState.putInt("curTabIndex",currentTabIndex);
        Log.v("TAG","onSaveInstanceState" + outState.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        KLog.v("TAG", "onRestoreInstanceState");
        // Runs after onCreate, which skipped initFragments because the bundle was non-null, so
        // Constants and the fragment fields are rebuilt here.
        Constants.restoreConfig(this);
        KLog.d(TAG,"curTabIndex"+savedInstanceState.getInt("curTabIndex"));
        currentTabIndex = savedInstanceState.getInt("curTabIndex");
        // A tab that was never opened before the save has no fragment to find, so a fresh one is
        // made and added only if that tab is shown.
        nearFragment = (NearFragment) getSupportFragmentManager().findFragmentByTag(FRAGEMENT_TAGS[0]);
        if(nearFragment==null){
            nearFragment = new NearFragment();
        }
        // init already allocated the array; the guard only covers a missing array.
        if (fragments == null) {
            fragments = new Fragment[3];
        }
        fragments[0] = nearFragment;

        newstPeopleFragment = (SquareFragment) getSupportFragmentManager().findFragmentByTag(FRAGEMENT_TAGS[1]);
        if(newstPeopleFragment==null){
            newstPeopleFragment = new SquareFragment();
        }
        fragments[1] = newstPeopleFragment;

        myselfFragment = (MyFragmentNew1) getSupportFragmentManager().findFragmentByTag(FRAGEMENT_TAGS[INDEX_MY]);
        if(myselfFragment ==null){
            myselfFragment= new MyFragmentNew1();
        }
        fragments[2] = myselfFragment;

        // Hides every added fragment except the saved tab's, so only that tab stays visible in the
        // shared container.
        for (int i = 0; i < fragments.length; i++) {
            if (i != currentTabIndex && fragments[i] != null && fragments[i].isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(fragments[i]).commit();
            }
        }

        btns[currentTabIndex].setSelected(true);
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        // Adds the saved tab's fragment with its tag if it was not restored, then shows it in the
        // same transaction.
        if (!fragments[currentTabIndex].isAdded()) {
            trans.add(R.id.container, fragments[currentTabIndex], FRAGEMENT_TAGS[currentTabIndex]);
        }
        trans.show(fragments[currentTabIndex]).commit();
    }

    /**
     * 设置按钮的状态是否选中
     *
     * @param buttons
     * @param position
     */
    private void tabSelection(TextView[] buttons, int position) {
        // Exactly the button at position ends up selected; an out-of-range position leaves every
        // button deselected.
        for (int i = 0; i < buttons.length; i++) {
            if (i == position) {
                buttons[i].setSelected(true);
            } else {
                buttons[i].setSelected(false);
            }
        }
    }

    /**
     * 显示和隐藏Fragment
     *
     * @param frags
     * @param pos
     */
    private void fragmentSelection(Fragment[] frags, int pos, int curpos) {
        // Switching tabs hides the current fragment, adds the target if needed and shows it, all
        // in one transaction.
        if (curpos != pos) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(frags[curpos]);

            if (!frags[pos].isAdded()) {
                // The my-center fragment gets hasNewBlogComment only on its first add, and the
                // arguments are set before the add; later changes are not passed this way.
                if (pos == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasNewBlogComment", hasNewBlogComment);
                    frags[pos].setArguments(bundle);
                }

                trx.add(R.id.container, frags[pos], FRAGEMENT_TAGS[pos]);
            }

            trx.show(frags[pos]).commit();
        } else {
            // Reselecting the shown tab changes no fragments; only tab 0 reacts, through
            // nearFragment.goTop().
            switch (curpos) {
                case 0:
                    nearFragment.goTop();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 获取wishId
     */
    private void getWishId() {
        // Every request here starts from ParamsUtil.getParams and calls reinforceParams after all
        // fields are put, so it sees the full parameter set.
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_WISH_ID, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                // An empty or "{}" body is dropped without a message, and wishId keeps its
                // previous value.
                if (json.equals("") || json.equals("{}")) {
                    return;
                }
                // An abnormal account state hands control to reLogin and skips parsing.
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(MainActivity.this, json);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    // A missing "wishID" key throws JSONException, which is logged; the field and
                    // the "wish_id" preference then stay unchanged.
                    wishId = jo.getString("wishID");
                    PreferencesUtils.putString(MainActivity.this, "wish_id",
                            wishId);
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

    //获得注册时的系统欢迎消息
    private void getSysMsg() {
        // Sends the welcome text as a system message from the current user to that same user;
        // getUserData calls it only on first launch, and the reply is parsed and discarded.
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        params.put("toUserID", PreferencesUtils.getString(this, "userID"));
        params.put("content", "欢迎使用美丽聊，赶快去发现喜欢的主播，然后和她一对一视频交友吧，你也可以点击中间的摄像头，申请成为美丽聊的认证主播赚聊币哦，另外你邀请的朋友如果充值或是获得礼物了，平台也会奖励你聊币哦，所以现在赶快多多邀请你的朋友吧！记得一定要让你邀请的朋友在注册时输入你的邀请码哦（个人中心-邀请管理）");
        params.put("extra", "");
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_SEND_SYSTEM_MSG, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                ResponseUtil.parseData(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                KLog.d(TAG,"网络请求失败~");
            }
        });
    }

    private void getUserData() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_USER_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(MainActivity.this, json);
                    return;
                }

                // The parsed profile is copied into preferences, Constants and MySelfInfo so other
                // screens can read it without a request.
                UserData data = new Gson().fromJson(json, UserData.class);
                PreferencesUtils.putString(MainActivity.this, "nickName",
                        data.getNickname());
                PreferencesUtils.putInt(MainActivity.this, "user_level", data.getUserLevel());
                PreferencesUtils.putString(MainActivity.this, "headUrl",
                        data.getAvatar());

                // Overwrites the stored userID with the server's id; later requests read userID
                // from here.
                PreferencesUtils.putString(mContext, "userID", data.getId() + "");
                PreferencesUtils.putInt(mContext, "userAge", data.getAge());
                PreferencesUtils.putString(mContext, "userGENDER", data.getGender() + "");
                PreferencesUtils.putString(mContext, "userNo", data.getNo() + "");

                PreferencesUtils.putBoolean(mContext, "isVip", data.isVIP());//是否是VIP
                Constants.setUserData(data);
                //保存当前用户对象
                MySelfInfo.getInstance().setSelfInfo(data);

                PreferencesUtils.putInt(mContext, "reviewState", data.getReviewState());

                // Constants.getUserData returns the profile set just above, so the RongIM identity
                // uses this response's name and avatar.
                UserInfo myInfo = new UserInfo(data.getId() + "", Constants.getUserData(mContext).getNickname(), Uri.parse(Constants.getUserData(mContext).getAvatar()));
                RongIM.getInstance().refreshUserInfoCache(myInfo);
                RongIM.getInstance().setCurrentUserInfo(myInfo);//设置当前用户信息
                // "isFirst" defaults to true, so the first successful load sends the welcome
                // message and opens the guide, then clears the flag.
                if (PreferencesUtils.getBoolean(mContext, "isFirst", true)) {//没有保存过值为true
                    getSysMsg();
                    startActivity(new Intent(mContext, UseGuideActivity.class));
                    PreferencesUtils.putBoolean(mContext, "isFirst", false);
                }

                // Run on each successful profile load; by its comment, the util downloads and
                // stores the word lists when they need updating.
                sensitiveWordsAndAutoCommentsUtil.getIsNeedUpdateSensitiveWords();//更新的话下载本地化
                sensitiveWordsAndAutoCommentsUtil.getIsNeedUpdateAutoComments();//更新的话下载本地化

                // Review state 0 means approved (see chargeState); other states skip the
                // accept-mode setup.
                if (data.getReviewState() == 0) {
                    if (PreferencesUtils.getBoolean(mContext, "isFirstReview", true)) {
                        //初次审核
                        startActivity(new Intent(mContext, UseGuideActivity.class).putExtra("showType", 1));
                        PreferencesUtils.putBoolean(mContext, "isFirstReview", false);
                    }

                    PreferencesUtils.putBoolean(mContext, "acceptState", data.isAcceptOrder());
                    // The server says the user accepts orders, but without camera and microphone
                    // the listener is not started; the server is asked to switch off, and its
                    // success reply resets availableOrderState and the button.
                    if (data.isAcceptOrder()) {
                        availableOrderState = 1;
                        publish_wish_btn.setSelected(true);//接单中
                        if (checkCameraAndRecordPermissionNoRequest()) {
                            ToastUtils.showToast(MainActivity.this, "当前为接单模式");//接单中
                            TencentCallEvent.getInstance().addListner();//开始接单
                        } else {
                            changeIsAvailableOrder(0);
                            ToastUtils.showToast(MainActivity.this, "相机或者麦克风权限未开启，无法开启接单模式。");
                        }
                    } else {
                        // Do-not-disturb is applied locally with no server call, since the server
                        // already reports it.
                        availableOrderState = 0;
                        publish_wish_btn.setSelected(false);//勿扰中
                        ToastUtils.showToast(MainActivity.this, "当前为勿扰模式");//勿扰中
                        TencentCallEvent.getInstance().destoryListner();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.showToast(MainActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }


    private void getTLS() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_GET_LIVE_SIGN, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                // "MS101" is ignored along with empty and "{}" bodies, so no login is tried.
                if (StringUtils.isEmpty(json) || json.equals("{}") || json.equals("MS101")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(MainActivity.this, json);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    int state = jo.getInt("state");
                    // Only state 1 carries a "sig"; it is saved to the "tlsSign" preference and
                    // Constants before login, and any other state leaves the signature unset.
                    if (state == 1) {
                        String sign = jo.getString("sig");
                        PreferencesUtils.putString(mContext, "tlsSign", sign);
                        Constants.tencentSign = sign;
                        loginSDK(PreferencesUtils.getString(MainActivity.this, "userID"), Constants.tencentSign);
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

    protected void chargeState() {
        // The cached profile's review state is first synced from the preference, which getUserData
        // keeps current.
        if (Constants.getUserData(mContext) != null) {
            Constants.getUserData(mContext).setReviewState(PreferencesUtils.getInt(this, "reviewState"));
        }

        // Codes by the case comments: 0 approved, 1 not submitted, 2 under review, 3 failed; any
        // other value does nothing.
        switch (PreferencesUtils.getInt(this, "reviewState")) {
            case 0://审核通过
                // Going from 0 to 1 needs permissions; on API 23 and up a false result means a
                // request with code 2 was sent, and onRequestPermissionsResult finishes the
                // switch-on.
                if (availableOrderState == 0) {//如果当前不是接单模式--要开启接单模式
                    if (checkCameraAndRecordPermission()) {
                        changeIsAvailableOrder(1);//开启接单模式
                    } else {
                        if (Build.VERSION.SDK_INT < 23) {
                            ToastUtils.showToast(MainActivity.this, "相机或者麦克风权限未开启，无法开启接单模式。");
                        }
                    }
                } else {
                    //关闭接单模式
                    changeIsAvailableOrder(0);
                }
                break;
            case 1://未提交审核
            case 3://审核失败
                // Not submitted and failed both go through the server check for whether
                // recruitment is open before the verification screens.
                isReviewActive();
                break;
            case 2://审核中
                // Under review opens the waiting screen, which slides up from the bottom.
                Intent wintent = new Intent(this, AuthenticationWaitActivity.class);
                startActivity(wintent);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
        }
    }


    private void isReviewActive() {
        RequestParams params = ParamsUtil.getParams(this);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_REVIEW_IS_ACTIVATED, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(MainActivity.this, json);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    // State 1 means verification is open; any other state shows the
                    // recruitment-over toast.
                    if (jo.getInt("state") == 1) {
                        //判断摄像头权限
                        if (checkCameraPermission()) {
                            // When the camera is missing, checkCameraPermission sends a request
                            // with code 1, and a grant re-runs isReviewActive, so the server check
                            // is made again before continuing.
                            goAuthentication();
                        }
                    } else {//不在审案期间
                        ToastUtils.showToast(MainActivity.this, "主播招募结束啦~下一波看你的！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.showToast(MainActivity.this, "网络请求失败，请稍后重试。");
            }
        });
    }

    private void goAuthentication() {
        Intent aintent = new Intent(this, AuthenticationOneActivity.class);
        startActivity(aintent);//进入认证界面
        overridePendingTransition(R.anim.activity_in_from_bottom, 0);
    }

    /**
     * Returns true only below API 23 or when the camera is already granted; otherwise it sends a
     * request with code 1 and returns false.
     */
    private boolean checkCameraPermission() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没有获取权限，执行申请的方法
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                //已经获得了相机权限
                granted = true;
            }
        } else {
            //低于6.0无需动态申请，直接返回true
            granted = true;
        }
        return granted;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void loginSucc() {

    }

    @Override
    public void loginFail() {
        // Fetches a new signature, which logs in again on success; loginSDK calls this only while
        // getTlsCount is under 10.
        getTLS();
    }

    /**
     * 定位权限通过确认后开启定位
     */
    void checkPermission() {
        // Collects only the missing permissions and sends one request with code 0; below API 23
        // the location client starts at once.
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            WBApplication.mLocationClient.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS://定位权限获取
                // Only the first result is checked, and it belongs to the first missing
                // permission. Example: if only storage permissions were missing, a grant of write
                // storage starts the location client.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WBApplication.mLocationClient.start();
                }

                boolean hasAllPermissons = true;

                // Any single denial among the requested permissions triggers the warning toast.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasAllPermissons = false;//只要有一个未授权，则设置为false
                        break;
                    }
                }
                if (!hasAllPermissons) {
                    Toast.makeText(MainActivity.this, "权限未完全开启，可能会影响某些功能，请在权限管理中开启哦", Toast.LENGTH_SHORT).show();
                }

                break;
            // Code 1 comes from checkCameraPermission; an empty result, as when the request is
            // cancelled, does nothing.
            case 1:

                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //没有获取到相机权限
                    if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        Toast.makeText(MainActivity.this, "相机权限未开启", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    //获取到了权限
                    isReviewActive();
                }
                break;
            // Code 2 comes from checkCameraAndRecordPermission; only camera or audio denials block
            // switching on, and a denied WAKE_LOCK or MODIFY_AUDIO_SETTINGS is ignored. Example:
            // audio granted and camera denied gives the failure toast.
            case 2: {
                if (grantResults.length > 0) {
                    boolean hasCameraRecordPermissons = true;
                    for (int i = 0; i < grantResults.length; i++) {

                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (permissions[i].equals(Manifest.permission.CAMERA) || permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                                hasCameraRecordPermissons = false;
                            }

                        }
                    }
                    if (hasCameraRecordPermissons) {
                        changeIsAvailableOrder(1);//开启接单模式
                    } else {
                        ToastUtils.showToast(MainActivity.this, "相机或者麦克风权限未开启，无法开启接单模式。");
                    }
                }
                break;
            }
        }


    }

    @Subscribe
    public void onEventMainThread(BlockUserEventBean eventBean) {
        // A blocked user is logged out, all tracked activities are cleared, and the login screen
        // opens before this activity finishes.
        LoginUtil.logout(this);
        AppManager.getInstance().killAllActivities();
        startActivity(new Intent(this, LoginActivity.class));
        this.finish();
    }

    @Subscribe
    public void onEventMainThread(ReloginTencentBean eventBean) {
        KLog.v("TAG", "mLoginHelper-relogin");
    }

    private void loginSDK(String id, String user_sig) {
        // Login success needs no action; each error counts toward the shared cap and refetches the
        // signature until getTlsCount reaches 10.
        ILiveLoginManager.getInstance().iLiveLogin(id, user_sig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (getTlsCount < 10) {
                    getTlsCount++;
                    loginFail();
                }
            }
        });
    }

    /**
     * 修改接单状态
     */
    private void changeIsAvailableOrder(final int available) {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        // 1 asks the server to accept orders and 0 asks for do-not-disturb.
        params.put("isAcceptOrder", available);//1-->接单，0-->不接单
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_UPDATE_ORDER_IS_AVALAIBLE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(MainActivity.this, json);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    // Local state changes only on state 1: preference, EventBus notice for the my
                    // page, Constants profile, call listener, field, button and toast all move
                    // together.
                    if (jo.getInt("state") == 1) {
                        PreferencesUtils.putBoolean(mContext, "acceptState", available == 1);
                        EventBus.getDefault().post(new ReviewStateBean());//my page's switch follows
                        if (available == 1) {
                            Constants.getUserData(mContext).setAcceptOrder(true);
                            TencentCallEvent.getInstance().addListner();//调用成功之后才开始接单
                            availableOrderState = 1;
                            publish_wish_btn.setSelected(true);//接单中
                            ToastUtils.showToast(MainActivity.this, "已开启接单模式");
                        } else {
                            Constants.getUserData(mContext).setAcceptOrder(false);
                            TencentCallEvent.getInstance().destoryListner();
                            availableOrderState = 0;
                            publish_wish_btn.setSelected(false);//勿扰中
                            ToastUtils.showToast(MainActivity.this, "已开启勿扰模式");
                            // Turning off also stops the keep-alive service; turning on does not
                            // start it here.
                            KeepLiveHelp.stopService(MainActivity.this);
                        }

                    } else {
                        // On any other state nothing local changes, and only a toast for the
                        // direction asked is shown.
                        if (available == 1) {
                            ToastUtils.showToast(MainActivity.this, "开启接单模式失败，请稍后重试！");
                        } else {
                            ToastUtils.showToast(MainActivity.this, "开启勿扰模式失败，请稍后重试！");
                        }

                    }
                } catch (JSONException joe) {
                    joe.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.showToast(MainActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(BlogCommentEventBean blogCommentEventBean) {

        // The blog flag is stored globally so the other unread handlers can include it.
        WBApplication.hasUnReadBlogComment = blogCommentEventBean.isHasNewComment();

        // The dot is shown if any of the three flags is set, and hasNewBlogComment records that
        // combined result, not the blog flag alone.
        if (blogCommentEventBean.isHasNewComment() || WBApplication.isUReadMsg || WBApplication.hasUnreadCallRecord) {
            unreadMsgIcon.setVisibility(View.VISIBLE);
            hasNewBlogComment = true;
        } else {
            unreadMsgIcon.setVisibility(View.GONE);
            hasNewBlogComment = false;
        }


    }

    @Subscribe
    public void onEventMainThread(CallRecordRefreshBean callRecordRefreshBean) {


        // Recomputes the dot from the three global flags after a call-record refresh without
        // touching hasNewBlogComment.
        if (WBApplication.hasUnReadBlogComment || WBApplication.isUReadMsg || WBApplication.hasUnreadCallRecord) {
            unreadMsgIcon.setVisibility(View.VISIBLE);
        } else {
            unreadMsgIcon.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing this activity, and returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe
    public void onEventMainThread(RongCloudTokenBean cloudTokenBean) {
        // Persists the token for direct connects on later launches and keeps a copy in Constants.
        PreferencesUtils.putString(mContext, "rytoken", cloudTokenBean.getRongCloudToken());
        Constants.ryToken = cloudTokenBean.getRongCloudToken();

    }

    public void rotateOnYCoordinate(View view) {
        // The pivot is the view's center. Example: a 200×100 view turns about (100, 50) with a z
        // offset of 0.
        float rotateCenterX = view.getWidth() / 2.0f;//中心点位置
        KLog.v("TAG", "centerX" + rotateCenterX);
        float rotateCenterY = view.getHeight() / 2.0f;
        KLog.v("TAG", "centerY" + rotateCenterY);
        float rotateCenterZ = 0f;//对z轴不感兴趣

        //绕Y轴从0度旋转到180度
        Rotate3dAnimation rotate3dAnimationY = new Rotate3dAnimation(0, 180f,
                rotateCenterX, rotateCenterY, rotateCenterZ, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        // Each 1000 ms cycle turns 0 to 180 degrees about Y and repeats until the animation is
        // cleared.
        rotate3dAnimationY.setDuration(1000);
        rotate3dAnimationY.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotate3dAnimationY);
    }


    private BroadcastReceiver mCommentsMsgBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A new work comment records its wish id and sets the comment flags.
            if (action.equals("cn.aiai.meiliao.ACTION_EXTRA_MAIN_GET_COMMENTS")) {//有新的作品评论
                KLog.d(TAG, "来了一条评论消息");
                unreadWishID = intent.getStringExtra("wishId");
                hasNewComment = true;
                isNeedPlayAnim = true;
            } else if (action.equals("cn.aiai.meiliao.ACTION_EXTRA_AUTHENTICATION_NOTIFY")) {
                //认证消息
                KLog.v("TAG", "TencentConstants.ACTION_EXTRA_AUTHENTICATION_NOTIFY");
                // The approval result is read from the "reviewState" preference, default 1, then
                // the fragments refresh if they are attached.
                Constants.getUserData(MainActivity.this).setReviewState(PreferencesUtils.getInt(MainActivity.this, "reviewState", 1));

                if (myselfFragment != null && myselfFragment.isAdded()) {
                    myselfFragment.loadData();
                }

                if (nearFragment != null && nearFragment.isAdded()) {
                    nearFragment.changeState();
                }

                // Once approved, accept mode is set locally without a server call when camera and
                // microphone are granted; otherwise the server is asked to switch off, and its
                // success reply resets the field and button set here.
                if (Constants.getUserData(MainActivity.this).getReviewState() == 0) {
                    if (PreferencesUtils.getBoolean(mContext, "isFirstReview", true)) {
                        //初次审核
                        startActivity(new Intent(mContext, UseGuideActivity.class).putExtra("showType", 1));
                        PreferencesUtils.putBoolean(mContext, "isFirstReview", false);
                    }

                    availableOrderState = 1;
                    publish_wish_btn.setSelected(true);//认证通过--接单中

                    if (checkCameraAndRecordPermissionNoRequest()) {
                        PreferencesUtils.putBoolean(mContext, "acceptState", true);
                        ToastUtils.showToast(MainActivity.this, "当前为接单模式");//接单中
                        TencentCallEvent.getInstance().addListner();//开始接单
                    } else {
                        PreferencesUtils.putBoolean(mContext, "acceptState", false);
                        changeIsAvailableOrder(0);
                        ToastUtils.showToast(MainActivity.this, "相机或者麦克风权限未开启，无法开启接单模式。");
                    }

                } else {
                    // Not approved: acceptance is cleared and the call listener removed, while
                    // availableOrderState and the button stay as they were.
                    PreferencesUtils.putBoolean(mContext, "acceptState", false);
                    TencentCallEvent.getInstance().destoryListner();//销毁原有的listener
                }
            }
        }
    };


    private BroadcastReceiver mtaskBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.aiai.meiliao.ACTION_EXTRA_MAIN_GET_TASKS")) {//有新任务
                // Marks that an animation is wanted when a new-task broadcast arrives.
                isNeedPlayAnim = true;
            }
        }
    };

    /**
     * 消息数监听器
     */
    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {

        @Override
        public void onMessageIncreased(int count) {

            // A zero count clears the message flag and posts MessageEvent(false), but the dot
            // stays while a blog-comment or call-record flag is set.
            if (count == 0) {
                EventBus.getDefault().post(new MessageEvent(false));
                WBApplication.isUReadMsg = false;
                unreadMsgIcon.setVisibility(View.GONE);
                if (WBApplication.hasUnReadBlogComment || WBApplication.hasUnreadCallRecord) {
                    unreadMsgIcon.setVisibility(View.VISIBLE);
                } else {
                    unreadMsgIcon.setVisibility(View.GONE);
                }
            } else {
                // Any positive count sets the global flag, posts MessageEvent(true) and shows the
                // dot.
                EventBus.getDefault().post(new MessageEvent(true));
                WBApplication.isUReadMsg = true;
                unreadMsgIcon.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * 检查相机、录音等权限，无权限则动态请求获取权限
     *
     * @return
     */
    private boolean checkCameraAndRecordPermission() {
        // Asks for four permissions in one request with code 2 and returns false while it is
        // pending; the result handler judges only camera and audio.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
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
                //没有获取权限，执行申请的方法
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 2);
                granted = false;
            }

        } else {
            //低于6.0无需动态申请，直接返回true
            granted = true;
        }
        return granted;
    }

    /**
     * 检查相机和录音权限，只检查不申请
     *
     * @return
     */
    private boolean checkCameraAndRecordPermissionNoRequest() {
        // Checks camera and audio without prompting, for use from network callbacks and broadcasts
        // where a permission dialog is not wanted.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);

            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);

            }

            if (permissionsList.size() != 0) {
                granted = false;
            }

        } else {
            //低于6.0无需动态申请，直接返回true
            granted = true;
        }
        return granted;
    }

    /**
     * 服务端检查限制聊天并跟本地保持一致
     */
    private void isChatLimit() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", PreferencesUtils.getString(this, "userID"));
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_IS_CHAT_LIMIT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);

                // Empty or "{}" bodies leave the stored "isChatLimit" value unchanged.
                if (json.equals("") || json.equals("{}")) {
                    return;
                } else if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(MainActivity.this, json);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(json);
                    int state = obj.getInt("state");
                    // State 1 means chat is limited; any other state stores false.
                    if (state == 1) {//限制了聊天
                        PreferencesUtils.putBoolean(MainActivity.this, "isChatLimit", true);

                    } else {//没有限制
                        PreferencesUtils.putBoolean(MainActivity.this, "isChatLimit", false);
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
}
