/*
 * Lists one user's past live sessions in a pull-to-refresh list, paged ten at a time from the
 * live-record endpoint. init reads the "userId" argument, attaches the adapter and listeners, and
 * loads page 1. Pull-down resets pageIndex to 1, and pull-up raises it before calling
 * getLivingRecordList. That method replaces the list for page 1, appends later pages, and steps
 * pageIndex back after an empty or failed page. Tapping a record with a video opens it in
 * PlayVideoActivity.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.PlayVideoActivity;
import cn.drabefen.beautychat.adapter.WishLiveRecordsAdapter;
import cn.drabefen.beautychat.bean.LivingRecordBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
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

import org.apache.http.Header;

/**
 * 直播记录
 */

public class LiveRecordsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private WishLiveRecordsAdapter wishDeatilAdapter;

	private PullToRefreshListView recordList;

	private String TAG = getClass().getSimpleName();

	private long userId;

	/**
	 * The index of the last page requested. It is kept at 1 or more by every branch that lowers
	 * it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_userdata_live_records, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

	private void init(View view) {
		// An absent "userId" reads as 0. getArguments must be non-null, so this fragment expects
		// arguments to be set before it is shown.
		userId = getArguments().getLong("userId", 0);
		recordList = (PullToRefreshListView) view.findViewById(R.id.recordList);

		wishDeatilAdapter = new WishLiveRecordsAdapter(getActivity());

		recordList.setOnRefreshListener(this);
		recordList.setOnItemClickListener(this);
		recordList.setAdapter(wishDeatilAdapter);

		addListner();
		getLivingRecordList();
	}

	//获取直播记录
	private void getLivingRecordList() {
		RequestParams params = ParamsUtil.getParams(getActivity());

		params.put("userID", userId);// 欲查询用户 ID
		// Page size and page index are sent as strings, while userID goes as a long.
		params.put("pageSize", "" + pageSize);// 页大小
		params.put("pageIndex", "" + pageIndex);//页标数据
        ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(UrlConstants.LIVING_RECORD_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The pull indicator is ended before parsing, so it stops even if the body turns
				// out to be empty.
				recordList.onRefreshComplete();
				String json = ResponseUtil.parseData(arg2);
				KLog.json("recordtag",json);
				// An empty body leaves the list as it is and steps a raised page index back.
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					ArrayList<LivingRecordBean> tmpdatas = gson.fromJson(json, new TypeToken<ArrayList<LivingRecordBean>>() {
					}.getType());
					// Page 1 always replaces the list, even with an empty array. On a later page,
					// an empty array means no more data: pageIndex is stepped back and a toast is
					// shown.
					if(pageIndex == 1){
						wishDeatilAdapter.setData(tmpdatas);
					}else{
						if(tmpdatas.size()==0){
							pageIndex--;
							ToastUtils.showToast(getActivity(), "没有更多数据");
						}else {
							wishDeatilAdapter.addMoreData(tmpdatas);
						}

					}

				} else if (pageIndex > 1) {
					pageIndex--;
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Failure ends the indicator and steps a raised page index back.
				recordList.onRefreshComplete();
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		});
	}

	private void addListner() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		pageIndex=1;
		getLivingRecordList();
	}

	//上拉拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after page 1 this requests page 2. If page 2 returns an empty array,
		// pageIndex goes back to 1, so the next pull-up asks for page 2 again.
		pageIndex ++;
		getLivingRecordList();
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The click position is taken as one ahead of the adapter index, so list position 1 reads
		// adapter item 0.
		LivingRecordBean model =  (LivingRecordBean) wishDeatilAdapter.getItem(position-1);
		if (wishDeatilAdapter != null) {
			if (model != null ) {
				String videoUrl = model.getVideoSrc();
				String toUserID = model.getUserID();
				String liveRecordID = model.getId();
				// Only records with a non-empty video URL open the player. The owner's user id and
				// the record id are passed along with the URL.
				if (!TextUtils.isEmpty(videoUrl)) {
					Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
					intent.putExtra("video_url", videoUrl);
					intent.putExtra("toUserID",toUserID);
					intent.putExtra("liveRecordID",liveRecordID);
					startActivity(intent);
				}
			}
		}

	}
}
