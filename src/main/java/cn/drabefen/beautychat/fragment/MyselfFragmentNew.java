/*
 * Shows the signed-in user's profile page by posting the stored user ID to an account endpoint and
 * filling the counters, name, level, number, gender icon and avatar from the parsed AccountAGBean.
 * The request runs when the view is created and again on each resume. A stored "reviewState"
 * preference chooses which two of the four menu entries are visible; this rule is applied in
 * onViewCreated and again after each successful load. The fragment registers with the default
 * EventBus when its view is inflated and unregisters when that view is destroyed, so a
 * MessageEvent toggles the unread-message dot only while the view exists. Taps on the header,
 * counters and menu entries go through one onClick switch that opens the matching activity.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.EditDataActivity;
import cn.drabefen.beautychat.activity.LiveTaskRecordActivity;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.MessageActivity;
import cn.drabefen.beautychat.activity.PublishedWishActivity;
import cn.drabefen.beautychat.activity.RelationsActivity;
import cn.drabefen.beautychat.activity.SearchUsersActivity;
import cn.drabefen.beautychat.activity.SettingActivity;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.activity.WalletActivity;
import cn.drabefen.beautychat.activity.WalletRechargeActivity;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.bean.AccountAGBean;
import cn.drabefen.beautychat.bean.event.MessageEvent;
import cn.drabefen.beautychat.config.RequestCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyselfFragmentNew extends Fragment implements View.OnClickListener {

    private ImageView imgSearch;
    private ImageView imgMsg, imgGender;
    private TextView tvFans;
    private LinearLayout llFans;
    private LinearLayout llFollow, ll_main;
    private TextView tvFollow;
    private TextView tvName;
    private TextView tvGrade;
    private LinearLayout llEdit;
    private TextView my_wishId;
    private RelativeLayout rlWallet;
    private ImageView imgHead;
    private ImageView imgCircleIcon;
    private TextView tvGuardian;
    private TextView tvRecharge;
    private TextView tvFollowList;
    private TextView tvBroadManager;
    private TextView tvSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each inflate and destroy cycle holds one
        // subscription.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_myself_new, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        imgMsg = (ImageView) view.findViewById(R.id.imgMsg);
        imgGender = (ImageView) view.findViewById(R.id.imgGender);

        tvFans = (TextView) view.findViewById(R.id.tvFans);
        llFans = (LinearLayout) view.findViewById(R.id.llFans);
        llFans.setOnClickListener(this);
        llFollow = (LinearLayout) view.findViewById(R.id.llFollow);
        llFollow.setOnClickListener(this);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvFollow = (TextView) view.findViewById(R.id.tvFollow);
        tvGrade = (TextView) view.findViewById(R.id.tvGrade);
        llEdit = (LinearLayout) view.findViewById(R.id.llEdit);
        my_wishId = (TextView) view.findViewById(R.id.my_wishId);
        rlWallet = (RelativeLayout) view.findViewById(R.id.rlWallet);
        tvGuardian = (TextView) view.findViewById(R.id.tvGuardian);
        tvFollowList = (TextView) view.findViewById(R.id.tvFollowList);
        tvRecharge = (TextView) view.findViewById(R.id.tvRecharge);
        tvBroadManager = (TextView) view.findViewById(R.id.tvBroadManager);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        imgHead = (ImageView) view.findViewById(R.id.imgHead);
        imgCircleIcon = (ImageView) view.findViewById(R.id.imgCircleIcon);
        // The unread dot starts from the application-wide flag, and later changes arrive through
        // onEventMainThread.
        if (WBApplication.isUReadMsg)
            imgCircleIcon.setVisibility(View.VISIBLE);

        imgHead.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        imgMsg.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        tvGuardian.setOnClickListener(this);
        tvFollowList.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvBroadManager.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        // reviewState defaults to 1 when unset, so only an explicitly stored 0 shows the guardian
        // and broadcast-manager entries. Any other value, such as 1 or -1, shows recharge and the
        // follow list instead.
        int userState = PreferencesUtils.getInt(getActivity(), "reviewState", 1);
        if (userState == 0) {
            tvGuardian.setVisibility(View.VISIBLE);
            tvBroadManager.setVisibility(View.VISIBLE);
            tvRecharge.setVisibility(View.GONE);
            tvFollowList.setVisibility(View.GONE);
        } else {
            tvGuardian.setVisibility(View.GONE);
            tvBroadManager.setVisibility(View.GONE);
            tvRecharge.setVisibility(View.VISIBLE);
            tvFollowList.setVisibility(View.VISIBLE);
        }
        // onResume also calls loadData, and it runs right after this during the first display, so
        // a fresh view sends two requests.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts and name after returning from screens
        // opened here, such as the edit screen.
        loadData();
    }

    public void loadData() {
        String userId = PreferencesUtils.getString(getActivity(), "userID", "");
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        ParamsUtil.reinforceParams(getActivity(), params);
        // The call is asynchronous, and the handler below consumes its result. The stored userID,
        // or an empty string when none is stored, is sent together with the shared parameters from
        // ParamsUtil.
        HttpUtil.post(UrlConstants.POST_AMOUNT_OF_ATTENTION_GIFT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body goes through ResponseUtil before Gson. Empty JSON makes fromJson return
                // null and leads to the parse-error toast, while malformed JSON makes fromJson
                // throw instead of reaching the else branch.
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                AccountAGBean accountAGBean = new Gson().fromJson(json, AccountAGBean.class);

                if (accountAGBean != null) {
                    refreshUI(accountAGBean);
                } else {
                    ToastUtils.showToast(getActivity(), "数据解析异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every failure shows only a retry toast, and whatever values were displayed
                // before stay on screen.
                CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * The level comes from local preferences, not from the response. For example, a stored level
     * of 5 shows "Lv5", while a detached fragment falls back to "Lv0".
     */
    private void refreshUI(AccountAGBean accountAGBean) {
        String level = "0";
        if (getActivity() != null) {
            level = "" + PreferencesUtils.getInt(getActivity(), "user_level", 0);
        }
        tvFans.setText(accountAGBean.getAmountOfFans());
        tvFollow.setText(accountAGBean.getAmountOfAttention());
        tvName.setText(accountAGBean.getUser_nickname());
        tvGrade.setText("Lv" + level);
        my_wishId.setText("美号:" + accountAGBean.getUser_no());
        // Only the exact value "f" selects the girl icon. Any other value, including null, selects
        // the male icon.
        if ("f".equals(accountAGBean.getUser_gender())) {
            imgGender.setImageResource(R.drawable.girl_head_icon);
        } else {
            imgGender.setImageResource(R.drawable.man_headicon);
        }
        ImageLoaderUtils.loadIamgeUrl(getActivity(), accountAGBean.getUser_avatar(), imgHead,
                R.drawable.head_photo_icon);

        // Reapplies the visibility rule from onViewCreated, treating a detached fragment as state
        // 1. A reviewState stored after creation therefore takes effect on the next successful
        // load.
        int userState = getActivity() != null ? PreferencesUtils.getInt(getActivity(), "reviewState", 1) : 1;
        if (userState == 0) {
            tvGuardian.setVisibility(View.VISIBLE);
            tvBroadManager.setVisibility(View.VISIBLE);
            tvRecharge.setVisibility(View.GONE);
            tvFollowList.setVisibility(View.GONE);
        } else {
            tvGuardian.setVisibility(View.GONE);
            tvBroadManager.setVisibility(View.GONE);
            tvRecharge.setVisibility(View.VISIBLE);
            tvFollowList.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.isShow) {
            imgCircleIcon.setVisibility(View.VISIBLE);
        } else {
            imgCircleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                startActivity(new Intent(getActivity(), SearchUsersActivity.class));
                break;
            case R.id.imgHead:
                // The stored userID string is parsed into the long "id" extra, and a value that
                // isn't a decimal long makes Long.parseLong throw.
                startActivity(new Intent(getActivity(), UserDataActivity.class).putExtra("id", Long.parseLong(PreferencesUtils.getString(getActivity(), "userID"))));
                break;
            case R.id.imgMsg:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;

            case R.id.llFollow:
                // Opened without an index extra, whereas the fans entry below passes index 1.
                startActivity(new Intent(getActivity(), RelationsActivity.class));
                break;

            case R.id.rlWallet:
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;

            case R.id.tvGuardian:
                String userId = PreferencesUtils.getString(getActivity(), "userID", "");
                break;
            case R.id.llFans:
                // 0:关注页面 1表示粉丝页面
                startActivity(new Intent(getActivity(), RelationsActivity.class).putExtra("index", 1));
                break;
            case R.id.llEdit:
                // Started for a result with MYDATA_TO_EDITDATA. On return, onResume reloads the
                // profile in any case.
                startActivityForResult(new Intent(getActivity(), EditDataActivity.class), RequestCode.MYDATA_TO_EDITDATA);
                break;
            case R.id.tvFollowList:
                startActivity(new Intent(getActivity(), LiveTaskRecordActivity.class));
                break;
            case R.id.tvRecharge:
                startActivity(new Intent(getActivity(), WalletRechargeActivity.class));
                break;
            case R.id.tvBroadManager:
                // 主播
                Intent pintent = new Intent(getActivity(), PublishedWishActivity.class);
                // Casts the host to MainActivity to forward its wishId and hasNewComment, so this
                // entry requires a MainActivity host.
                pintent.putExtra("wishID", ((MainActivity) getActivity()).wishId);
                pintent.putExtra("hasNewComment", ((MainActivity) getActivity()).hasNewComment);
                startActivity(pintent);
                break;
            case R.id.tvSetting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the register in onCreateView, so a recreated view registers again without
        // holding two subscriptions at once.
        EventBus.getDefault().unregister(this);
    }

}
