/*
 * Lists the comments on one wish and lets the user post a new one. The wish id and a user id come
 * from the arguments under "wishId" and "userId". getComments posts them with a page index and
 * page size, then fills the list that is shared with the adapter. A successful addComment clears
 * the input box and calls getComments again to reload the list. Both requests show a loading
 * dialog, and both their success and failure callbacks dismiss it.
 */
package cn.drabefen.beautychat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.WishDetailCommentsAdapter;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.CommentData;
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
import com.refresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 愿望详情-留言
 */
public class WishDetailCommentsFragment extends Fragment implements
		View.OnClickListener {
	protected String TAG = this.getClass().getSimpleName();
	private Button sendBtn;
	private PullToRefreshListView ptrList;
	private EditText commentEt;
	private WishDetailCommentsAdapter wdcAdapter;
	// List 数据
	private ArrayList<CommentData> cDatas;

	private String wishId;
	private long userId;
	/**
	 * While pageIndex is 1, each load clears the list before adding, so a load replaces the
	 * comments rather than appending to them.
	 */
	private int pageIndex = 1;// 默认第一页
	private int pageSize = 6;// 每页的数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wish_detail_comments, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ptrList = (PullToRefreshListView) view.findViewById(R.id.ptr_list);
		commentEt = (EditText) view.findViewById(R.id.comment_et);
		sendBtn = (Button) view.findViewById(R.id.send_btn);
		// The list is created before the adapter because the adapter is given this instance, and
		// later loads change it in place.
		cDatas = new ArrayList<CommentData>();
		wdcAdapter = new WishDetailCommentsAdapter(getActivity(), cDatas);
		ptrList.setAdapter(wdcAdapter);

		wishId = getArguments().getString("wishId");
		userId = getArguments().getLong("userId");
		getComments();
		sendBtn.setOnClickListener(this);
	}

	/**
	 * 获取愿望留言列表
	 */
	private void getComments() {
		LoadingDialogUtil.showLoadingDialog(getActivity(), "获取数据中...");
		RequestParams params = ParamsUtil.getParams(getActivity());
		// The argument userId is sent as userID here but as toUserID in addComment, where userID
		// is the logged-in id read from preferences.
		params.put("userID", userId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("wishID", wishId);
		ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(UrlConstants.POST_WISH_COMMENT_LIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(bytes);
						// An empty or "{}" body is treated as having no more comments and leaves
						// the list unchanged.
						if (json.equals("") || json.equals("{}")) {
							CommonUtils.showToast(getActivity(), "没有更多了！");
						} else {
							if (UnusuallyStateUtil.isUnusuallyState(json)) {
								UnusuallyStateUtil.reLogin(getActivity(), json);
							} else {
								Gson gson = new Gson();
								// The body is expected to be a JSON array, which Gson maps
								// straight into CommentData items through the TypeToken.
								ArrayList<CommentData> tmpdatas = gson.fromJson(
										json,
										new TypeToken<ArrayList<CommentData>>() {
										}.getType());
								if (pageIndex == 1) {
									cDatas.clear();
								}
								cDatas.addAll(tmpdatas);
								wdcAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
					}
				});
	}

	/**
	 * 开始评论
	 * 
	 * @param contents
	 */
	private void addComment(String contents) {
		LoadingDialogUtil.showLoadingDialog(getActivity(), "评论中...");
		RequestParams params = ParamsUtil.getParams(getActivity());
		params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
		params.put("toUserID", userId);
		params.put("wishID", wishId);
		params.put("contents", contents);
		ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(UrlConstants.POST_ADD_WISH_COMMENT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(bytes);
						// An empty or "{}" reply does nothing beyond dismissing the dialog.
						if (!json.equals("") && !json.equals("{}")) {
							if (UnusuallyStateUtil.isUnusuallyState(json)) {
								UnusuallyStateUtil.reLogin(getActivity(), json);
							} else {
								try {
									JSONObject jobject = new JSONObject(json);
									int state = jobject.getInt("state");
									// State 1 clears the input and reloads the comments, and
									// getComments shows its own loading dialog; any other state
									// keeps the typed text so the user can retry.
									if (state == 1) {
										CommonUtils
												.showToast(getActivity(),
														"评论成功！");
										commentEt.setText("");
										getComments();
									} else {
										CommonUtils.showToast(getActivity(),
												"评论失败，请稍后重试！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
					}
				});
	}

	@Override
	public void onClick(View v) {
		String content = commentEt.getText().toString();
		// Only an empty input is refused, so text made only of spaces still has a length above 0
		// and is sent.
		if (content.length() > 0) {
			addComment(content);
		} else {
			CommonUtils.showToast(getActivity(), "评论点什么吧~");
		}
	}
}
