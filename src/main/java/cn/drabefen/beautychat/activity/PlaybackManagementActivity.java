/*
 * Shows the signed-in user's recorded live sessions as a paged pull-to-refresh list, deletes a
 * record through an adapter row action, and opens a player when a row is tapped. onCreate builds
 * the views and loads page 1. After that, pull-down and pull-up only change pageIndex and call
 * loadData again. loadData's response handler replaces the adapter data on page 1 and appends it
 * on later pages. A later page that fails or comes back empty moves pageIndex back, so the next
 * pull-up asks for the same page again. A deletion removes the row only after the server confirms
 * it.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.WishDeatilAdapterForMy;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.LivingRecordBean;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放管理界面
 */
public class PlaybackManagementActivity extends BaseActivity implements View.OnLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView pullListView;
    private WishDeatilAdapterForMy wishDeatilAdapter;
    /**
     * Pages are 1-based. Pull-down resets this to 1 and pull-up adds 1. It steps back by one when
     * a later page is empty or fails to load.
     */
    private int pageIndex = 1;//默认第一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        initView();
        loadData();
    }

    private void initView() {
        setGlobalTitle("回放管理");
        setConttentBg(R.color.white);
        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        wishDeatilAdapter = new WishDeatilAdapterForMy(this);
        wishDeatilAdapter.setItemChildListener(new WishDeatilAdapterForMy.ItemChildListener() {
            @Override
            public void setItemChildListener(int position) {
                // The row callback passes an adapter index, so the index is used as it is here,
                // unlike the one-off in onItemClick.
                LivingRecordBean model = (LivingRecordBean) wishDeatilAdapter.getItem(position);
                if (wishDeatilAdapter != null && model != null) {
                    deleteRecoder(model.getId(), position);
                }
            }
        });
        pullListView.setOnLongClickListener(this);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnItemClickListener(this);
        pullListView.setAdapter(wishDeatilAdapter);

    }

    /**
     * 加载分页数据
     */
    private void loadData() {
        String userId = PreferencesUtils.getString(this, "userID");
        final RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userId);
        params.put("pageSize", "10");
        params.put("pageIndex", pageIndex + "");
        // In every request in this class, this call comes after all fields have been put.
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.LIVING_RECORD_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json("debugtag", json);
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    ArrayList<LivingRecordBean> tmpdatas = gson.fromJson(json, new TypeToken<ArrayList<LivingRecordBean>>() {
                    }.getType());
                    // Page 1 replaces the whole list, so a pull-down drops rows loaded earlier.
                    // Later pages append. For example, pull-up from page 2 asks for 3; if page 3
                    // is empty, pageIndex returns to 2 and the toast says there is no more data.
                    if (pageIndex == 1) {
                        wishDeatilAdapter.setData(tmpdatas);
                    } else {
                        if (tmpdatas.size() == 0) {
                            pageIndex--;
                            ToastUtils.showToast(PlaybackManagementActivity.this, "没有更多数据");
                        } else
                            wishDeatilAdapter.addMoreData(tmpdatas);
                    }
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // Page 1 is never rolled back, so pageIndex stays at 1 or above.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(PlaybackManagementActivity.this, "加载失败，请稍后重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the refresh indicator stops
                // either way.
                pullListView.onRefreshComplete();
            }
        });
    }

    /**
     * 删除视频
     */
    private void deleteRecoder(final String liveRecordID, final int position) {
        RequestParams params = ParamsUtil.getParams(this);
        String userId = PreferencesUtils.getString(this, "userID");
        params.put("userID", userId);
        params.put("liveRecordID", liveRecordID);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_DELETE_LIVE_RECORD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dissMissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only state 1 counts as deleted. The swiped-open row is closed first, then
                    // the row is removed at the position captured when the action was tapped.
                    if (jsonObject.getInt("state") == 1) {
                        wishDeatilAdapter.closeOpenedSwipeItemLayout();
                        wishDeatilAdapter.removeItem(position);
                    } else {
                        ToastUtils.showToast(PlaybackManagementActivity.this, "删除失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                ToastUtils.showToast(PlaybackManagementActivity.this, "删除失败，请稍后重试");
            }
        });

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        // The clicked position is one more than the adapter index, so tapping position 1 reads
        // adapter item 0.
        LivingRecordBean model = (LivingRecordBean) wishDeatilAdapter.getItem(position - 1);
        if (wishDeatilAdapter != null && model != null) {
            String videoUrl = model.getVideoSrc();
            String toUserID = model.getUserID();
            String liveRecordID = model.getId();
            // Rows without a video source do nothing when tapped.
            if (!TextUtils.isEmpty(videoUrl)) {
                Intent intent = new Intent(this, PlayVideoActivity.class);
                intent.putExtra("video_url", videoUrl);
                intent.putExtra("toUserID", toUserID);
                intent.putExtra("liveRecordID", liveRecordID);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from the first page.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request. loadData's handlers undo this if the page is empty or
        // the request fails.
        pageIndex++;
        loadData();
    }
}
