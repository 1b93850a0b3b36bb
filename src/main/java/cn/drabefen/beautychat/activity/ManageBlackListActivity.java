/*
 * Shows the signed-in user's blacklist as a paged pull-to-refresh list backed by mDatas, which the
 * adapter shares. Pull-down resets pageIndex to 1 and reloads. Pull-up increments it first, and
 * loadData undoes the increment when that page comes back empty or the request fails, so pageIndex
 * tracks the last page that held rows. Page 1 replaces the rows and later pages append.
 * freeFromBlackList is the public entry the adapter calls, and it uses the same userID as
 * loadData.
 */
package cn.drabefen.beautychat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.BlackListAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单管理
 * <p>
 * Lists the users I have blacklisted, page by page. BlackListAdapter's delete button asks through
 * FreeFromBlackDialog and then calls freeFromBlackList, which takes the user off the blacklist on
 * the server and in RongIM, and then off this list.
 */
public class ManageBlackListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "ManageBlackListActivity";

    /**
     * 1-based page number sent to the server; set by the refresh callbacks and stepped back by
     * loadData.
     */
    private int pageIndex = 1;
    /**
     * Number of rows requested per page.
     */
    private int pageSize = 20;

    /**
     * Read from preferences in onCreate and sent as the owner's id in every request.
     */
    private String userID = "";

    private PullToRefreshListView refreshListView;
    private ImageView imgEmpty;

    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<UserData> mDatas = new ArrayList<UserData>();

    private BlackListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        setGlobalTitle("黑名单管理");

        refreshListView = (PullToRefreshListView) findViewById(R.id.b_listview);
        imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
        mAdapter = new BlackListAdapter(this, mDatas);
        refreshListView.setAdapter(mAdapter);
        refreshListView.setOnRefreshListener(this);

        userID = PreferencesUtils.getString(this, "userID");

        loadData();
    }

    /**
     * 获取黑名单列表
     */
    private void loadData() {
        // The blocking dialog appears only while the list is empty, as on the first load; other
        // refreshes rely on the list's own indicator.
        if (mDatas.size() <= 0) {
            LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
        }

        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        params.put("pageIndex", pageIndex);
        // The page number is copied now because a pull gesture can change pageIndex before the
        // answer arrives; the success branch uses this copy to choose between replacing and
        // appending.
        final int requestedPage = pageIndex;
        params.put("pageSize", pageSize);
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_BLACK_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success and failure alike, so the pull indicator and the
                // dialog are cleared on every outcome.
                refreshListView.onRefreshComplete();
                LoadingDialogUtil.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(TAG, json);

                // An empty body, "[]" or "{}" all mean no rows for the requested page.
                if (!TextUtils.isEmpty(json) && !json.equals("[]") && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(ManageBlackListActivity.this, json);
                        return;
                    }
                    List<UserData> tmpdatas = new Gson().fromJson(json, new TypeToken<ArrayList<UserData>>() {
                    }.getType());
                    if (requestedPage == 1) {
                        // Page 1 replaces the rows, so a pull-down leaves no stale entries; later
                        // pages are appended.
                        mDatas.clear();
                    }
                    mDatas.addAll(tmpdatas);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // No rows on page 1 empties the list; no rows on a later page undoes the
                    // pull-up, e.g. page 3 comes back empty, pageIndex returns to 2, and the next
                    // pull-up asks for page 3 again.
                    if (pageIndex == 1) {
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(ManageBlackListActivity.this, "没有更多啦~");
                        pageIndex--;
                    }
                }
                showEmptyView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed later page is stepped back the same way; a failed page 1 keeps the rows
                // already shown.
                if (pageIndex != 1) pageIndex--;
                ToastUtils.showToast(ManageBlackListActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    private void showEmptyView() {
        // With an empty view set, the list shows imgEmpty by itself whenever the adapter has no
        // rows.
        refreshListView.setEmptyView(imgEmpty);
    }

    /**
     * 移出黑名单: on the server first, then in RongIM; the user leaves the list when both succeed.
     *
     * @param beBlackUserId the blacklisted user's id
     */
    public void freeFromBlackList(final String beBlackUserId) {
        LoadingDialogUtil.showLoadingDialog(this, "取消拉黑中...");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        params.put("beBlackUserID", beBlackUserId);
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_FREE_FROM_BLACKLIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                // An empty or "{}" body ends here with no message; the dialog is already closed.
                if (json.equals("") || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(ManageBlackListActivity.this, json);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    // The IM client is changed only after the server reports state 1, and the row
                    // is removed only in the IM success callback, so a failure at either step
                    // keeps the user listed.
                    if (jo.getInt("state") == 1) {
                        RongIM.getInstance().removeFromBlacklist(beBlackUserId, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                CommonUtils.showToast(ManageBlackListActivity.this, "已取消拉黑");
                                removeUser(beBlackUserId);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                CommonUtils.showToast(ManageBlackListActivity.this, "操作失败，请稍后重试！");
                            }
                        });
                    } else {
                        CommonUtils.showToast(ManageBlackListActivity.this, "操作失败，请稍后重试！");
                    }
                } catch (JSONException e) {
                    // A body without an int "state" ends here, with nothing shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                CommonUtils.showToast(ManageBlackListActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    private void removeUser(String id) {
        for (int i = 0; i < mDatas.size(); i++) {
            // The row's id is turned into text with + "" to compare with the String argument; only
            // the first match is removed.
            if ((mDatas.get(i).getId() + "").equals(id)) {
                mDatas.remove(i);
                break;
            }
        }
        // The adapter is notified even when no row matched.
        mAdapter.notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before loading; loadData steps it back if that page is empty or the
        // request fails.
        pageIndex++;
        loadData();
    }
}
