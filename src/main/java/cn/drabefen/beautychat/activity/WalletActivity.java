/*
 * Shows the user's balance and a paged, pull-to-refresh list of wallet records, and offers
 * recharge, recharge by code and withdrawal. init requests the balance and page 1 of the records.
 * After that, pull-down reloads page 1 and pull-up appends the next page. After a returning
 * recharge or withdrawal reports success, or a code recharge returns state 1, both the balance and
 * page 1 are reloaded. Withdrawal first asks the server whether a phone is bound, then opens
 * either the cash screen or the phone-binding screen. activeAccount is shared across these paths:
 * the balance request fills it, and it is passed to the recharge and cash screens. Any reply
 * flagged by UnusuallyStateUtil sends the user to re-login instead.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.WalletAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.RequestCode;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.WalletRecordData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.view.RechargeByCodeDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 * 
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener, BasicDialogListener {

	protected String TAG = this.getClass().getSimpleName();
	private PullToRefreshListView walletList;

	private TextView totalTv;
	/**
	 * Holds the last balance read from the server. It stays 0 until the first successful balance
	 * reply and is shown truncated to an int.
	 */
	private double activeAccount;
	private ImageView imgEmpty;
	
	private ArrayList<WalletRecordData> wrdatas;
	private WalletAdapter wradapter;

	private RechargeByCodeDialog rechargeByCodeDialog;

	/**
	 * Pages start at 1. Pull-up increments it before requesting, and a failed request decrements
	 * it.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		// Registered with AppManager here, and removed again in both back paths before finish.
		AppManager.getInstance().addActivity(this);
		init();

	}

	private void init() {
		setGlobalTitle("明细");
		getWithDrawalsBtn().setVisibility(View.VISIBLE);
		getWithDrawalsBtn().setOnClickListener(this);
		walletList = (PullToRefreshListView) this.findViewById(R.id.wallet_list);
		wrdatas = new ArrayList<WalletRecordData>();
		wradapter = new WalletAdapter(this, wrdatas);
		walletList.setAdapter(wradapter);
		
		totalTv = (TextView) findViewById(R.id.wallet_total_account);
		imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
		
		// The balance and records requests are sent one after the other without waiting, so their
		// replies can arrive in either order.
		getAccount();
		walletList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getWalletRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				getWalletRecords();
			}

		});
		getWalletRecords();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recharge_btn:
				// 充值
				startActivityForResult(new Intent(this, WalletRechargeActivity.class).putExtra("activeAccount", activeAccount), RequestCode.WALLET_TO_RECHARGE);
				break;
			case R.id.recharge_by_code_btn:
				// 充值码充值
				showCodeRechargeDiolog();
				break;
			case R.id.base_back_lay:
				// Removing this activity from the AppManager stack before finishing keeps that
				// stack in step with the screens that are open.
				AppManager.getInstance().removeFromStask(this);
				finish();
				break;
			case R.id.tvWithDrawals:
				isMobileBinding();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed. Other keys return false, so they are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().removeFromStask(this);
			this.finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the returning screen set its flag to true. Resetting to page 1 makes
		// the new records replace the list instead of being appended to it.
		if (resultCode == ResultCode.CASH_TO_WALLET) {
			// 提现返回时
			if (data.getBooleanExtra("isCashed", false)) {
				getAccount();
				pageIndex = 1;
				getWalletRecords();
			}
		} else if (resultCode == ResultCode.RECHARGE_TO_WALLET_WISHDETAIL) {
			// 充值返回时
			if (data.getBooleanExtra("isRecharged", false)) {
				getAccount();
				pageIndex = 1;
				getWalletRecords();
			}
		}
	}

	/**
	 * 获取用户余额
	 */
	private void getAccount() {
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");

		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_GET_BALANCE_ACCOUNT, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();

				String json = ResponseUtil.parseData(responseBody);
				// An empty reply or an empty JSON object leaves both activeAccount and the
				// displayed total unchanged.
				if (StringUtils.isEmpty(json) || json.equals("{}")) {
				}else{
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						// 账号异常
						UnusuallyStateUtil.reLogin(WalletActivity.this, json);
					} else {
						try {
							JSONObject jo = new JSONObject(json);
							activeAccount = jo.getDouble("result");
							// The cast truncates toward zero, so a balance of 12.9 is displayed as
							// 12.
							totalTv.setText("" + (int) activeAccount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WalletActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * 获取账单记录
	 */
	private void getWalletRecords() {

		String userId = PreferencesUtils.getString(this, "userID");
		
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");

		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);

		params.put("pageIndex", pageIndex);
		// Captured so the decision to clear the list follows the page this request asked for, even
		// if pageIndex changes before the reply arrives.
		final int requestedPage = pageIndex;
		params.put("pageSize", pageSize);

		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POCKET_LOG_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				// There is no onFinish override here, so the refresh header is closed separately
				// in both onSuccess and onFailure.
				walletList.onRefreshComplete();
				String json = ResponseUtil.parseData(responseBody);
				KLog.json(json);

				if (StringUtils.isEmpty(json) || json.equals("{}")) {
					// If page 1 is empty, the list is cleared and imgEmpty is shown. If a later
					// page is empty, a toast appears and pageIndex goes back one, so the next
					// pull-up retries that page.
					if (pageIndex == 1) {
						walletList.setEmptyView(imgEmpty);//如果第一页数据为空,显示空视图
						wrdatas.clear();
						wradapter.notifyDataSetChanged();
					}else {
						ToastUtils.showToast(WalletActivity.this,"没有更多啦~");
						pageIndex--;
					}
				}else{
					if (UnusuallyStateUtil.isUnusuallyState(json)) {
						// 账号异常
						UnusuallyStateUtil.reLogin(WalletActivity.this, json);
					} else {

						Gson gson = new Gson();
						ArrayList<WalletRecordData> datas = gson.fromJson(json, new TypeToken<ArrayList<WalletRecordData>>() { }.getType());

						if(requestedPage==1){
							wrdatas.clear();
						}
						wrdatas.addAll(datas);

						wradapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				ToastUtils.showToast(WalletActivity.this,"网络请求失败，请稍后重试！");
				// Undoes the increment made before this request, so the next pull-up asks for the
				// same page again.
				pageIndex--;
				walletList.onRefreshComplete();
			}
		});
	}

	/**
	 *检查手机是否绑定，若绑定跳转提现界面，若没有绑定 跳转绑定手机界面
	 */
	public void isMobileBinding(){
		// Opens a loading dialog that is closed in both callbacks. The empty-reply path returns
		// only after it has been closed.
		showLoadingDialog();
		String userId=PreferencesUtils.getString(this,"userID");
		RequestParams params=ParamsUtil.getParams(this);
		params.put("userID",userId);
		ParamsUtil.reinforceParams(this,params);
		HttpUtil.post(UrlConstants.POST_IS_BINDING_PHONE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dissMissLoadingDialog();
				String json=ResponseUtil.parseData(bytes);
				if(TextUtils.isEmpty(json)||json.equals("{}")){
					ToastUtils.showToast(WalletActivity.this,"数据返回异常");
					return;
				}else{
					dissMissLoadingDialog();
					try {
						JSONObject jo=new JSONObject(json);
						String state=jo.getString("state");
						// state is compared as a string. "1" opens the cash screen for a result,
						// so a completed withdrawal can refresh this screen. Any other value opens
						// phone binding without waiting for a result.
						if(state.equals("1")){
							startActivityForResult(new Intent(WalletActivity.this, WalletCashActivity.class)
									.putExtra("activeMoney", activeAccount), RequestCode.WALLET_TO_CASH);
						}else{
							startActivity(new Intent(WalletActivity.this, ActivityBindMobilePhone.class)
									.putExtra("activeMoney", activeAccount));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dissMissLoadingDialog();
				ToastUtils.showToast(WalletActivity.this,"网络请求失败，请稍后重试！");
			}
		});

	}



	private void showCodeRechargeDiolog() {
		// The dialog is created on first use and reused afterwards, so it keeps the same instance
		// and the same listener, this activity.
		if (rechargeByCodeDialog == null) {
			rechargeByCodeDialog = new RechargeByCodeDialog(this, R.style.BaseDialogTheme1, this);
		}
		rechargeByCodeDialog.showDialog(0, 0);
	}

	@Override
	public void onDialogItemClick(View view) {
		if (view.getId() == R.id.confirm) {
			// The code is read from the dialog's codeEt field. An empty code is rejected locally
			// and no request is sent.
			String codeStr = rechargeByCodeDialog.codeEt.getText().toString();
			if (!StringUtils.isEmpty(codeStr)) {
				rechargeByCode(codeStr);
			} else {
				ToastUtils.showToast(this, "请输入充值码");
			}
		}
	}

	private void rechargeByCode(String codeStr) {
		RequestParams params = ParamsUtil.getParams(this);

		params.put("userID", PreferencesUtils.getString(this, "userID"));
		params.put("code", codeStr);
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_RECHARGE_BY_CODE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is closed as soon as any reply arrives, before the state is parsed,
				// so an unreadable reply also closes it.
				rechargeByCodeDialog.dismiss();
				String json = ResponseUtil.parseData(responseBody);
				KLog.v("TAG", json);
				try {
					JSONObject jo = new JSONObject(json);
					int status = jo.getInt("state");
					// States: -1 failed, 0 invalid code, 1 success (reloads the balance and page 1), 2 expired
					// code. Any other value shows nothing.
					switch (status) {
						case -1:
							ToastUtils.showToast(WalletActivity.this, "充值失败！");
							break;
						case 0:
							ToastUtils.showToast(WalletActivity.this, "充值码无效！");
							break;
						case 1:
							getAccount();
							pageIndex = 1;
							getWalletRecords();
							ToastUtils.showToast(WalletActivity.this, "充值成功！");
							break;
						case 2:
							ToastUtils.showToast(WalletActivity.this, "充值码已失效！");
							break;
					}
				} catch (JSONException joe) {
					joe.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				rechargeByCodeDialog.dismiss();
				ToastUtils.showToast(WalletActivity.this, "网络请求失败，请稍后重试！");
			}
		});
	}
}
