/*
 * Shows a paged, pull-to-refresh list of the users who visited the current user, fetched from the
 * visitor-list endpoint. Each load posts userID, pageIndex, pageSize and sort. A reply for page 1
 * replaces mDatas, and a reply for a later page is appended to it. An empty reply or a failure on
 * a later page steps pageIndex back by one. Pull-down, startRefresh and the filter event reset the
 * list to page 1. Pull-up and the preload event move to the next page, and tapping a row opens
 * that visitor's profile by id.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.VisitorAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.event.FilterNewPeopleBean;
import cn.drabefen.beautychat.bean.event.PreLoadBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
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
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;

/**
 * @类描述：查看谁看过我
 */

public class VisitorsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {

    private static final String TAG = "VisitorsActivity";

    /**
     * Pages start at 1. Callers set or change this before calling loadData, and the response
     * handler may step it back by one.
     */
    private int pageIndex = 1;//当前加载第几页
    private int pageSize = 20;//每页请求20条数据

    private String userID = "";

    private PullToRefreshListView refreshListView;

    private List<UserData> mDatas = new ArrayList<UserData>();

    private VisitorAdapter mAdapter;

    /**
     * The server-side ordering key sent with every request. It starts as "a" and is replaced only
     * by the filter event.
     */
    private String sort = "a";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defender_list);

        setGlobalTitle("来访记录");

        refreshListView = (PullToRefreshListView) findViewById(R.id.d_listview);
        mAdapter = new VisitorAdapter(this, mDatas);
        refreshListView.setAdapter(mAdapter);

        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);

        userID = PreferencesUtils.getString(this, "userID");

        loadData();
    }

    private void loadData() {

        // The blocking dialog appears only while nothing is shown yet, so later pages and
        // refreshes load behind the visible list.
        if (mDatas.size() <= 0) { //第一次加载时显示
            LoadingDialogUtil.showLoadingDialog(this, "");
        }

        // Captured because pageIndex can change before the reply arrives, for example through
        // another pull. The decision to clear the list must follow the page this reply was
        // requested for.
        final int requestedPage = pageIndex;

        RequestParams params = ParamsUtil.getParams(this);

        params.add("userID", userID );
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("sort", sort);
        ParamsUtil.reinforceParams(this,params);

        HttpUtil.post(UrlConstants.POST_VISITOR_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the refresh header is always
                // closed here.
                refreshListView.onRefreshComplete();
                LoadingDialogUtil.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();

                String json = ResponseUtil.parseData(responseBody);
                KLog.json(TAG, json);

                // An empty body or an empty JSON array means no rows, and the current list is left
                // untouched.
                if (!TextUtils.isEmpty(json) && !json.equals("[]")) {
                    Gson gson = new Gson();

                    List<UserData> tmpdatas = gson.fromJson(json, new TypeToken<ArrayList<UserData>>() {
                    }.getType());

                    if (requestedPage == 1) {//第一页,先清空数据
                        mDatas.clear();
                    }

                    mDatas.addAll(tmpdatas);
                    mAdapter.notifyDataSetChanged();

                }else{
                    // For example, a pull-up from page 2 to 3 that gets no rows sets pageIndex
                    // back to 2, so the next pull-up asks for page 3 again.
                    if (pageIndex != 1) pageIndex--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();

                if (pageIndex != 1) pageIndex--;

                ToastUtils.showToast(VisitorsActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(FilterNewPeopleBean eventBean) { //筛选
        sort = eventBean.mSort;
        // A new sort invalidates the loaded rows, so loading restarts at page 1 and that reply
        // replaces the list.
        pageIndex = 1;
        loadData();
    }

    @Subscribe
    public void onEventMainThread(PreLoadBean event) { //预加载
        // isScrollDown comes from onScrollListener. A preload advances the page only while the
        // last observed movement was toward later rows.
        if(isScrollDown) {
            pageIndex++;
            loadData();
        }
    }

    private int lastVisibleItemPosition;
    private boolean scrollFlag = false;// 标记是否滑动
    private boolean isScrollDown = true;

    /**
     * Works out scroll direction by comparing the first visible position with its previous value.
     * This happens only while the finger drags the list, because scrollFlag is cleared for fling
     * and idle states.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                scrollFlag = true;
            } else {
                scrollFlag = false;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollFlag) {
                // A rising first position means the list moved toward its end. For example, 4
                // followed by 6 sets isScrollDown to true, and 6 followed by 3 sets it to false.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    KLog.d("devuser", "上滑");
                    isScrollDown = true;
                }
                if (firstVisibleItem < lastVisibleItemPosition) {
                    KLog.d("devuser", "下滑");
                    isScrollDown = false;
                }
                // The stored position is updated only during a touch drag, so a fling does not
                // move it.
                if (firstVisibleItem != lastVisibleItemPosition) {
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        }
    };

    public void startRefresh() {
        if(refreshListView!=null){
            pageIndex = 1;
            loadData();
            // Shows the refresh header programmatically, since this path is not triggered by a
            // pull gesture.
            refreshListView.onRefreshStart();
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadData();
    }

    /**
     * 上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(VisitorsActivity.this, UserDataActivity.class);
        // Adapter positions count one leading row before the data, so position 1 maps to mDatas
        // index 0.
        intent.putExtra("id", mDatas.get(position-1).getId());
        startActivity(intent);
    }
}
