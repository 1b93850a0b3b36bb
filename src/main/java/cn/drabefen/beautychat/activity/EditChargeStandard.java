/*
 * Lets the signed-in user change their live-call price tier. initView wires the wheel and the save
 * button and starts getUserType, which fetches the user's anchor type, shows its current price and
 * then calls getCostList with that type's number to load the tiers onto the wheel. Choosing a tier
 * records its id and bean. The save button's updateCostLive finishes at once when no tier is
 * recorded; otherwise it posts the id and, on success, writes the new amount into the cached user
 * data.
 */
package cn.drabefen.beautychat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.WheelNumAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.AnchorCostBean;
import cn.drabefen.beautychat.bean.AnchortypeBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.TosAdapterView;
import cn.drabefen.beautychat.view.WheelTextView;
import cn.drabefen.beautychat.view.WheelView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收费标准界面
 */
public class EditChargeStandard extends BaseActivity {

	private TextView editCharge;
	private WheelView editWheel;
	private WheelNumAdapter wheelAdapter;
	/**
	 * Starts empty so the wheel listener ignores reports that come before the tier list arrives;
	 * getCostList replaces it wholesale.
	 */
	private List<AnchorCostBean> mAnchorBeans = new ArrayList<>();
	private AnchortypeBean anchorBean;
	private AnchorCostBean costBean;
	/**
	 * Empty means no tier is chosen, which turns saving into a plain finish; the wheel listener
	 * sets it, and it is cleared again once the list has loaded.
	 */
	private String anchorTypeCostForLiveID = "";
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_charge_standard);

		initView();
	}

	private void initView() {
		setGlobalTitle("修改收费标准");
		setGlobalRightBtnText("保存");
		userID = PreferencesUtils.getString(this, "userID");
		editCharge = (TextView)findViewById(R.id.editCharge);
		editWheel = (WheelView)findViewById(R.id.editWheel);
		editWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				// position indexes mAnchorBeans directly because the wheel's adapter is built from
				// that same list.
				if (mAnchorBeans.size() > 0) {
					editCharge.setText(mAnchorBeans.get(position).getCostAmount() + "/聊币");
					costBean = mAnchorBeans.get(position);
					anchorTypeCostForLiveID = mAnchorBeans.get(position).getId();
					KLog.d("devuser", "id=======" + anchorTypeCostForLiveID);

				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});

		getUserType();

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCostLive();
			}
		});

	}

	/**
	 * 获得用户主播类型信息
	 */
	private void getUserType() {

		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userID);
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_UPDATE_ANCHOR_TYPE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// An empty body or "{}" counts as no anchor data and only shows an error toast.
				String date = ResponseUtil.parseData(bytes);
				KLog.json(date);
				if (!TextUtils.isEmpty(date) && !date.equals("{}")){

					anchorBean = new Gson().fromJson(date, AnchortypeBean.class);

					editCharge.setText(anchorBean.getCostAmountForLive() + "/聊币");

					// The tier request is chained here because it needs the anchor type's number
					// from this response.
					getCostList(anchorBean.getNo());
				}else {
					ToastUtils.showToast(EditChargeStandard.this,"数据异常，请稍后重试！");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtils.showToast(EditChargeStandard.this,"网络请求失败，请稍后重试！");
			}
		});

	}

	/**
	 * 获得费用等级列表
	 */
	private void getCostList(String anchorType){

		RequestParams params = ParamsUtil.getParams(this);
		params.put("anchorType", anchorType);
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_UPDATE_COST_FOR_LIVE_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String date = ResponseUtil.parseData(bytes);
				KLog.json(date);

				// An empty or "[]" response leaves the wheel untouched and shows no toast.
				if (!TextUtils.isEmpty(date) && !date.equals("[]")) {

					List<AnchorCostBean> anchorBeans = new Gson().fromJson(date,new TypeToken<ArrayList<AnchorCostBean>>(){}.getType());
					if (anchorBeans.size() != 0){
						// The list is assigned before the adapter is set, so the listener reads
						// the same list the wheel displays.
						mAnchorBeans = anchorBeans;
						wheelAdapter = new WheelNumAdapter(EditChargeStandard.this,mAnchorBeans);
						editWheel.setAdapter(wheelAdapter);
						editWheel.setSelection(0,true);
						editWheel.setUnselectedAlpha(0.4f);
						((WheelTextView)editWheel.getSelectedView()).setTextColor(getResources().getColor(R.color.color_7c40fd));

						// Puts the user's current price back on the label and clears the tier picked
						// by positioning the wheel on the first tier, once the wheel's posted report
						// of that tier has run.
						editWheel.post(new Runnable() {
							@Override
							public void run() {
								if (anchorBean != null){
									editCharge.setText(anchorBean.getCostAmountForLive() + "/聊币");
								}
								anchorTypeCostForLiveID = "";
								costBean = null;
							}
						});
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtils.showToast(EditChargeStandard.this,"网络请求失败，请稍后重试！");
			}
		});
	}

	private void updateCostLive(){

		// Without a tier chosen since the list loaded, the screen closes without sending a
		// request.
		if (TextUtils.isEmpty(anchorTypeCostForLiveID)){
			finish();
		}else{
			RequestParams params = ParamsUtil.getParams(this);
			params.put("userID", userID);
			params.put("anchorTypeCostForLiveID",anchorTypeCostForLiveID);
			KLog.d("devuser","id=======" + anchorTypeCostForLiveID);
			ParamsUtil.reinforceParams(this, params);
			HttpUtil.post(UrlConstants.POST_UPDATE_COST_FOR_LIVE, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String date = ResponseUtil.parseData(bytes);
					KLog.json(date);

					if (!TextUtils.isEmpty(date)){

						try {
							JSONObject object = new JSONObject(date);
							// State 0 means the tier does not exist, 1 means success, and any
							// other value is a failure; only success closes the screen.
							int state = object.getInt("state");
							if (state == 0){
								ToastUtils.showToast(EditChargeStandard.this,"不存在该级别收费");
							}else if (state == 1){
								ToastUtils.showToast(EditChargeStandard.this,"修改成功");
								// costBean is the tier last chosen on the wheel; its amount is
								// copied into the cached user's anchor type info when that info
								// exists.
								if (costBean != null){
									if (Constants.getUserData(EditChargeStandard.this).getAnchorTypeInfo() != null){
										Constants.getUserData(EditChargeStandard.this).getAnchorTypeInfo().setCostAmountForLive(costBean.getCostAmount());
									}
								}
								finish();
							}else{
								ToastUtils.showToast(EditChargeStandard.this,"修改失败，请稍后重试");
							}
						} catch (JSONException e) {
							// A malformed response is only logged, so the screen stays open with
							// no toast.
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					ToastUtils.showToast(EditChargeStandard.this,"网络请求失败，请稍后重试！");
				}
			});
		}

	}
}
