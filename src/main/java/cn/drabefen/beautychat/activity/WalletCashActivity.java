/*
 * Runs the wallet withdrawal screen. On creation it fires four POST requests without waiting for
 * any of them: the withdrawal rate, the withdrawable balance, both balances, and whether to show
 * the withdraw button; each callback writes the shared fields and views. Tapping the withdraw
 * button first checks that a phone is bound, then opens a CashDialog; confirming it validates the
 * amount against lockedMoney and posts the withdrawal. Success sets isCashed, which the two exit
 * paths pass back to the caller. The warning dialog's confirm button reloads both balances.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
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
import cn.drabefen.beautychat.view.CashDialog;
import cn.drabefen.beautychat.view.WarningDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletCashActivity extends BaseActivity implements View.OnClickListener,BasicDialogListener{

	/**
	 * Becomes true only after a withdrawal request returns state 1; both exit paths and the
	 * warning dialog read it to decide whether to report or refresh.
	 */
	private  boolean isCashed=false;
	private Button confirmBtn;
	private TextView lockedAmountTv,activeAmountTv;
	private CashDialog cashDialog;
	private WarningDialog warningDialog;
	/**
	 * rate is only ever compared with zero. lockedMoney is the upper bound for a withdrawal, while
	 * activeMoney is only displayed.
	 */
	private double rate,activeMoney,lockedMoney;
	/**
	 * Once getBothAccount has parsed a response, later getWithdrawAccount responses no longer
	 * touch lockedMoney or its text view, so whichever request lands last cannot undo the combined
	 * figures.
	 */
	private boolean bothAccountLoaded=false;
	private String TAG=getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_cash);
		// Registered here and removed again in both exit paths before finish().
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		setGlobalTitle("钱包");
		setGlobalRightBtnText("明细");
		lockedAmountTv = ((TextView)findViewById(R.id.true_money_tv));
		activeAmountTv = ((TextView)findViewById(R.id.wallet_total_account));
		confirmBtn = (Button) findViewById(R.id.cash_btn);
		confirmBtn.setOnClickListener(this);

		// These requests run concurrently, so their callbacks can arrive in any order; the rate
		// and bothAccountLoaded checks in getWithdrawAccount depend on that order.
		getCashRate();
		getWithdrawAccount();
		getBothAccount();
		isShowWithdrawBtn();
	}

	@Override
	public void onDialogItemClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cash_confirm_btn:
			String account=cashDialog.accountEt.getText().toString();
			String amount=cashDialog.amountEt.getText().toString();
			// The boolean result is ignored; validation reports problems only through setError on
			// the dialog fields.
			isValidAmount(account, amount);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cash_btn:
			// Withdrawal needs a bound phone, so the dialog opens only from the binding check's
			// callback.
			isMobileBinding();
			break;
		// Same exit sequence as the back key in onKeyDown: dismiss the dialog, report the
		// withdrawal if one succeeded, unregister from AppManager, then finish.
		case R.id.base_back_lay:
			if(cashDialog!=null&&cashDialog.isShowing()){
				cashDialog.dismiss();
			}
			if(isCashed){
				Intent data=new Intent();
				data.putExtra("isCashed", isCashed);
				// The result is set only after a successful withdrawal, so the caller sees
				// CASH_TO_WALLET with isCashed only in that case.
				setResult(ResultCode.CASH_TO_WALLET, data);
			}
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;
		case R.id.base_right_lay:
			startActivity(new Intent(this, WalletActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and the first failure puts its message on the matching field: account
	 * non-empty, amount non-empty, amount at least 1000 and a multiple of 1000, then amount not
	 * above lockedMoney. With lockedMoney 2000, an amount of 2500 fails the multiple check, 3000
	 * fails the bound, and 2000 reaches cash().
	 */
	private boolean isValidAmount(String account,String amount){
		if(!StringUtils.isEmpty(account)){
			if(!StringUtils.isEmpty(amount)){
				double amountValue=Double.parseDouble(amount);
				// The remainder is taken on a double, so a fractional input such as 1000.5 leaves
				// 0.5 and is rejected.
				if(amountValue>=1000&&amountValue%1000==0){
					if(amountValue<=lockedMoney){
						cash(account, amountValue);
					}else{
						cashDialog.amountEt.setError("输入太多啦~不要太贪心哦");
					}
				}else{
					cashDialog.amountEt.setError("请输入1000聊币以上（且为1000的倍数）的金额");
				}
			}else{
				cashDialog.amountEt.setError("请输入提现金额");
			}
		}else{
			cashDialog.accountEt.setError("请输入支付宝账号！");
		}
		return false;
	}

	private void isShowWithdrawBtn(){
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params=ParamsUtil.getParams(this);	
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		// The app version name goes with the request. State 1 shows the button and any other state
		// hides it.
		params.put("version", CommonUtils.getSysVersionName(this));
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_IS_SHOW_WITHDRAW_BTN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(responseBody);
				// An empty body or "{}" is ignored with no message. Abnormal states are sent to
				// reLogin instead of being parsed.
				if(!StringUtils.isEmpty(json)&&!json.equals("{}")){
					if(!UnusuallyStateUtil.isUnusuallyState(json)){
						try {
							JSONObject jo=new JSONObject(json);
							if(jo.getInt("state")==1){
								confirmBtn.setVisibility(View.VISIBLE);
							}else{
								confirmBtn.setVisibility(View.GONE);
							}
						} catch (JSONException e) {				
							e.printStackTrace();
						}
					}else{
						UnusuallyStateUtil.reLogin(WalletCashActivity.this, json);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WalletCashActivity.this,"网络请求失败，请稍后重试！");
			}
		});
	}

	private void cash(final String account,final double amount){
		LoadingDialogUtil.showLoadingDialog(this, "申请提现中...");
		RequestParams params=ParamsUtil.getParams(this);	
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		// The amount is cast to int for the request. Validation already forces a whole multiple of
		// 1000, so 3000.0 is sent as 3000 with nothing lost.
		params.put("amount", (int)amount);
		params.put("withdrawalsTo", "支付宝");
		params.put("account", account);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_WITHDRAW, params, new AsyncHttpResponseHandler() {			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(responseBody);
				if(!StringUtils.isEmpty(json)&&!json.equals("{}")){
					if(!UnusuallyStateUtil.isUnusuallyState(json)){
						try {
							JSONObject jo=new JSONObject(json);
							// State 1 means success, 0 means insufficient withdrawable balance, 2
							// means no phone bound, and anything else gets a generic failure
							// toast.
							if(jo.getInt("state")==1){
								// Saved so that isMobileBinding can prefill this account the next
								// time the dialog opens.
								PreferencesUtils.putString(WalletCashActivity.this, "cash_account", account);
								isCashed=true;
								if(cashDialog!=null&&cashDialog.isShowing()){
									cashDialog.dismiss();
								}
								showWarningDialog();
							}else if(jo.getInt("state")==0){
								CommonUtils.showToast(WalletCashActivity.this,"提现失败，可提现余额不足！");
							}else if(jo.getInt("state")==2){
								CommonUtils.showToast(WalletCashActivity.this,"提现失败，未绑定手机号！");
							}else{
								CommonUtils.showToast(WalletCashActivity.this,"提现失败，请稍后重试！");
							}
						} catch (JSONException e) {				
							e.printStackTrace();
						}
					}else{
						UnusuallyStateUtil.reLogin(WalletCashActivity.this, json);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WalletCashActivity.this,"网络请求失败，请稍后重试！");
			}
		});
	}

	private void showWarningDialog(){
		// Created once and then reused. Its parent is AppManager's top activity, not necessarily
		// this one.
		if(warningDialog==null){
			warningDialog = new WarningDialog(AppManager.getInstance().getTopActivity(),
					R.style.BaseDialogTheme1, new BasicDialogListener() {

						@Override
						public void onDialogItemClick(View view) {
							switch (view.getId()) {
							case R.id.confirm:
								warningDialog.dismiss();
								if(isCashed){
									// A withdrawal changes the balances, so both are fetched
									// again. bothAccountLoaded is normally already true by now,
									// which keeps any late getWithdrawAccount response from
									// overwriting them.
									getBothAccount();
								}
								break;
							default:
								break;
							}
						}
					});
		}
		warningDialog.setCanceledOnTouchOutside(false);
		warningDialog.show();
		// The texts are set on every call after show(), so a reused dialog shows the same message.
		warningDialog.tip.setText("提现申请成功，我们会在1~3天之内完成转账，如果有问题，请随时联系我们的客服。");
		warningDialog.confirm.setText("我知道啦");
		warningDialog.cancel.setVisibility(View.GONE);
	}

	private void getCashRate(){
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params=ParamsUtil.getParams(this);	
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_GET_WITHDRAWS_RATE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(responseBody);
				if(!StringUtils.isEmpty(json)&&!json.equals("{}")){
					if(!UnusuallyStateUtil.isUnusuallyState(json)){
						try {
							JSONObject jo=new JSONObject(json);							
							rate=jo.getDouble("result");
						} catch (JSONException e) {				
							e.printStackTrace();
						}
					}else{
						UnusuallyStateUtil.reLogin(WalletCashActivity.this, json);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WalletCashActivity.this,"网络请求失败，请稍后重试！");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(cashDialog!=null&&cashDialog.isShowing()){
				cashDialog.dismiss();
			}
			if(isCashed){
				Intent data=new Intent();
				data.putExtra("isCashed", isCashed);
				setResult(ResultCode.CASH_TO_WALLET, data);
			}
			AppManager.getInstance().removeFromStask(this);
			finish();
			// Returning false after finish() keeps super.onKeyDown from handling the back key a
			// second time.
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void getWithdrawAccount(){
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params=ParamsUtil.getParams(this);	
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_GET_BALANCE_WITHDRAWS_ACCOUNT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(responseBody);
				if(!StringUtils.isEmpty(json)&&!json.equals("{}")){
					if(!UnusuallyStateUtil.isUnusuallyState(json)){
						try {
							JSONObject jo=new JSONObject(json);
							// If getBothAccount has already landed, this value is discarded
							// because the combined response takes precedence.
							if(!bothAccountLoaded){
								lockedMoney=jo.getDouble("result");
							}
							// The text is shown only if getCashRate has already stored a non-zero
							// rate. Otherwise it stays empty until getBothAccount fills it.
							if(rate!=0&&!bothAccountLoaded){
								// The cast truncates, so 1234.9 is displayed as "1234".
								lockedAmountTv.setText((int)lockedMoney+"");
							}
						} catch (JSONException e) {				
							e.printStackTrace();
						}
					}else{
						UnusuallyStateUtil.reLogin(WalletCashActivity.this, json);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WalletCashActivity.this,"网络请求失败，请稍后重试！");
			}
		});
	}

	private void getBothAccount(){
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params=ParamsUtil.getParams(this);	
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_GET_BOTH_ACCOUNT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LoadingDialogUtil.dismissDialog();
				String json = ResponseUtil.parseData(responseBody);
				// Logs the raw response under the class name.
				CommonUtils.LD(TAG, json);
				if(!StringUtils.isEmpty(json)&&!json.equals("{}")){
					if(!UnusuallyStateUtil.isUnusuallyState(json)){
						try {
							JSONObject jo=new JSONObject(json);
							activeMoney=jo.getDouble("activeAmount");
							// This overwrites the lockedMoney set by getWithdrawAccount, which
							// leaves it alone once this response has landed.
							lockedMoney=jo.getDouble("lockedAmount");
							// Set before the views are updated and never reset, so it stays true
							// for the life of the activity.
							bothAccountLoaded=true;
							lockedAmountTv.setText((int)lockedMoney+"");
							activeAmountTv.setText((int)activeMoney+"");
						} catch (JSONException e) {				
							e.printStackTrace();
						}
					}else{
						UnusuallyStateUtil.reLogin(WalletCashActivity.this, json);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LoadingDialogUtil.dismissDialog();
				CommonUtils.showToast(WalletCashActivity.this,"网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * State is compared as a string, and "1" opens the withdrawal dialog; any other state opens
	 * the phone binding screen with activeMoney 0.0. Unlike the other handlers this one does not
	 * pass through UnusuallyStateUtil, and an empty or "{}" body shows a toast.
	 */
	public void isMobileBinding(){
		showLoadingDialog();
		String userId = PreferencesUtils.getString(this, "userID");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_IS_BINDING_PHONE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dissMissLoadingDialog();
				String json=ResponseUtil.parseData(responseBody);
				if (!TextUtils.isEmpty(json)&&!json.equals("{}")) {
					dissMissLoadingDialog();
					try {
						JSONObject response = new JSONObject(json);
						String state = response.getString("state");
						if (state.equals("1")) {
							// The dialog is built once with this activity as its listener, so its
							// confirm button reaches onDialogItemClick; later taps reuse the same
							// instance.
							if(cashDialog==null){
								cashDialog = new CashDialog(WalletCashActivity.this,
										R.style.BaseDialogTheme2,WalletCashActivity.this);
							}
							if(!cashDialog.isShowing()){
								cashDialog.showDialog(0,0);
							}
							// Prefills the account saved after the last successful withdrawal, if
							// there is one.
							String account=PreferencesUtils.getString(WalletCashActivity.this, "cash_account");
							if(!StringUtils.isEmpty(account)){
								cashDialog.accountEt.setText(account);
							}
						} else {
							startActivity(new Intent(WalletCashActivity.this,
									ActivityBindMobilePhone.class).putExtra("activeMoney",0.0));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(WalletCashActivity.this, "数据返回异常");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dissMissLoadingDialog();
				ToastUtils.showToast(WalletCashActivity.this,
						"网络请求失败，请稍后重试！");
			}
		});
	}
}
