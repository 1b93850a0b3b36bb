/*
 * Shows a paged list of users fetched by POST, in a RecyclerView wrapped by a BGARefreshLayout.
 * Pull-to-refresh resets pageIndex to 1, and load-more raises it by one. Each time, loadData sends
 * the current page, sort and location, and its response handler either replaces or appends rows in
 * both mDatas and the adapter. An empty page or a failed request moves pageIndex back one step. A
 * FilterNewPeopleBean event posted through EventBus changes sort and reloads from page 1. The
 * subscription is registered in onCreateView and removed in onDestroyView.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.adapter.NewestPeopleAdapter;
import cn.drabefen.beautychat.bean.event.FilterNewPeopleBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.FindRepeat;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.TimeAndLoactionUtil;
import cn.drabefen.beautychat.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewestPeopleFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    /**
     * Tag passed to KLog.json when the response body is logged.
     */
    private static final String TAG = "cn.aiai.meiliao.fragment.NewestPeopleFragment";
    private RecyclerView recycleView;
    private BGARefreshLayout refreshLayout;
    private NewestPeopleAdapter mAdapter;
    /**
     * One-based page number sent as "pageIndex". It is moved back one step when a later page comes
     * back empty or fails, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Time of the last refresh that startRefresh accepted, used to drop calls that come within 600
     * ms of it.
     */
    private long lastTimes;
    // 用户ID
    private String userID = "";
    /**
     * Keeps the same rows as the adapter. It is used to drop repeated rows and to decide whether
     * the loading dialog is needed.
     */
    private List<WishesData> mDatas = new ArrayList<>();
    /**
     * Sent as the "sort" parameter and replaced by each FilterNewPeopleBean event.
     */
    private String sort = "a";
    /**
     * Bound to the Looper of the thread that constructs the fragment; the delayed runnable in
     * onFinish runs there and touches views.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the subscription lasts as long as the view
        // does.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_newest_people, null);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格 为了强制显示上拉加载更多
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, not in onCreateView, because it needs the RecyclerView found there.
        mAdapter = new NewestPeopleAdapter(recycleView, getActivity());
        mAdapter.setOnRVItemClickListener(this);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(mAdapter);
        // Read before the first loadData, because it is sent as a request parameter.
        userID = PreferencesUtils.getString(getActivity(), "userID");
        pageIndex = 1;
        loadData();
    }

    private void loadData() {
        // The time update runs only for first-page loads, not for load-more.
        if (pageIndex == 1) {
            TimeAndLoactionUtil.updateTime(getActivity());
        }
        // The dialog is shown only while the list is empty; a refresh over existing rows relies on
        // the refresh header instead.
        if (mDatas.size() <= 0) {
            LoadingDialogUtil.showLoadingDialog(getActivity(), "");
        }
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.add("userID", userID);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        //性别，默认为“all”
        params.put("gender", "all");
        params.put("playingState", "a");
        // 排序方式
        params.put("sort", sort);
        params.put("latitude", Constants.Location.lat);
        params.put("longitude", Constants.Location.lng);
        // Called after every parameter has been put, so it sees the complete set.
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_LIST_NEWMAN_VIEWER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the header indicator for page 1 and the footer indicator for any later
                // page.
                if (pageIndex == 1) {
                    refreshLayout.beginRefreshing();
                } else {
                    refreshLayout.beginLoadingMore();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The thread only posts to the handler. The indicator is closed 600 ms after the
                // request finishes, on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Ends whichever indicator is active, refresh or load-more.
                                if (refreshLayout.isLoadingMore()) {
                                    refreshLayout.endLoadingMore();
                                } else {
                                    refreshLayout.endRefreshing();
                                }
                                LoadingDialogUtil.dismissDialog();
                            }
                        }, 600);


                    }
                }).start();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(TAG, json);
                // An empty body and "[]" both count as no data.
                if (!TextUtils.isEmpty(json) && !json.equals("[]")) {
                    Gson gson = new Gson();
                    List<WishesData> tmpdatas = gson.fromJson(json, new TypeToken<ArrayList<WishesData>>() {
                    }.getType());
                    // Clearing on page 1 empties mDatas, so the else branch below replaces the
                    // adapter's data rather than appending to it.
                    if (pageIndex == 1) {
                        mDatas.clear();
                    }
                    // On later pages only the list returned by FindRepeat.removeRepeat(mDatas,
                    // tmpdatas) is appended, and it goes to both the adapter and mDatas so the two
                    // stay aligned.
                    if (mDatas.size() > 0) {
                        List<WishesData> newData = FindRepeat.removeRepeat(mDatas, tmpdatas);
                        mAdapter.addMoreData(newData);
                        mDatas.addAll(newData);
                    } else {
                        mDatas.addAll(tmpdatas);
                        mAdapter.setData(tmpdatas);
                    }
                } else {
                    // An empty first page keeps the rows already shown; an empty later page steps
                    // back, e.g. a load-more from 3 to 4 returns to 3.
                    if (pageIndex != 1) {
                        pageIndex--;
                        CommonUtils.showToast(getActivity(), "没有更多了");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                // Same step back as for an empty page; page 1 stays at 1.
                if (pageIndex != 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(getActivity(), "网络异常，请稍后重试");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(FilterNewPeopleBean eventBean) {
        // The new sort only takes effect through the page-1 reload that startRefresh starts.
        sort = eventBean.mSort;
        startRefresh();
    }

    public void startRefresh() {
        // The refresh is skipped if the view is not built, if it is less than 600 ms since the
        // last accepted call, or if a load-more is in progress. lastTimes starts at 0, so the
        // first call passes.
        if (null != recycleView && (System.currentTimeMillis() - lastTimes > 600) && !refreshLayout.isLoadingMore()) {
            lastTimes = System.currentTimeMillis();
            recycleView.smoothScrollToPosition(0);
            pageIndex = 1;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down always reloads page 1.
        pageIndex = 1;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        pageIndex++;
        loadData();
        // Returning true tells the layout that loading more has started.
        return true;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivity(), UserDataActivity.class);
        // The adapter is set on the RecyclerView directly, with no header wrapper, so position
        // indexes getData() as it is.
        intent.putExtra("id", mAdapter.getData().get(position).getPublishUser().getId());
        startActivity(intent);
    }
}
