/*
 * Shows paged live-task records for the stored user in a pull-to-refresh list. The "tab" argument
 * picks between two endpoints. onViewCreated reads the tab, builds the list and adapter, then
 * loads page 1. Pull-down resets pageIndex to 1, and pull-up raises it before calling loadData.
 * Page 1 replaces the list, later non-empty pages are appended, and empty or failed later pages
 * step pageIndex back.
 */
package cn.drabefen.beautychat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.LiveTaskRecordAdapter;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.LiveTaskRecordBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LiveTaskRecordFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView pullListView;

	private LiveTaskRecordAdapter mLiveAdapter;

	private String userId;
	private int userState;
	private String URLDATA = UrlConstants.LIVE_TASK_LIST;

	private int pageSize = 10;
	private int pageIndex = 1;

	/**
	 * This default is overwritten in onViewCreated by the "tab" argument.
	 */
	String tab = "send.LiveTaskRecordFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_task_record, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tab = getArguments().getString("tab");
		initView(view);
		loadData();
	}

	private void initView(View view) {
		// A missing stored user id is sent as an empty string.
		userId = PreferencesUtils.getString(getActivity(), "userID", "");
		userState = PreferencesUtils.getInt(getActivity(), "reviewState", 1);

		 pullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
	 	 pullListView.setOnRefreshListener(this);
		mLiveAdapter = new LiveTaskRecordAdapter(getActivity());
		pullListView.setAdapter(mLiveAdapter);

	}

	/**
	 * A "receiver.FragmentRecommend" tab requests LIVE_TASK_LIST, and any other tab requests
	 * LIVE_FROM_TASK_LIST. The choice is made again on every call, so it always follows the
	 * current tab.
	 */
	private void loadData() {

		// 根据tab选择请求地址
		if(tab.equals("receiver.FragmentRecommend")){
			URLDATA = UrlConstants.LIVE_TASK_LIST;
		}else{
			URLDATA = UrlConstants.LIVE_FROM_TASK_LIST;
		}

		RequestParams params = ParamsUtil.getParams(getActivity());
		params.put("userID", userId);
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
        ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(URLDATA, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				// The pull indicator is ended here once for both success and failure, so neither
				// handler has to end it.
				super.onFinish();

				pullListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = ResponseUtil.parseData(arg2);

				KLog.json(json);
				// An empty body leaves the list as it is and steps a raised page index back.
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					List<LiveTaskRecordBean> tasksBean = gson.fromJson(json,
							new TypeToken<ArrayList<LiveTaskRecordBean>>() {
							}.getType());
					// Page 1 replaces the list even when the array is empty. A later page that
					// comes back empty steps pageIndex back, so the next pull-up requests that
					// page again.
					if(pageIndex == 1) {
						mLiveAdapter.setData(tasksBean);
					}else {
						if(tasksBean.size()==0){
							pageIndex--;
							ToastUtils.showToast(getActivity(), "没有更多数据");
						}else {
							mLiveAdapter.addMoreData(tasksBean);
						}
					}

				} else if (pageIndex > 1) {
					pageIndex--;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A toast is shown; a failed later page steps pageIndex back so the next pull-up retries it.
				if (pageIndex > 1) {
					pageIndex--;
				}
				ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex=1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, from page 2 this requests page 3. An empty or failed reply returns
		// pageIndex to 2.
		pageIndex++;
		loadData();
	}

}
