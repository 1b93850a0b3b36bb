/*
 * Builds the signed-in user's profile screen, a fragment of the main screen that loads account
 * data, VIP status, top guardians and call-pricing mode from the server and shows or hides rows
 * according to the saved review state. The views are found once in initView, and the same click
 * handler then routes every row to its activity. EventBus events from elsewhere in the app toggle
 * the unread, new-comment and accept-order indicators while the fragment is registered between
 * onCreateView and onDestroyView. Preference keys such as reviewState, acceptState and isVip are
 * shared with other screens, and this class both reads and writes them. The accept-order switch
 * goes through permission checks and then a server call, and its checked state shows "not
 * accepting".
 */
package cn.drabefen.beautychat.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.AuthenticationOneActivity;
import cn.drabefen.beautychat.activity.AuthenticationWaitActivity;
import cn.drabefen.beautychat.activity.BlogManagerActivity;
import cn.drabefen.beautychat.activity.CallRecordsActivity;
import cn.drabefen.beautychat.activity.EditChargeStandard;
import cn.drabefen.beautychat.activity.EditDataActivity;
import cn.drabefen.beautychat.activity.InvitationActivity;
import cn.drabefen.beautychat.activity.LiveTaskRecordActivity;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.MessageActivity;
import cn.drabefen.beautychat.activity.PlaybackManagementActivity;
import cn.drabefen.beautychat.activity.PublishedWishActivity;
import cn.drabefen.beautychat.activity.RelationsActivity;
import cn.drabefen.beautychat.activity.SearchUsersActivity;
import cn.drabefen.beautychat.activity.SettingActivity;
import cn.drabefen.beautychat.activity.VipCenterActivity;
import cn.drabefen.beautychat.activity.VisitorsActivity;
import cn.drabefen.beautychat.activity.WalletCashActivity;
import cn.drabefen.beautychat.activity.WalletRechargeActivity;
import cn.drabefen.beautychat.application.TencentCallEvent;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.AccountAGBean;
import cn.drabefen.beautychat.bean.TopGuardBean;
import cn.drabefen.beautychat.bean.event.BlogCommentEventBean;
import cn.drabefen.beautychat.bean.event.CallRecordRefreshBean;
import cn.drabefen.beautychat.bean.event.MessageEvent;
import cn.drabefen.beautychat.bean.event.ReviewStateBean;
import cn.drabefen.beautychat.bean.event.VipBusResult;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的fragment
 */

public class MyFragmentNew1 extends BaseFragment implements View.OnClickListener {
    /**
     * The three guardian avatars are filled from the right by getGuradTop, so defendHead3 is the
     * first to appear when the list is short.
     */
    private SimpleDraweeView imgHeadPhoto, defendHead1, defendHead2, defendHead3;
    private TextView tvLevel, tvName, tvAcount, editTv, tvVip, tvAge;
    //我的钱包，充值，主播认证，通话记录，设置
    private RelativeLayout rlWallet, rlRecharge, llAuthentication, rlCallRecord, rlSetting, rlHead, rlMsg, rlBlog,
            rlVipCenter, rlInvitation, llFollow, llVisitor, rlBackManager, rlBroadManager, rlFollowList;
    // 未读消息提醒图标
    private ImageView imgCircleIcon;
    private ImageView newBlogCommentIcon;
    //新拨打记录提醒图标
    private ImageView newCallIcon;
    //微博认证标志
    private ImageView weiboVerifyIv;
    // 状态
    private ToggleButton stateTb;
    /**
     * Latest account response. It is null until loadData succeeds, and the VIP center click passes
     * it on as an extra even while it is null.
     */
    private AccountAGBean accountAGBean;
    private String userId;
    private RelativeLayout rlState;
    private RelativeLayout costManager;//收费标准
    private View line2;//收费标准的分割线
    private View line3;//收费标准的分割线
    /**
     * Mirrors the reviewState preference. It is read in initView and again on each refreshUI, so
     * onResume's guardian check uses the value from the last refresh.
     */
    private int userState;//审核状态

    /**
     * These are given bounds once in initView because setCompoundDrawables draws with the
     * drawable's own bounds, and without setBounds the gender icon would have no size.
     */
    private Drawable girlDrawable;
    private Drawable manDrawable;
    /**
     * Shared by the fragment arguments, the BlogCommentEventBean subscriber and the blog click, so
     * whichever ran last decides what BlogManagerActivity receives.
     */
    private boolean hasNewComment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here, before onViewCreated, means an event can arrive while the views are
        // still null; the ReviewStateBean handler guards against this. It is paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_my_new2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // VIP status is fetched once per view creation; after that it is refreshed only when a
        // VipBusResult with state 1 arrives.
        getVipTime();
    }

    private void initView(View view) {
        // An empty userId is sent as-is to every request below that uses it.
        userId = PreferencesUtils.getString(getActivity(), "userID", "");
        tvLevel = (TextView) view.findViewById(R.id.tvLevel);
        editTv = (TextView) view.findViewById(R.id.tvEdit);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvAcount = (TextView) view.findViewById(R.id.my_yo_num_tv);
        rlWallet = (RelativeLayout) view.findViewById(R.id.rlWallet);
        rlRecharge = (RelativeLayout) view.findViewById(R.id.rlRecharge);
        llAuthentication = (RelativeLayout) view.findViewById(R.id.llAuthentication);
        rlCallRecord = (RelativeLayout) view.findViewById(R.id.rlCallRecord);
        rlVipCenter = (RelativeLayout) view.findViewById(R.id.rlVipCenter);
        llFollow = (RelativeLayout) view.findViewById(R.id.llFollow);
        llVisitor = (RelativeLayout) view.findViewById(R.id.llVisitor);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rlSetting);
        rlInvitation = (RelativeLayout) view.findViewById(R.id.rlInvitation);
        rlBackManager = (RelativeLayout) view.findViewById(R.id.rlBackManager);
        rlBroadManager = (RelativeLayout) view.findViewById(R.id.rlBroadManager);
        rlFollowList = (RelativeLayout) view.findViewById(R.id.rlFollowList);
        costManager = (RelativeLayout) view.findViewById(R.id.costManager);
        costManager.setOnClickListener(this);

        rlInvitation.setOnClickListener(this);
        rlHead = (RelativeLayout) view.findViewById(R.id.rlHead);
        imgCircleIcon = (ImageView) view.findViewById(R.id.imgCircleIcon);
        newBlogCommentIcon = (ImageView) view.findViewById(R.id.new_blog_comment_icon);
        newCallIcon = (ImageView) view.findViewById(R.id.new_call_icon);
        rlMsg = (RelativeLayout) view.findViewById(R.id.rlMsg);
        imgHeadPhoto = (SimpleDraweeView) view.findViewById(R.id.imgHeadPhoto);
        defendHead1 = (SimpleDraweeView) view.findViewById(R.id.defendHead1);
        defendHead2 = (SimpleDraweeView) view.findViewById(R.id.defendHead2);
        defendHead3 = (SimpleDraweeView) view.findViewById(R.id.defendHead3);
        line2 = view.findViewById(R.id.view2);
        line3 = view.findViewById(R.id.view3);
        // When the key was never stored, the default of 1 puts the screen in the not-yet-approved
        // layout.
        userState = PreferencesUtils.getInt(getActivity(), "reviewState", 1);//默认是没有资格
        tvVip = (TextView) view.findViewById(R.id.userdata_vip_tv);
        weiboVerifyIv = (ImageView) view.findViewById(R.id.weibo_verify_iv);

        tvAge = (TextView) view.findViewById(R.id.tvAge);
        //动态
        rlBlog = (RelativeLayout) view.findViewById(R.id.rlBlog);
        rlBlog.setOnClickListener(this);
        // The unread dot needs the global unread flag and also either approval (reviewState 0) or
        // is_pay_chat other than 0. A missing is_pay_chat defaults to 1, which lets the dot show.
        if (WBApplication.isUReadMsg && (PreferencesUtils.getInt(getActivity(), "reviewState") == 0 ||
                PreferencesUtils.getInt(getActivity(), "is_pay_chat", 1) != 0)) {
            imgCircleIcon.setVisibility(View.VISIBLE);
        }

        //设置性别
        {
            girlDrawable = getResources().getDrawable(R.drawable.girl_logo);
            girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
            manDrawable = getResources().getDrawable(R.drawable.man_logo);
            manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
        }
        if (WBApplication.hasUnreadCallRecord) {
            newCallIcon.setVisibility(View.VISIBLE);
        }
        rlState = (RelativeLayout) view.findViewById(R.id.rlState);
        stateTb = (ToggleButton) view.findViewById(R.id.tb_state);
        // getUserData is checked for null before use; with no cached user data the verification
        // badge keeps its layout visibility.
        if (Constants.getUserData(getActivity()) != null) {
            if (Constants.getUserData(getActivity()).isWeiboIsVerified()) {
                weiboVerifyIv.setVisibility(View.VISIBLE);
            } else {
                weiboVerifyIv.setVisibility(View.GONE);
            }
        }
        // Listeners and review state are applied only after every view above is found.
        // refreshReviewState touches rlState, line2, line3, costManager, rlBackManager,
        // rlBroadManager, rlFollowList, llAuthentication and stateTb.
        addLIstener();
        refreshReviewState(userState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. A missing hasNewBlogComment key reads as false.
        if (getArguments().getBoolean("hasNewBlogComment")) {
            hasNewComment = true;
            newBlogCommentIcon.setVisibility(View.VISIBLE);
        } else {
            hasNewComment = false;
            newBlogCommentIcon.setVisibility(View.GONE);
        }
        // Runs once per view creation. It can only hide the call-record row and never shows it
        // again.
        isCallFree();
    }

    // 添加点击事件
    private void addLIstener() {
        // imgSearch and llFans have cases in onClick but get no listener here.
        editTv.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        llFollow.setOnClickListener(this);
        llVisitor.setOnClickListener(this);
        llAuthentication.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        rlRecharge.setOnClickListener(this);
        rlVipCenter.setOnClickListener(this);
        rlCallRecord.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlBackManager.setOnClickListener(this);
        rlBroadManager.setOnClickListener(this);
        rlFollowList.setOnClickListener(this);
        rlMsg.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on every resume, so edits made in EditDataActivity show up when the
        // user returns.
        loadData();
        // Guardian avatars are fetched only for approved users (state 0); for everyone else the
        // three heads keep whatever visibility they had.
        if (userState == 0) {//主播还是有守护的
            getGuradTop();
        }
    }

    // state:1代表VIP状态有变化，重新获取
    @Subscribe
    public void onEventMainThread(VipBusResult eventBean) {
        // Any state other than 1 is ignored and the VIP label stays as it was.
        int state = eventBean.state;
        if (state == 1) {
            getVipTime();
        }
    }

    public void loadData() {
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_AMOUNT_GT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The response can arrive after the fragment is detached; returning here keeps the
                // preference writes and view updates from running without a context.
                if (getActivity() == null) {
                    return;
                }
                String data = ResponseUtil.parseData(arg2);
                KLog.json(data);
                Gson gson = new Gson();
                accountAGBean = gson.fromJson(data, AccountAGBean.class);

                // The nickname, avatar and user number are cached in preferences before the UI
                // refresh so other screens can read them without another request.
                if (accountAGBean != null) {
                    PreferencesUtils.putString(getActivity(), "nickName", accountAGBean.getUser_nickname());
                    PreferencesUtils.putString(getActivity(), "headUrl", accountAGBean.getUser_avatar());
                    PreferencesUtils.putString(getActivity(), "userNo", accountAGBean.getUser_no());
                    refreshUI(accountAGBean);
                } else {
                    ToastUtils.showToast(getActivity(), "数据解析异常");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * Shows up to three guardian avatars in the order the server returns them. Failure only shows
     * a toast and leaves the heads unchanged.
     */
    public void getGuradTop() {
        RequestParams requestParams = ParamsUtil.getParams(getActivity());
        requestParams.put("userID", userId);
        ParamsUtil.reinforceParams(getActivity(), requestParams);
        HttpUtil.post(UrlConstants.POST_GUARD_TOP, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = ResponseUtil.parseData(bytes);
                KLog.json(data);
                // An empty body, "[]" and "{}" are all treated as "no guardians" and hide all
                // three heads, without any parsing.
                if (!TextUtils.isEmpty(data) && !data.equals("[]") && !data.equals("{}")) {
                    Gson gson = new Gson();
                    ArrayList<TopGuardBean> datas = gson.fromJson(data, new TypeToken<ArrayList<TopGuardBean>>() {
                    }.getType());

                    // More than three entries are allowed, and only the first three are shown.
                    if (datas.size() >= 3) {
                        defendHead1.setVisibility(View.VISIBLE);
                        defendHead2.setVisibility(View.VISIBLE);
                        defendHead3.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadImageWithFreso(getActivity(), datas.get(0).getAvatar(), defendHead1);
                        ImageLoaderUtils.loadImageWithFreso(getActivity(), datas.get(1).getAvatar(), defendHead2);
                        ImageLoaderUtils.loadImageWithFreso(getActivity(), datas.get(2).getAvatar(), defendHead3);
                    } else if (datas.size() == 2) {
                        defendHead1.setVisibility(View.GONE);
                        defendHead2.setVisibility(View.VISIBLE);
                        defendHead3.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadImageWithFreso(getActivity(), datas.get(0).getAvatar(), defendHead2);
                        ImageLoaderUtils.loadImageWithFreso(getActivity(), datas.get(1).getAvatar(), defendHead3);
                    } else if (datas.size() == 1) {
                        defendHead1.setVisibility(View.GONE);
                        defendHead2.setVisibility(View.GONE);
                        defendHead3.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadImageWithFreso(getActivity(), datas.get(0).getAvatar(), defendHead3);
                    } else {
                        defendHead1.setVisibility(View.GONE);
                        defendHead2.setVisibility(View.GONE);
                        defendHead3.setVisibility(View.GONE);
                    }
                } else {
                    defendHead1.setVisibility(View.GONE);
                    defendHead2.setVisibility(View.GONE);
                    defendHead3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }

    // 刷新UI
    private void refreshUI(AccountAGBean accountAGBean1) {
        // Fills the header from the account response and then reapplies the review-state layout,
        // because reviewState may have changed since initView.
        if (accountAGBean1 != null) {
            String level = "0";
            if (getActivity() != null) {
                // The level comes from the user_level preference rather than the response. For
                // example, a stored 5 shows as "Lv.5", and with no activity the text stays "Lv.0".
                level = PreferencesUtils.getInt(getActivity(), "user_level", 0) + "";
            }
            ImageLoaderUtils.loadImageWithFreso(getActivity(), accountAGBean1.getUser_avatar(), imgHeadPhoto);
            tvLevel.setText("Lv." + level);
            tvName.setText(accountAGBean1.getUser_nickname());
            tvAcount.setText("美号:" + accountAGBean1.getUser_no());

            tvAge.setText(accountAGBean1.getUser_age());
            // Only the exact value "f" gets the girl badge; any other value, including an empty
            // string, gets the man badge.
            if (accountAGBean1.getUser_gender().equals("f")) {
                tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
                tvAge.setCompoundDrawables(girlDrawable, null, null, null);
            } else {
                tvAge.setBackgroundResource(R.drawable.shape_man_bg);
                tvAge.setCompoundDrawables(manDrawable, null, null, null);
            }
            // Re-reading the preference lets onResume's guardian check and the visible rows follow
            // a review state saved by another screen.
            userState = PreferencesUtils.getInt(getActivity(), "reviewState", 1);//默认是没有资格
            refreshReviewState(userState);
        }
    }


    /**
     * 获取VIP状态
     */
    private void getVipTime() {
        // Asks the server whether the user is VIP, shows or hides the VIP label, and stores the
        // answer in the isVip preference.
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POSTVIP_TIME, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = ResponseUtil.parseData(bytes);
                KLog.json(data);
                // An empty or "{}" body leaves both the label and the isVip preference untouched.
                // A body without "state" throws JSONException, which is only printed.
                if (!TextUtils.isEmpty(data) && !data.equals("{}")) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int state = object.getInt("state");
                        // state 1 means VIP and any other number means not VIP. For example, state
                        // 0 hides the label and stores isVip false.
                        if (state == 1) {
                            tvVip.setVisibility(View.VISIBLE);
                            PreferencesUtils.putBoolean(getActivity(), "isVip", true);

                        } else {
                            PreferencesUtils.putBoolean(getActivity(), "isVip", false);
                            if(userState != 0) {
                            }
                            tvVip.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Showing the dot needs the same approval or paid-chat condition used in initView, but
        // hiding it is unconditional.
        if (event.isShow == true) {
            if (PreferencesUtils.getInt(getActivity(), "reviewState") == 0 ||
                    PreferencesUtils.getInt(getActivity(), "is_pay_chat", 1) != 0) {
                imgCircleIcon.setVisibility(View.VISIBLE);
            }
        } else {
            imgCircleIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(BlogCommentEventBean blogCommentEventBean) {
        // The flag and the icon are set together so a later blog click passes the same value the
        // icon shows.
        if (blogCommentEventBean.isHasNewComment()) {
            hasNewComment = true;
            newBlogCommentIcon.setVisibility(View.VISIBLE);
        } else {
            hasNewComment = false;
            newBlogCommentIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case opens one screen. Some cases also clear an indicator or add extras that the
        // target activity reads.
        switch (v.getId()) {
            case R.id.imgSearch:
                intent = new Intent(getActivity(), SearchUsersActivity.class);
                startActivity(intent);
                break;
            // Tapping the head area and tapping the edit label both open the profile editor.
            case R.id.rlHead://编辑
            case R.id.tvEdit:
                intent = new Intent(getActivity(), EditDataActivity.class);
                startActivity(intent);
                break;
            case R.id.llFollow:
                intent = new Intent(getActivity(), RelationsActivity.class);
                startActivity(intent);
                break;
            case R.id.rlWallet://钱包
                startActivity(new Intent(getActivity(), WalletCashActivity.class));
                break;
            case R.id.rlVipCenter:
                intent = new Intent(getActivity(), VipCenterActivity.class);
                // May pass null if the account request has not succeeded yet.
                intent.putExtra("userData", accountAGBean);
                startActivity(intent);
                break;
            case R.id.rlInvitation:
                intent = new Intent(getActivity(), InvitationActivity.class);
                startActivity(intent);
                break;
            case R.id.costManager:
                intent = new Intent(getActivity(), EditChargeStandard.class);
                startActivity(intent);
                break;
            case R.id.rlCallRecord:
                // The global flag is cleared before the refresh event is posted, so subscribers
                // see no pending unread records.
                WBApplication.hasUnreadCallRecord = false;
                newCallIcon.setVisibility(View.GONE);
                EventBus.getDefault().post(new CallRecordRefreshBean());
                intent = new Intent(getActivity(), CallRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.rlBlog:
                intent = new Intent(getActivity(), BlogManagerActivity.class);
                // The current flag is put into the intent before it is cleared below, so the blog
                // screen still learns about the new comment while this screen's indicator resets.
                intent.putExtra("hasNewComment", hasNewComment);
                startActivity(intent);
                hasNewComment = false;
                newBlogCommentIcon.setVisibility(View.GONE);
                break;
            case R.id.rlBackManager:
                intent = new Intent(getActivity(), PlaybackManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.rlBroadManager:
                intent = new Intent(getActivity(), PublishedWishActivity.class);
                // The cast requires the host activity to be MainActivity; its wishId and
                // hasNewComment fields are forwarded to the wish screen.
                intent.putExtra("wishID", ((MainActivity) getActivity()).wishId);
                intent.putExtra("hasNewComment", ((MainActivity) getActivity()).hasNewComment);
                startActivity(intent);
                break;
            case R.id.rlFollowList:
                startActivity(new Intent(getActivity(), LiveTaskRecordActivity.class));
                break;
            case R.id.rlSetting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.llAuthentication:
                //认证
                chargeState();
                break;
            case R.id.rlMsg://消息
                // isChatLimit true blocks the message screen and shows a "not yet available" toast
                // instead. A missing key opens the screen.
                if (!PreferencesUtils.getBoolean(getActivity(), "isChatLimit")) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    CommonUtils.showToast(getActivity(), "该功能暂未开通");
                }
                break;
            case R.id.llVisitor:
                startActivity(new Intent(getActivity(), VisitorsActivity.class));
                break;
            case R.id.rlRecharge:
                // The recharge screen receives a starting activeAccount of 0.0.
                startActivity(new Intent(getActivity(), WalletRechargeActivity.class).putExtra("activeAccount",0.0));
                break;
            case R.id.llFans:
                startActivity(new Intent(getActivity(), RelationsActivity.class).putExtra("index",1));
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register call in onCreateView, so a recreated view
        // registers again without double delivery.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新是否可以开启主播模式状态
     */
    public void refreshReviewState(int reviewStateReviewed) {
        // Review state 0 means approved. It shows the order toggle, the charge standard row and
        // its dividers, the playback and live management rows (only approved users go live), and
        // hides the authentication entry and task records. Any other value does the reverse.
        if (reviewStateReviewed == 0) {
            rlState.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            costManager.setVisibility(View.VISIBLE);
            rlBackManager.setVisibility(View.VISIBLE);
            rlBroadManager.setVisibility(View.VISIBLE);
            rlFollowList.setVisibility(View.GONE);
            llAuthentication.setVisibility(View.GONE);
            // The switch is checked when acceptState is false, so "checked" means do-not-disturb
            // and "unchecked" means accepting orders.
            stateTb.setChecked(!PreferencesUtils.getBoolean(getActivity(), "acceptState"));
            // A new listener replaces the old one each time this runs. The switch has already
            // flipped when onClick fires, so checked (now do-not-disturb) sends 0 and unchecked
            // sends 1.
            stateTb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToggleButton toggleButton = (ToggleButton) view;
                    chargeState(toggleButton.isChecked() ? 0 : 1);
                }
            });

        } else {
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            costManager.setVisibility(View.GONE);
            rlBackManager.setVisibility(View.GONE);
            rlBroadManager.setVisibility(View.GONE);
            rlFollowList.setVisibility(View.VISIBLE);
            rlState.setVisibility(View.GONE);
            llAuthentication.setVisibility(View.VISIBLE);
            if(Constants.getUserData(getActivity()) != null && !Constants.getUserData(getActivity()).isVIP()){
            }
        }
        if(Constants.getUserData(getActivity()) != null && Constants.getUserData(getActivity()).isVIP()){
        }

    }


    /**
     * Asks the server whether calls are free; state 1 hides the call-record row. The request sends
     * only the common parameters.
     */
    private void isCallFree() {
        RequestParams params = ParamsUtil.getParams(getActivity());
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_IS_LIVE_FREE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String mdata = ResponseUtil.parseData(responseBody);
                // A body that does not parse or has no "state" is ignored, and the row keeps its
                // current visibility.
                try {
                    JSONObject object = new JSONObject(mdata);
                    int state = object.getInt("state");
                    if (state == 1) {
                        rlCallRecord.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                CommonUtils.showToast(getActivity(), "网络请求失败~请稍后重试");
            }
        });
    }


    /**
     * 判断主播当前功能模式
     */
    protected void chargeState() {
        // States 1 and 3 go through the enrolment-window check, and 2 opens the waiting screen.
        // Any other value, including 0 for approved users, does nothing.
        switch (PreferencesUtils.getInt(getActivity(), "reviewState")) {
            case 1:
            case 3:
                isReviewActive();//判断是否是可以报名的时间段
                break;
            case 2:
                //去等待审核界面
                Intent wintent = new Intent(getActivity(), AuthenticationWaitActivity.class);
                startActivity(wintent);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否是报名时间段
     */
    private void isReviewActive() {
        // Checks with the server whether anchor enrolment is open. If it is and the camera
        // permission is granted, the authentication flow opens.
        RequestParams params = ParamsUtil.getParams(getActivity());
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_REVIEW_IS_ACTIVATED, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = ResponseUtil.parseData(responseBody);
                // An empty or "{}" body ends the flow silently, with no toast.
                if (StringUtils.isEmpty(data) || data.equals("{}")) {
                    return;
                }
                // Abnormal account states send the user to log in again before any "state" field
                // is read.
                if (UnusuallyStateUtil.isUnusuallyState(data)) {//异常状态判断
                    UnusuallyStateUtil.reLogin(getActivity(), data);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    int ifRe = json.getInt("state");
                    if (ifRe == 1) {
                        // If the permission is missing, checkCameraPermission has already
                        // requested it, and a later grant with code 1 re-runs this whole check
                        // from onRequestPermissionsResult.
                        if (checkCameraPermission()) {
                            goAuthentication();
                        } else {
                            ToastUtils.showToast(getActivity(), "请开启相机权限后上传认证照片");
                        }
                    } else {
                        // Any state other than 1 means enrolment is closed.
                        ToastUtils.showToast(getActivity(), "主播招募结束啦~下一波看你的！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试。");
            }
        });
    }

    /**
     * 进行认证
     */
    private void goAuthentication() {
        Intent aintent = new Intent(getActivity(), AuthenticationOneActivity.class);
        startActivity(aintent);
    }

    /**
     * 审核状态变化时同步接单开关
     */
    @Subscribe
    public void onEventMainThread(ReviewStateBean event) {
        // The null check covers events that arrive after registration in onCreateView but before
        // initView has found the switch. The same inverted acceptState mapping as
        // refreshReviewState is used here.
        if (stateTb != null)
            stateTb.setChecked(!PreferencesUtils.getBoolean(getActivity(), "acceptState"));

    }

    /**
     * Returns true at once below API 23, where permissions are granted at install time. Otherwise
     * a missing camera permission triggers a request and returns false.
     */
    private boolean checkCameraPermission() {
        boolean ifPermissionsOpen = true;
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 matches the first case in onRequestPermissionsResult. This
                // request goes through the activity, unlike the code 2 request, which the fragment
                // makes itself.
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.CAMERA}, 1);
                ifPermissionsOpen = false;
            }
        }
        return ifPermissionsOpen;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from the authentication camera check, and code 2 from the accept-order
        // permission check.
        switch (requestCode) {
            case 1:
                // An empty result array, which happens when the request is cancelled, does nothing
                // for either code.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        isReviewActive();
                    } else {
                        // Only the first permission is checked because the code 1 request asks for
                        // the camera alone.
                        if (permissions[0].equals(Manifest.permission.CAMERA)) {
                            Toast.makeText(getActivity(), "相机权限未开启", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 2:
                if (grantResults.length > 0) {
                    // Only camera or microphone denials block accept mode. For example, camera and
                    // microphone granted but WAKE_LOCK denied still calls
                    // changeIsAvailableOrder(1).
                    boolean hasCameraRecordPermissons = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (permissions[i].equals(Manifest.permission.CAMERA) ||
                                    permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                                hasCameraRecordPermissons = false;
                            }
                        }
                    }
                    if (hasCameraRecordPermissons) {
                        changeIsAvailableOrder(1);
                    } else {
                        ToastUtils.showToast(getActivity(), "相机或者麦克风权限未开启，无法开启接单模式。");
                    }
                }
                break;
        }
    }

    /**
     * Sends the accept-order choice (1 means accepting, 0 means do-not-disturb) and, on success,
     * updates the switch, the preference, the cached user data and the call listener.
     */
    private void changeIsAvailableOrder(final int isAvailableOrder) {
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
        // The userID here is read fresh from preferences instead of using the userId field.
        params.put("isAcceptOrder", isAvailableOrder);
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_UPDATE_ORDER_IS_AVALAIBLE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = ResponseUtil.parseData(responseBody);
                // An empty or "{}" body returns without resetting the switch, so it keeps whatever
                // position the user flipped it to.
                if (StringUtils.isEmpty(data) || data.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(data)) {
                    UnusuallyStateUtil.reLogin(getActivity(), data);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    int state = json.getInt("state");
                    // The acceptState preference, the switch, the user data flag and the call
                    // listener change only when the server reports state 1. Keep all four in step.
                    if (state == 1) {
                        //更新接单状态成功
                        stateTb.setChecked(isAvailableOrder != 1);
                        // Turning on accept mode adds the call listener and turning it off
                        // destroys it, so incoming calls are received only while acceptState is
                        // true.
                        if (isAvailableOrder == 1) {
                            PreferencesUtils.putBoolean(getActivity(), "acceptState", true);
                            Constants.getUserData(getActivity()).setAcceptOrder(true);
                            TencentCallEvent.getInstance().addListner();
                            ToastUtils.showToast(getActivity(), "已开启接单模式");
                        } else {
                            PreferencesUtils.putBoolean(getActivity(), "acceptState", false);
                            Constants.getUserData(getActivity()).setAcceptOrder(false);
                            TencentCallEvent.getInstance().destoryListner();
                            ToastUtils.showToast(getActivity(), "已开启勿扰模式");
                        }
                    } else {
                        // On a rejected request the switch goes back to the position the stored
                        // acceptState implies. For example, with acceptState false a failed enable
                        // shows the switch checked again.
                        stateTb.setChecked(!PreferencesUtils.getBoolean(getActivity(), "acceptState"));
                        if (isAvailableOrder == 1) {
                            ToastUtils.showToast(getActivity(), "开启接单模式失败，请稍后重试！");
                        } else {
                            ToastUtils.showToast(getActivity(), "开启勿扰模式失败，请稍后重试！");
                        }
                    }

                } catch (JSONException joe) {
                    joe.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure restores the switch in the same way before the toast, so the
                // switch never shows a mode the server did not confirm.
                stateTb.setChecked(!PreferencesUtils.getBoolean(getActivity(), "acceptState"));
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }

    protected void chargeState(int isAcceptOrder) {
        // Only enabling accept mode needs the camera and microphone; switching to do-not-disturb
        // goes straight to the server.
        if (isAcceptOrder == 1) {
            if (checkCameraAndRecordPermission()) {
                changeIsAvailableOrder(1);
            } else {
                // On API 23 and above the permission dialog is already showing, and a grant with
                // code 2 calls changeIsAvailableOrder(1) from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {

                } else {
                    ToastUtils.showToast(getActivity(), "相机或者麦克风权限未开启，无法开启接单模式。");
                }
                // Puts the switch back to checked, which means do-not-disturb, because accept mode
                // has not been turned on yet.
                stateTb.setChecked(true);
            }

        } else {
            changeIsAvailableOrder(0);
        }
    }

    /**
     * api>=23时检查权限是否开启
     */
    private boolean checkCameraAndRecordPermission() {
        // Below API 23 it returns true. Otherwise it collects every missing permission from the
        // four checked and requests them in one dialog with code 2.
        boolean ifPermissionsOpen = true;
        if (Build.VERSION.SDK_INT >= 23) {

            List<String> permissionsList = new ArrayList<>();
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            // WAKE_LOCK and MODIFY_AUDIO_SETTINGS are requested along with the others, but a
            // denial of either does not block accept mode in the code 2 handler.
            if (getActivity().checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
            if (permissionsList.size() != 0) {
                // The fragment's own requestPermissions is used, so the result comes back to this
                // fragment's onRequestPermissionsResult under code 2.
                requestPermissions(permissionsList.
                        toArray(new String[permissionsList.size()]), 2);
                ifPermissionsOpen = false;
            }
        }
        return ifPermissionsOpen;
    }
}
