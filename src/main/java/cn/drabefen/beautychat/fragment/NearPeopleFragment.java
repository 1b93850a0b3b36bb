/*
 * Shows a paged, pull-to-refresh list of users fetched from the server, filtered by gender, period
 * and the coordinates stored in Constants.Location. onViewCreated loads page 1 once. Pulling down
 * re-reads the location through the app-wide location client and then reloads page 1, while
 * pulling up requests the next page and appends it. Filter dialog clicks arrive through
 * onDialogItemClick, which updates gender and period and, on confirm, reloads page 1. All these
 * paths share pageIndex, and the response handler uses it to choose between replacing and
 * appending, stepping it back after an empty later page or a failure.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.adapter.NearPeopleAdapter;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.interfaces.DialogDismissListener;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.TimeAndLoactionUtil;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.view.PeopleFilterDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class NearPeopleFragment extends Fragment implements BasicDialogListener {

	private String TAG = getClass().getSimpleName();

	private NearPeopleAdapter uAdapter;
	private PullToRefreshListView peopleList;
	private ArrayList<UserData> udatas;
	/**
	 * 1-based number of the last page requested. The response handler reads this field, not the
	 * argument passed to getUsers, to decide between replacing and appending.
	 */
	private int pageIndex = 1;
	private int pageSize = 6;
	/**
	 * Filter values sent with every request. They default to all genders and period b, and
	 * onDialogItemClick rewrites them.
	 */
	private String gender = "all";
	private String period = "b";
	/**
	 * Must be set before the filter dialog's clicks reach onDialogItemClick, which toggles the
	 * dialog's option views directly.
	 */
	private PeopleFilterDialog fpDialog;
	/**
	 * Must be set before cancel or confirm is clicked, since both call needDismiss on it.
	 */
	public DialogDismissListener dismissListener;
	/**
	 * Kept so refresh can unregister the previous listener before adding a new one. Without that,
	 * each earlier pull-down would leave a listener that reloads page 1 on every location fix.
	 */
	private BDLocationListener locationListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_people, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		peopleList = (PullToRefreshListView) view
				.findViewById(R.id.np_listview);

		// The adapter holds this same list, so changes to udatas appear after
		// notifyDataSetChanged.
		udatas = new ArrayList<UserData>();

		uAdapter = new NearPeopleAdapter(getActivity(), udatas);
		peopleList.setAdapter(uAdapter);

		// The first load uses whatever coordinates Constants.Location already holds; only a
		// pull-down updates them.
		getUsers(pageIndex, pageSize, gender, period);

		peopleList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request. The response handler steps it back if
						// the page is empty or the request fails, so the next pull-up asks for the
						// same page again.
						pageIndex++;
						getUsers(pageIndex, pageSize, gender, period);

					}
				});

		peopleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long itemId) {
				// Subtracts one from the row position to index udatas, so the code expects exactly
				// one list row before the data rows.
				long id = udatas.get(position - 1).getId();
				Intent intent = new Intent(getActivity(),
						UserDataActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取用户列表
	 */
	private void getUsers(int mpageIndex, int mpageSize, String mgender,
			String mperiod) {
		LoadingDialogUtil.showLoadingDialog(getActivity(), "获取数据中...");
		RequestParams params = ParamsUtil.getParams(getActivity());
		String userId = PreferencesUtils.getString(getActivity(), "userID");
		params.put("userID", userId);
		params.put("pageIndex", mpageIndex);
		params.put("pageSize", mpageSize);
		params.put("gender", mgender);
		params.put("period", mperiod);
		params.put("latitude", Constants.Location.lat);
		params.put("longitude", Constants.Location.lng);
		ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(UrlConstants.POST_GET_USER_LIST, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialogUtil.dismissDialog();

						String json = ResponseUtil.parseData(responseBody);

						// An empty body or "{}" means no users. Page 1 empties the list; a later
						// page steps pageIndex back. For example, a pull-up from page 3 requests
						// page 4, and if that comes back empty, pageIndex returns to 3.
						if (json.equals("") || json.equals("{}")) {
							if (pageIndex == 1) {
								udatas.clear();
								uAdapter.notifyDataSetChanged();
								CommonUtils
										.showToast(getActivity(), "未获取到任何信息~");
							} else {
								pageIndex--;
								CommonUtils.showToast(getActivity(), "没有更多咯~");
							}
							peopleList.onRefreshComplete();
						} else {
							// Responses flagged by UnusuallyStateUtil are handed to reLogin, and
							// the list is left unchanged.
							if (UnusuallyStateUtil.isUnusuallyState(json)) {
								UnusuallyStateUtil.reLogin(getActivity(), json);
							} else {
								Gson gson = new Gson();
								ArrayList<UserData> datas = gson.fromJson(json,
										new TypeToken<ArrayList<UserData>>() {
										}.getType());

								// Page 1 replaces the current rows; later pages are appended.
								if (pageIndex == 1) {
									udatas.clear();
								}
								udatas.addAll(datas);
								uAdapter.notifyDataSetChanged();
								peopleList.onRefreshComplete();

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialogUtil.dismissDialog();
						// Undoes the pull-up increment so the same page is requested next time.
						pageIndex--;
						CommonUtils.showToast(getActivity(),
								"网络请求失败，请稍后重试！");
						peopleList.onRefreshComplete();

					}
				});

	}

	/**
	 * 处理筛选对话框的点击
	 */
	@Override
	public void onDialogItemClick(View view) {
		switch (view.getId()) {
		case R.id.filter_np_sex_boy:
			// Each set of three options behaves as a radio group: selecting one clears the other
			// two. Gender is sent as m, f or all.
			fpDialog.np_sex_boy.setSelected(true);
			fpDialog.np_sex_girl.setSelected(false);
			fpDialog.np_sex_all.setSelected(false);
			gender = "m";
			break;

		case R.id.filter_np_sex_girl:
			fpDialog.np_sex_girl.setSelected(true);
			fpDialog.np_sex_boy.setSelected(false);
			fpDialog.np_sex_all.setSelected(false);
			gender = "f";
			break;

		case R.id.filter_np_sex_all:
			fpDialog.np_sex_boy.setSelected(false);
			fpDialog.np_sex_girl.setSelected(false);
			fpDialog.np_sex_all.setSelected(true);
			gender = "all";
			break;

		// The period buttons map to d, c and b; b is also the field's default.
		case R.id.filter_np_period_day:
			fpDialog.np_period_day.setSelected(true);
			fpDialog.np_period_week.setSelected(false);
			fpDialog.np_period_all.setSelected(false);
			period = "d";
			break;

		case R.id.filter_np_period_week:
			fpDialog.np_period_day.setSelected(false);
			fpDialog.np_period_week.setSelected(true);
			fpDialog.np_period_all.setSelected(false);
			period = "c";
			break;

		case R.id.filter_np_period_all:
			fpDialog.np_period_day.setSelected(false);
			fpDialog.np_period_week.setSelected(false);
			fpDialog.np_period_all.setSelected(true);
			period = "b";
			break;

		// Cancel closes the dialog without reloading, but any gender or period already tapped
		// stays in the fields and applies to the next request.
		case R.id.filter_np_cancel:
			dismissListener.needDismiss();
			break;

		case R.id.filter_np_confirm:
			// Resets to page 1 so the response replaces the list instead of appending to it.
			pageIndex = 1;
			getUsers(pageIndex, pageSize, gender, period);
			dismissListener.needDismiss();
			break;

		default:
			break;
		}

	}

	// 返回页面顶端
	public void goTop() {
		ListView mlist = peopleList.getRefreshableView();
		// Turning stack-from-bottom on and then off makes the ListView lay out again from its
		// first row, which brings the list back to the top.
		if (!mlist.isStackFromBottom()) {
			mlist.setStackFromBottom(true);
		}
		mlist.setStackFromBottom(false);
	}

	// 刷新
	private void refresh() {
		// The list reloads only after a location callback. The dialog shown here stays up until
		// the response in getUsers dismisses it.
		LoadingDialogUtil.showLoadingDialog(getActivity(), "获取数据中...");
		// 百度地图定位，坐标参数
		WBApplication.mLocationClient.start();
		if (locationListener != null) {
			WBApplication.mLocationClient.unRegisterLocationListener(locationListener);
		}
		locationListener = new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {
						// Type 62 zeroes the stored coordinates and leaves the client running. Any
						// other type stores latitude, longitude and city, records them through
						// TimeAndLoactionUtil and stops the client.
						if (location.getLocType() == 62) {
							Constants.Location.lat = 0;
							Constants.Location.lng = 0;
						} else {
							Constants.Location.lat = location.getLatitude();
							Constants.Location.lng = location.getLongitude();
							Constants.Location.cityName = location.getCity();

							TimeAndLoactionUtil.updateLocation(getActivity());
							TimeAndLoactionUtil.updateTime(getActivity());
							WBApplication.mLocationClient.stop();
						}
						Log.d("---->lat:lng", Constants.Location.lat + ":"
								+ Constants.Location.lng);
						// Either way, page 1 is reloaded with the coordinates now held in
						// Constants.Location.
						pageIndex = 1;
						getUsers(pageIndex, pageSize, gender, period);

					}
				};
		WBApplication.mLocationClient.registerLocationListener(locationListener);
	}

}
