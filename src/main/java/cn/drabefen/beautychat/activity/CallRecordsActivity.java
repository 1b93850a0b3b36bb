/*
 * Lists the user's one-to-one call records page by page in a pull-to-refresh list and lets the
 * user delete one record or all of them. getCallRecordsList fetches the page in pageIndex,
 * replacing the list for page 1 and appending otherwise; pull-down resets the page and pull-up
 * advances it. A long press stores the record in deleteData and sets type to TYPE_ITEM, while the
 * title bar's clear button sets TYPE_ALL. Both open the shared WarningDialog, whose confirm button
 * reads type to choose between deleteRecordData and deleteRecordAll, and the delete callbacks
 * update oneToOneDatas in place.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.CallRecordAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.LiveOneToOneData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.view.WarningDialog;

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
 * 通话记录
 * 
 */
public class CallRecordsActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = getClass().getSimpleName();
	private PullToRefreshListView dList;
	private ImageView imgEmpty;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
	 * so the adapter keeps seeing the same list.
	 */
	private ArrayList<LiveOneToOneData> oneToOneDatas;
	private CallRecordAdapter recordAdapter;
	/**
	 * 1-based page number sent with each request; pageSize 30 is how many records one page asks
	 * for.
	 */
	private int pageIndex = 1;
	private int pageSize = 30;
	
	private WarningDialog warningDialog;
	/**
	 * Starts at -1 and is set just before showDeleteWarning; the dialog's confirm handler reads it
	 * at tap time, so it holds the choice of the latest opening.
	 */
	private int type = -1;//1：单条删除；0：全部;
	/**
	 * Record chosen by the last long press; the single-delete success handlers remove exactly this
	 * object from the list.
	 */
	private LiveOneToOneData deleteData;
	private final int TYPE_ITEM = 1;
	private final int TYPE_ALL = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		setGlobalTitle("通话记录");
		setGlobalRightImageBtnImgRes(R.drawable.msg_clear_icon);
		dList = (PullToRefreshListView) findViewById(R.id.b_listview);
		imgEmpty = (ImageView)findViewById(R.id.imgEmpty);
		
		oneToOneDatas = new ArrayList<LiveOneToOneData>();
		recordAdapter = new CallRecordAdapter(this, oneToOneDatas);
		dList.setAdapter(recordAdapter);
		
		dList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, so the response replaces the list.
				pageIndex = 1;
				getCallRecordsList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; if it comes back empty or fails, the callbacks
				// step pageIndex back by one.
				pageIndex++;
				getCallRecordsList();
			}
		});
		
		getCallRecordsList();
		
		dList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				long userid;
				// Positions count one row ahead of the data, so arg2 - 1 indexes oneToOneDatas,
				// and position 1 is the first record. When the record's userID is the current
				// user, the user placed the call and the profile opened is the other party in
				// toUserInfo; otherwise it is the caller in userInfo.
				if (oneToOneDatas.get(arg2 - 1).getUserID().equals(PreferencesUtils.getString(CallRecordsActivity.this, "userID"))) {
					userid = oneToOneDatas.get(arg2 - 1)
							.getToUserInfo().getId();
				} else {
					userid = oneToOneDatas.get(arg2 - 1)
							.getUserInfo().getId();
				}
				// An id of 0 opens no profile.
				if (userid != 0) {
					startActivity(new Intent(
									CallRecordsActivity.this,
									UserDataActivity.class)
									.putExtra("id", userid));
				}
			}
		});
		
		// Set on the inner ListView from getRefreshableView; returning true consumes the press, so
		// the item click does not also fire.
		dList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				deleteData = oneToOneDatas.get(arg2 - 1);
				type = TYPE_ITEM;
				showDeleteWarning();
				
				return true;
			}
		});

	}
	
	private void showDeleteWarning(){
		// Built once and reused; its listener reads type and deleteData when tapped, not when
		// created, so later openings act on the current choice.
		if (warningDialog == null) {
			warningDialog = new WarningDialog(this,
					R.style.BaseDialogTheme1,
					new BasicDialogListener() {

						@Override
						public void onDialogItemClick(View v) {
							switch (v.getId()) {
							case R.id.confirm:
								if(type == TYPE_ITEM){
									deleteRecordData(deleteData);
								}else{
									deleteRecordAll();
								}
								
								break;
							}
							warningDialog.dismiss();
						}

					});
		}
		
		warningDialog.show();
		
		// Labels are set on every opening because the same dialog serves both single and full
		// deletion.
		if(type == TYPE_ITEM){
			warningDialog.tip.setText("即将删除该条记录");
		}else{
			warningDialog.tip.setText("即将删除所有通话记录");
		}
		
		warningDialog.confirm.setText("确定");
		warningDialog.cancel.setText("取消");
	}

	private void deleteRecordData(LiveOneToOneData data){
		// Calls the user placed go to the outgoing endpoint and all others to the incoming one;
		// both send the record id.
		if (data.getUserID().equals(
				PreferencesUtils.getString(this, "userID", ""))) {

			deleteRecordOut(data.getId());

		} else {
			deleteRecordIn(data.getId());
		}
	}

	/*
	 * 监听按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.base_right_lay:
			type = TYPE_ALL;
			showDeleteWarning();
			
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg = false;
		// Back unregisters from AppManager and finishes; every other key returns false without
		// calling super, so this method leaves it unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().removeFromStask(this);
			finish();
			flg = true;
		}
		return flg;
	}
	
	public void getCallRecordsList() {
		String userId = PreferencesUtils.getString(this, "userID", "");

		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		params.put("pageIndex", pageIndex);
		// Captured at request time so the callback decides between replacing and appending by the
		// page that was asked for, even if pageIndex changes before the response arrives.
		final int requestedPage = pageIndex;
		params.put("pageSize", pageSize);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_CALL_RECORDS_LIST, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								LoadingDialogUtil.dismissDialog();
								dList.onRefreshComplete();
								String content = ResponseUtil.parseData(arg2);
								KLog.json(content);
								if (!content.equals("") && !content.equals("{}")) {
									// An abnormal session state sends the user to log in again
									// instead of parsing records.
									if(UnusuallyStateUtil.isUnusuallyState(content)){
										UnusuallyStateUtil.reLogin(CallRecordsActivity.this, content);
										
									}else{
									Gson gson = new Gson();
									ArrayList<LiveOneToOneData> datas = gson.fromJson(content,new TypeToken<ArrayList<LiveOneToOneData>>() {}.getType());
									// Page 1 replaces the list; with pageSize 30, page 2 appends
									// records 31 to 60 after the first 30.
									if(requestedPage == 1){
										oneToOneDatas.clear();
									}
									oneToOneDatas.addAll(datas);
									recordAdapter.notifyDataSetChanged();
									}
								} else {
									// An empty body on page 1 means there are no records, so the
									// empty image is shown. On a later page it means the end was
									// reached, so pageIndex steps back, for example from 3 to 2,
									// and the next pull-up asks for page 3 again.
									if (pageIndex == 1) {
										dList.setEmptyView(imgEmpty);
										oneToOneDatas.clear();
										recordAdapter.notifyDataSetChanged();
									} else {
										CommonUtils.showToast(CallRecordsActivity.this, "没有更多啦~");
										pageIndex--;
									}
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								LoadingDialogUtil.dismissDialog();
								dList.onRefreshComplete();
								CommonUtils.showToast(CallRecordsActivity.this,
										"网络请求失败，请稍后重试！");
								// Steps pageIndex back so that a repeated pull-up requests the
								// page that failed.
								pageIndex--;
							}
						});
	}
	
	/**
	 * Deletes a call the current user placed. On state 1 the record in deleteData is removed
	 * locally; otherwise a failure toast shows and the list is untouched.
	 */
	public void deleteRecordOut(String liveOneToOneID){
		String userId = PreferencesUtils.getString(this, "userID", "");

		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		params.put("liveOneToOneID", liveOneToOneID);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_DELETE_RECORD_FROM, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								LoadingDialogUtil.dismissDialog();
								String content = ResponseUtil.parseData(arg2);
								try {
									JSONObject object = new JSONObject(content);
									// A body that is not JSON, or that lacks an int "state", is
									// only logged and leaves the list as it was.
									if(object.getInt("state")==1){
										oneToOneDatas.remove(deleteData);
										recordAdapter.notifyDataSetChanged();
										CommonUtils.showToast(CallRecordsActivity.this,	"已删除！");
										
									}else{
										CommonUtils.showToast(CallRecordsActivity.this, "操作失败，请稍后重试！");
									}
									
								} catch (JSONException joe) {
									joe.printStackTrace();
								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								LoadingDialogUtil.dismissDialog();
								CommonUtils.showToast(CallRecordsActivity.this,"网络请求失败，请稍后重试！");
								
							}
						});
	}
	
	/**
	 * Same flow as deleteRecordOut, but against the endpoint for calls the user received.
	 */
	public void deleteRecordIn(String liveOneToOneID){
		String userId = PreferencesUtils.getString(this, "userID", "");

		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		params.put("liveOneToOneID", liveOneToOneID);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_DELETE_RECORD_TO, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								LoadingDialogUtil.dismissDialog();
								String content = ResponseUtil.parseData(arg2);
								try {
									JSONObject object = new JSONObject(content);
									if(object.getInt("state")==1){
										oneToOneDatas.remove(deleteData);
										recordAdapter.notifyDataSetChanged();
										CommonUtils.showToast(CallRecordsActivity.this,	"已删除！");
										
									}else{
										CommonUtils.showToast(CallRecordsActivity.this, "操作失败，请稍后重试！");
									}
									
								} catch (JSONException joe) {
									joe.printStackTrace();
								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								LoadingDialogUtil.dismissDialog();
								CommonUtils.showToast(CallRecordsActivity.this,"网络请求失败，请稍后重试！");
								
							}
						});
	}
	
	/**
	 * Deletes all of the user's records on the server; state 1 clears the local list in place, and
	 * any other state only shows a toast.
	 */
	public void deleteRecordAll(){
		String userId = PreferencesUtils.getString(this, "userID", "");

		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_DELETE_RECORD_ALL, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								LoadingDialogUtil.dismissDialog();
								String content = ResponseUtil.parseData(arg2);
								try {
									JSONObject object = new JSONObject(content);
									if(object.getInt("state")==1){
										oneToOneDatas.clear();
										recordAdapter.notifyDataSetChanged();
										CommonUtils.showToast(CallRecordsActivity.this,	"已删除！");
										
									}else{
										CommonUtils.showToast(CallRecordsActivity.this, "操作失败，请稍后重试！");
									}
									
								} catch (JSONException joe) {
									joe.printStackTrace();
								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								LoadingDialogUtil.dismissDialog();
								CommonUtils.showToast(CallRecordsActivity.this,"网络请求失败，请稍后重试！");
								
							}
						});
	}

}
