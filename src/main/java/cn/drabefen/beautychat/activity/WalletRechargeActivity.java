/*
 * Runs the recharge screen: it shows a balance, loads recharge cards into an adapter that shares
 * cardDatas, and carries a card purchase through three chained posts. Each post starts only from
 * the previous one's successful answer: maintenance check, order creation, then the WeChat payment
 * parameters that are sent to the WeChat app. The balance starts from the caller's "activeAccount"
 * extra and is replaced by the server's value. The activity result is set at once with isRecharged
 * false and set again when a payment succeeds.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.WalletRechargeAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.RechargeCardData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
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
import com.socks.library.KLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 * <p>
 * Lists the recharge cards; a card's pay button (WalletRechargeAdapter) checks that the server is
 * not being updated, makes a recharge order for the card, gets the order's WeChat payment info and
 * sends it to WeChat Pay. The payment answer comes to onResp (this screen hands itself to
 * IWXAPI.handleIntent). A paid order reloads the balance, and the caller gets
 * ResultCode.RECHARGE_TO_WALLET_WISHDETAIL with "isRecharged".
 */
public class WalletRechargeActivity extends BaseActivity implements IWXAPIEventHandler {

	private TextView balanceTv;
	private ListView cardList;

	/**
	 * Shared with WalletRechargeAdapter, so it is refilled in place rather than replaced.
	 */
	private ArrayList<RechargeCardData> cardDatas;
	private WalletRechargeAdapter cardAdapter;

	/** 当前余额 */
	private double activeAccount;
	/** Whether an order has been paid while this screen was open; sent back to the caller. */
	private boolean isRecharged = false;

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_recharge);
		init();
	}

	private void init() {
		setGlobalTitle("充值");
		balanceTv = (TextView) findViewById(R.id.recharge_balance_tv);
		cardList = (ListView) findViewById(R.id.recharge_card_list);

		cardDatas = new ArrayList<RechargeCardData>();
		cardAdapter = new WalletRechargeAdapter(this, cardDatas);
		cardList.setAdapter(cardAdapter);

		// The API object exists before any purchase can start; handleIntent passes the launch
		// intent to WeChat's SDK, which calls onResp when that intent carries an answer.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.handleIntent(getIntent(), this);

		// The caller's balance, defaulting to 0, is shown at once and replaced when getAccount
		// answers.
		activeAccount = getIntent().getDoubleExtra("activeAccount", 0);
		showBalance();
		// The result is set up front so that leaving without paying still returns the result code
		// with isRecharged false.
		setRechargeResult();

		getAccount();
		getRechargeCards();
	}

	private void showBalance() {
		// The balance is cut to a whole number for display, e.g. 12.9 shows as 12; activeAccount
		// keeps the fraction.
		balanceTv.setText("余额：" + (int) activeAccount + "聊币");
	}

	private void setRechargeResult() {
		setResult(ResultCode.RECHARGE_TO_WALLET_WISHDETAIL, new Intent().putExtra("isRecharged", isRecharged));
	}

	/**
	 * 获取用户余额
	 */
	private void getAccount() {
		RequestParams params = userParams();
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_GET_BALANCE_ACCOUNT, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = ResponseUtil.parseData(responseBody);
				// An empty or "{}" body leaves the shown balance as it was.
				if (StringUtils.isEmpty(json) || json.equals("{}")) {
					return;
				}
				if (UnusuallyStateUtil.isUnusuallyState(json)) {
					UnusuallyStateUtil.reLogin(WalletRechargeActivity.this, json);
				} else {
					try {
						JSONObject jo = new JSONObject(json);
						// The balance is read from the "result" field; a body without it keeps the
						// old value and is only logged.
						activeAccount = jo.getDouble("result");
						showBalance();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				CommonUtils.showToast(WalletRechargeActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * 获取充值卡列表
	 */
	private void getRechargeCards() {
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");

		RequestParams params = userParams();
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POCKET_CARD_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(responseBody);
				KLog.json(json);
				// An empty body, "[]" or "{}" leaves the list as it was, which on the first load
				// means empty.
				if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("{}")) {
					return;
				}
				if (UnusuallyStateUtil.isUnusuallyState(json)) {
					UnusuallyStateUtil.reLogin(WalletRechargeActivity.this, json);
				} else {
					ArrayList<RechargeCardData> datas = new Gson().fromJson(json,
							new TypeToken<ArrayList<RechargeCardData>>() {
							}.getType());
					// The list is cleared before adding, so loading again does not duplicate
					// cards.
					cardDatas.clear();
					cardDatas.addAll(datas);
					cardAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				ToastUtils.showToast(WalletRechargeActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * 购买充值卡: first asks whether the server is being updated; only when it is not is the order
	 * made. Called by WalletRechargeAdapter's pay button with the card's amounts and id.
	 */
	public void isServerUpdating(final double getAmount, final double costAmount, final String cardId) {
		// This HttpUtil.post overload takes a loading message and an OnAnswer callback that
		// receives the answer as a JSONObject; here state 1 means maintenance, and any other state
		// goes on to the order.
		HttpUtil.post(this, UrlConstants.POST_IS_SERVER_UPDATING, "获取数据中...", userParams(), new HttpUtil.OnAnswer() {

			@Override
			public void onAnswer(JSONObject jo) throws JSONException {
				if (jo.getInt("state") == 1) {
					ToastUtils.showToast(WalletRechargeActivity.this, "服务器维护中，请稍后再试");
				} else {
					addRechargeOrder(getAmount, costAmount, cardId);
				}
			}
		});
	}

	/**
	 * 生成充值订单
	 */
	private void addRechargeOrder(double getAmount, double costAmount, String cardId) {
		RequestParams params = userParams();
		// The card's id and its two amounts are sent as passed in from the adapter, alongside the
		// userID.
		params.put("rechargeCardID", cardId);
		params.put("costAmount", costAmount);
		params.put("getAmount", getAmount);
		HttpUtil.post(this, UrlConstants.POCKET_ADD_RECHARGE_ODER, "生成订单中...", params, new HttpUtil.OnAnswer() {

			@Override
			public void onAnswer(JSONObject jo) throws JSONException {
				if (jo.getInt("state") == 1) {
					// Only the orderID from a state-1 answer is carried forward; any other state
					// stops with a toast.
					getWechatOrderInfo(jo.getString("orderID"));
				} else {
					ToastUtils.showToast(WalletRechargeActivity.this, "生成订单失败，请稍后重试！");
				}
			}
		});
	}

	/**
	 * 获取微信统一下单信息, then calls up WeChat Pay with it
	 */
	private void getWechatOrderInfo(String orderId) {
		RequestParams params = userParams();
		params.put("orderID", orderId);
		HttpUtil.post(this, UrlConstants.POCKET_WECHAT_RECHARGE_ODER_INFO, "获取数据中...", params, new HttpUtil.OnAnswer() {

			@Override
			public void onAnswer(JSONObject jo) throws JSONException {
				if (jo.getInt("state") == 1) {
					PayReq req = new PayReq();
					// Each PayReq field is copied from the server's answer under WeChat's
					// lower-case key names; a missing key throws JSONException, which onAnswer
					// declares and passes out to HttpUtil.
					req.appId = jo.getString("appid");
					req.partnerId = jo.getString("partnerid");
					req.prepayId = jo.getString("prepayid");
					req.nonceStr = jo.getString("noncestr");
					req.timeStamp = jo.getString("timestamp");
					req.packageValue = jo.getString("package");
					req.sign = jo.getString("sign");
					// The app id from the server is registered just before sending, since the API
					// was created with a null app id.
					wxApi.registerApp(req.appId);
					// false means the request did not reach WeChat; the payment answer itself
					// arrives later in onResp.
					if (!wxApi.sendReq(req)) {
						ToastUtils.showToast(WalletRechargeActivity.this, "支付失败，请稍后重试！");
					}
				} else {
					ToastUtils.showToast(WalletRechargeActivity.this, "生成订单失败，请稍后重试！");
				}
			}
		});
	}

	private RequestParams userParams() {
		// Each request here starts from ParamsUtil's common fields plus the stored userID.
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		return params;
	}

	/**
	 * 微信支付结果: paid reloads the balance and tells the caller; otherwise nothing changes.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Answers of any type other than pay are ignored.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			ToastUtils.showToast(this, "充值成功！");
			// The flag only ever turns true here, and the result is set again with it, so the
			// caller still sees true if a later payment is cancelled.
			isRecharged = true;
			setRechargeResult();
			// The balance is reloaded from the server, not raised locally by the card's amount.
			getAccount();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			ToastUtils.showToast(this, "支付已取消");
		} else {
			ToastUtils.showToast(this, "支付失败，请稍后重试！");
		}
	}
}
