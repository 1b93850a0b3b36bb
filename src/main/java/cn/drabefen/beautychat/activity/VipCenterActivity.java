/*
 * Shows the membership purchase screen: the account number stored in preferences, the list of
 * membership cards from the server, and the days of membership left. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy; between these calls, VipBusResult events
 * report how a purchase went. A successful event refreshes the remaining time and stores isVip,
 * and a low-balance event opens a dialog that leads to the recharge screen.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.VipCenterAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.VipCardBean;
import cn.drabefen.beautychat.bean.event.VipBusResult;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.WarningDialog;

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
 * vip 购买界面
 */

public class VipCenterActivity extends BaseActivity {
    /**
     * This value and the other profile strings are read from preferences in initView, before any
     * request uses userId.
     */
    private String userId;
    private String nikeName;
    private String headUrl;
    private String userNo;
    private ListView listView;
    private VipCenterAdapter vipAdapter;
    private TextView tvAccount;
    private TextView tvVipOut;
    private WarningDialog mAccountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        // Registered before any request is made, so a purchase result can arrive while the screen
        // is open; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        userId = PreferencesUtils.getString(this, "userID");
        nikeName = PreferencesUtils.getString(this, "nickName");
        headUrl = PreferencesUtils.getString(this, "headUrl");
        userNo = PreferencesUtils.getString(this, "userNo");
        setGlobalTitle("会员中心");
        tvVipOut = (TextView) findViewById(R.id.tvVipOut);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        listView = (ListView) findViewById(R.id.listView);
        tvAccount.setText("美号: " + userNo);
        // The two requests are independent and run at the same time; each one fills its own view.
        getVipCardList();
        getVipTime();
    }

    /**
     * 获取会员卡列表
     */
    private void getVipCardList() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userId);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_VIP_CARD_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                // An empty body or "[]" leaves the list without an adapter, with no message shown.
                if (TextUtils.isEmpty(json) || json.equals("[]")) {
                } else {
                    Gson gson = new Gson();
                    List<VipCardBean> mDatas = gson.fromJson(json,
                            new TypeToken<ArrayList<VipCardBean>>() {
                            }.getType());
                    if (mDatas == null || mDatas.size() == 0) {
                        return;
                    }
                    // A new adapter is built for each successful response rather than updating an
                    // existing one.
                    vipAdapter = new VipCenterAdapter(VipCenterActivity.this, mDatas);
                    listView.setAdapter(vipAdapter);
                    vipAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(VipCenterActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * 获取会员剩余时间
     */
    private void getVipTime() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userId);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POSTVIP_TIME, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (TextUtils.isEmpty(json) || json.equals("{}")) {
                } else {
                    try {
                        JSONObject mJson = new JSONObject(json);
                        int state = mJson.getInt("state");
                        // restTime is read before state is checked, so a response without it
                        // throws and the catch leaves the expiry text unchanged, even for states 0
                        // and 2.
                        int restTime = mJson.getInt("restTime");
                        // States 0 and 2 both show "not opened"; state 1 shows the days left, e.g.
                        // restTime 30 gives "剩余30天". Any other state leaves the text as it was.
                        if (state == 0 || state == 2) {
                            tvVipOut.setText("会员到期时间：尚未开通");
                        } else if (state == 1) {
                            tvVipOut.setText("会员到期时间：剩余" + restTime + "天");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(VipCenterActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * 校验支付结果
     */
    @Subscribe
    public void onEventMainThread(VipBusResult eventBean) {
        // State 1 means bought: the remaining time is refreshed and isVip is cached. State 0 (too
        // low a balance) offers a recharge, and -1 shows a failure toast.
        int state = eventBean.state;
        if (state == 1) {
            ToastUtils.showToast(this, "购买成功");
            getVipTime();
            // The cached flag is set only on success; other states leave the isVip preference
            // untouched.
            PreferencesUtils.putBoolean(this, "isVip", true);
        } else if (state == 0) {
            showAccountDialog();
        } else if (state == -1) {
            ToastUtils.showToast(this, "购买失败，请稍后重试");
        }
    }

    /**
     * 余额不足的时候，提示是否充值？
     */

    private void showAccountDialog() {
        // The dialog and its listener are created once and reused each time the balance is too
        // low.
        if (mAccountDialog == null) {
            mAccountDialog = new WarningDialog(this);
            mAccountDialog.setCanceledOnTouchOutside(false);
            mAccountDialog.setListener(new BasicDialogListener() {

                @Override
                public void onDialogItemClick(View view) {
                    mAccountDialog.dismiss();
                    // Cancel only closes the dialog; confirm also opens the wallet recharge
                    // screen.
                    if (view.getId() == R.id.confirm) {
                        startActivity(new Intent(VipCenterActivity.this, WalletRechargeActivity.class));
                    }
                }
            });
        }
        mAccountDialog.show();
        // The texts are set again on every show, after show() is called.
        mAccountDialog.tip.setText("余额不足，是否去充值?");
        mAccountDialog.confirm.setText("确定");
        mAccountDialog.cancel.setText("取消");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no more events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
