/*
 * Lists comments for one wish in a pull-to-refresh list, 15 per page, and lets a comment be
 * deleted after confirmation. getComments posts the current pageIndex. Pull-down resets it to 1
 * and pull-up increments it. In the response, page 1 replaces the list and later pages append,
 * while an empty response or a failure moves pageIndex back one. A successful delete reloads from
 * page 1. The adapter holds the same list object, so every change is made in place and followed by
 * notifyDataSetChanged.
 */
package cn.drabefen.beautychat.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.CommetsAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.CommentData;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends BaseActivity {

	private String TAG = this.getClass().getSimpleName();
	private PullToRefreshListView cList;
	private ArrayList<CommentData> cDatas;
	private CommetsAdapter cAdapter;
	/**
	 * pageIndex is 1-based and names the page the next request will ask for.
	 */
	private int pageIndex = 1, pageSize = 15;

	public String wishId;

	private String TITLE = "查看评论";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);

		AppManager.getInstance().addActivity(this);

		init();

	}

	private void init() {

		setGlobalTitle(TITLE);

		cList = (PullToRefreshListView) findViewById(R.id.comments_listview);
		cDatas = new ArrayList<CommentData>();
		cAdapter = new CommetsAdapter(this, cDatas);
		cList.setAdapter(cAdapter);

		// Read before the first load because every list and delete request sends it.
		wishId = this.getIntent().getStringExtra("wishID");

		getComments();

		cList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				pageIndex = 1;

				getComments();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Incremented before the request; an empty or failed response undoes it.
				pageIndex++;
				getComments();

			}
		});

	}

	private void getComments() {

		// Both callbacks dismiss this dialog.
		LoadingDialogUtil.showLoadingDialog(this, "获取评论中...");

		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID",
				PreferencesUtils.getString(CommentsActivity.this, "userID"));
		params.put("pageIndex", pageIndex);
		// Captured so the response decides between clear and append by the page it actually asked
		// for, even if pageIndex moves before it returns.
		final int requestedPage = pageIndex;
		params.put("pageSize", pageSize);
		params.put("wishID", wishId);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_WISH_COMMENT_LIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						LoadingDialogUtil.dismissDialog();

						String json = ResponseUtil.parseData(arg2);
						// An empty body or "{}" means this page has no comments.
						if (!json.equals("") && !json.equals("{}")) {
							if (UnusuallyStateUtil.isUnusuallyState(json)) {
								UnusuallyStateUtil.reLogin(
										CommentsActivity.this, json);
							} else {
								Gson gson = new Gson();

								ArrayList<CommentData> tmpdatas = gson
										.fromJson(
												json,
												new TypeToken<ArrayList<CommentData>>() {
												}.getType());

								// The page is the one the request asked for. Only page 1
								// replaces the list; later pages append.
								if (requestedPage == 1)
									cDatas.clear();

								// For example, page 2 with 15 comments on top of page 1's 15
								// leaves 30 rows.
								cDatas.addAll(tmpdatas);

								cAdapter.notifyDataSetChanged();

								cList.onRefreshComplete();
							}
						} else {
							// For example, an empty page 3 sets pageIndex back to 2, so the next
							// pull-up asks for page 3 again.
							if (pageIndex != 1) {
								pageIndex--;
								CommonUtils.showToast(CommentsActivity.this,
										"没有更多评论了！");
							} else {
								CommonUtils.showToast(CommentsActivity.this,
										"暂未收到任何评论~");
							}
							// Both branches stop the refresh spinner, or the list would stay in
							// its refreshing state.
							cList.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						cList.onRefreshComplete();
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(CommentsActivity.this,
								"网络请求失败，请稍后重试！");
						// Same rollback as the empty case so a retry asks for the same page.
						if (pageIndex != 1)
							pageIndex--;
					}
				});
	}

	// //////////////////////删除评论////////////////////

	private AlertDialog dlg;

	/**
	 * The dialog is shown first and then its window gets the custom layout and texts.
	 */
	public void showWarningDialog(final String id, final String userId) {// 弹出删除评论确认对话框
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		Window window = dlg.getWindow(); // 得到对话框
		window.setContentView(R.layout.giveup_alert_dialog);
		TextView txtWarning = (TextView) window.findViewById(R.id.tip_text);
		txtWarning.setText("确定删除这条评论吗？");
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		confirm.setText("义无反顾");
		TextView cancle = (TextView) window.findViewById(R.id.cancel);
		cancle.setText("再留一会");

		confirm.setOnClickListener(new View.OnClickListener() {

			// 确定事件
			@Override
			public void onClick(View arg0) {

				// The delete request starts and the dialog closes at once, without waiting for the
				// result.
				deleteComment(id, userId);

				dlg.dismiss();

			}

		});

		cancle.setOnClickListener(new View.OnClickListener() {
			// 取消事件

			@Override
			public void onClick(View arg0) {

				dlg.dismiss();

			}

		});

	}

	private void deleteComment(String id, String userId) {

		LoadingDialogUtil.showLoadingDialog(this, "删除中...");

		RequestParams params = ParamsUtil.getParams(this);

		// The comment id, the current user's stored id and wishId form the request.
		params.put("id", id);
		// 该操作者的id
		params.put("userID",
				PreferencesUtils.getString(CommentsActivity.this, "userID"));
		params.put("wishID", wishId);
		ParamsUtil.reinforceParams(this, params);

		HttpUtil.post(UrlConstants.POST_DELETE_WISH_COMMENT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						LoadingDialogUtil.dismissDialog();

						String json = ResponseUtil.parseData(arg2);

						if (!json.equals("") && !json.equals("{}")) {
							if (UnusuallyStateUtil.isUnusuallyState(json))
								UnusuallyStateUtil.reLogin(
										CommentsActivity.this, json);
							else {

								try {

									JSONObject jo = new JSONObject(json);

									// State 1 is success; any other state only shows a failure
									// toast.
									if (jo.getInt("state") == 1) {
										CommonUtils.showToast(
												CommentsActivity.this, "删除成功！");

										// Reset so the reload replaces the whole list and the
										// deleted comment disappears.
										pageIndex = 1;

										getComments();

									} else {
										CommonUtils.showToast(
												CommentsActivity.this,
												"删除失败，请稍后重试！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						// A network failure leaves the list as it was.
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(CommentsActivity.this,
								"网络请求失败，请稍后重试！");
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
			// Back is consumed and returns true; other keys return false.
			case KeyEvent.KEYCODE_BACK:
				AppManager.getInstance().removeFromStask(this);
				finish();

				result = true;

				break;

			default:
				break;
		}
		return result;
	}
}
