/*
 * Searches users by keyword and shows the results in a pull-to-refresh list that grows page by
 * page. The keyboard search action and the search button both reset to page 1 and call
 * searchUsers. Pulling the list first moves pageIndex forward. The response handlers then either
 * replace or append to sdatas, which the adapter shares, and move pageIndex back when a later page
 * brings nothing. Tapping a row opens that user's profile and waits for a result; a reported
 * relation change is remembered so the back key can pass it on to the caller.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.SearchPeopleAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.RequestCode;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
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

import org.apache.http.Header;

public class SearchUsersActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	private String TAG = getClass().getSimpleName();
	private PullToRefreshListView searchList;
	private EditText searchEdit;
	private TextView tvSearch;
	/**
	 * Backing list owned by this activity and handed to the adapter, so every change here must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<UserData> sdatas;
	private SearchPeopleAdapter sadapter;
	/**
	 * One-based page number sent to the server; a pull moves it forward, and it moves back when
	 * that page brings nothing or fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	/**
	 * Set once a profile opened from here reports a changed relation; read only when the back key
	 * closes this screen.
	 */
	private boolean changeFocus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchusers);
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		showTitleBar(false);
		setConttentBg(R.color.white);
		searchList = (PullToRefreshListView) findViewById(R.id.search_list);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		// The box starts empty, so the right-hand button begins as a cancel action that closes the
		// screen.
		tvSearch.setOnClickListener(cancleListener);
		sdatas = new ArrayList<UserData>();
		sadapter = new SearchPeopleAdapter(SearchUsersActivity.this, sdatas);
		searchList.setAdapter(sadapter);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setOnEditorActionListener(this);

		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				PreferencesUtils.getString(
						SearchUsersActivity.this, "userID", "");
				// List positions run one ahead of sdatas, so position 1 reads sdatas.get(0).
				long id = sdatas.get(position - 1).getId();
				Intent intent = new Intent(SearchUsersActivity.this,
						UserDataActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent,
						RequestCode.SEARCHUSER_TO_OTHERDATA);
			}
		});
		searchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advance before the request so the next page is fetched; the response handlers
				// move it back if that page is empty or fails.
				pageIndex++;
				searchUsers(searchEdit.getText().toString().trim());
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// This is the length the text will have after the edit. Deleting the only
				// character of "a" gives 1 - 1 + 0 = 0, which turns the button back into cancel;
				// any non-zero length makes it a search button.
				if (s.length() - count + after == 0) {
					tvSearch.setText("取消");
					tvSearch.setOnClickListener(cancleListener);
				} else {
					tvSearch.setText("搜索");
					tvSearch.setOnClickListener(searchListener);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private View.OnClickListener cancleListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchUsersActivity.this.finish();
		}
	};
	private View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				// A new search starts over, so the success handler clears the old rows instead of
				// appending.
				pageIndex = 1;
				searchUsers(searchEdit.getText().toString().trim());
			} else {
				searchEdit.setText("");
				ToastUtils.showToast(SearchUsersActivity.this, "搜索内容不能为空");
			}
		}
	};

	private void searchUsers(String keyword) {
		// Also ends a pending pull; otherwise the refresh indicator keeps spinning when the box is
		// blank.
		if (TextUtils.isEmpty(keyword)) {
			searchEdit.setText("");
			ToastUtils.showToast(this, "搜索内容不能为空");
			searchList.onRefreshComplete();
			return;
		}
		LoadingDialogUtil.showLoadingDialog(SearchUsersActivity.this,
				"获取数据中...");
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", PreferencesUtils.getString(this, "userID"));
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("keyword", keyword);
		params.put("latitude", Double.valueOf(Constants.Location.lat));
		params.put("longitude", Double.valueOf(Constants.Location.lng));
		// Called after all search fields are set, so it works on the complete parameter set.
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_SEARCH_USER, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialogUtil.dismissDialog();
						String data = ResponseUtil.parseData(responseBody);
						searchList.onRefreshComplete();
						// An empty body or empty object means no matches. On page 1 only a notice
						// is shown; on a later page pageIndex steps back so the next pull asks for
						// the same page again.
						if (data.equals("") || data.equals("{}")) {
							if (pageIndex == 1) {
								CommonUtils.showToast(
										SearchUsersActivity.this, "没有发现一个YO趣的信息呢");
							} else {
								pageIndex--;
								CommonUtils.showToast(
										SearchUsersActivity.this, "没有更多啦~");
							}
							return;
						}
						KLog.json(data);

						Gson gson = new Gson();
						ArrayList<UserData> moreSearch = gson.fromJson(data,
								new TypeToken<ArrayList<UserData>>() {
								}.getType());

						// Page 1 replaces the list and later pages append, e.g. page 2 adds up to
						// fifteen more rows after the first fifteen.
						if (pageIndex == 1) {
							sdatas.clear();
						}
						sdatas.addAll(moreSearch);

						sadapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed later page is undone, e.g. 3 back to 2, and the rows already
						// shown stay; a failed first page empties the list.
						if (pageIndex != 1) {
							pageIndex--;
						} else {
							sdatas.clear();
						}
						LoadingDialogUtil.dismissDialog();
						sadapter.notifyDataSetChanged();
						searchList.onRefreshComplete();
						CommonUtils.showToast(SearchUsersActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});

	}

	// 搜索
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			pageIndex = 1;
			searchUsers(searchEdit.getText().toString().trim());
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no Intent are ignored entirely, and the base class never sees them.
		if (data != null) {
			if (data.getBooleanExtra("changeRelation", false)) {
				changeFocus = true;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// A result is set for the caller only after a remembered relation change; otherwise
			// none is set.
			if (changeFocus) {
				Intent intent = new Intent();
				intent.putExtra("changeFocus", changeFocus);
				setResult(ResultCode.SEARCHUSER_TO_RELATIONSLIST, intent);
			}
			AppManager.getInstance().removeFromStask(SearchUsersActivity.this);
			finish();
			// The screen is already finishing, so the key is reported as not handled.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
