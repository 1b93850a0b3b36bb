/*
 * Shows a paged grid of entries from the new-anchor list endpoint, with pull-down refresh and
 * load-more driven by a BGARefreshLayout that uses this fragment as its delegate. Every load goes
 * through loadData, which sends pageIndex and the current sort. Its handler replaces the grid on
 * page 1, appends de-duplicated rows on later pages, and steps pageIndex back when a later page is
 * empty or fails. A FilterNewAuthorBean posted on EventBus changes sort and requests a refresh,
 * which refreshStart skips within 600 ms of the last request or during load-more.
 */
package cn.drabefen.beautychat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.adapter.NewPeopleAdapter;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.event.FilterNewAuthorBean;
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
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新人主播列表
 */
public class NewPeopleListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener {

    private static final String TAG = "cn.aiai.meiliao.fragment.NewPeopleListFragment";
    private BGARefreshLayout refreshLayout;
    private GridView recycleView;
    /**
     * Mirrors the adapter's rows. It is used to check whether anything is loaded and to filter
     * repeats out of later pages; item clicks read the adapter's list instead.
     */
    private ArrayList<WishesData> mDatas = new ArrayList<>();
    /**
     * 1-based page of the latest request. loadData and its callbacks read this field directly, so
     * a change made before a response arrives affects how that response is handled.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private NewPeopleAdapter newPeopleAdapter;
    private int revewdState;


    private String sort = "b";
    /**
     * Start time in milliseconds of the latest loadData call. It sets the 600 ms minimum indicator
     * time in onFinish and the refreshStart debounce.
     */
    private long lastTimes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so filter events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_new_people, null);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read each time the view is created; -1 when the preference is missing.
        revewdState = PreferencesUtils.getInt(getActivity(), "reviewState", -1);


        recycleView = (GridView) view.findViewById(R.id.girdView);
        newPeopleAdapter = new NewPeopleAdapter(getActivity());
        recycleView.setAdapter(newPeopleAdapter);
        recycleView.setOnItemClickListener(this);
        // Resets paging so a re-created view starts again from the first page.
        pageIndex = 1;
        loadData();

    }

    @Subscribe
    public void onEventMainThread(FilterNewAuthorBean eventBean) {
        // The new sort is stored even if refreshStart skips the reload, so the next request of any
        // kind still carries it.
        sort = eventBean.mSort;
        refreshStart();
    }

    private void loadData() {
        if (pageIndex == 1)
            TimeAndLoactionUtil.updateTime(getActivity());
        lastTimes = System.currentTimeMillis();
        // The blocking loading dialog appears only while nothing is loaded. Once data is on
        // screen, the refresh header or footer is the only indicator.
        if (mDatas.size() <= 0) {
            LoadingDialogUtil.showLoadingDialog(getActivity(), "");
        }
        String userId = PreferencesUtils.getString(getActivity(), "userID");
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("sort", sort);
        //性别 f 女 m 男
        params.put("gender", "all");
        // Gender and playing state are fixed; only sort and paging vary between requests.
        params.put("playingState", "a");
        params.put("latitude", Constants.Location.lat);
        params.put("longitude", Constants.Location.lng);
        params.put("deviceType", 1);
        params.put("channel", AnalyticsConfig.getChannel(getActivity()));
        params.put("version", CommonUtils.getSysVersionName(getActivity()));
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_LIST_NEWMAN_ANCHOR, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Page 1 shows the pull-down header; any later page shows the load-more footer.
                if (pageIndex == 1) {
                    refreshLayout.beginRefreshing();
                } else {
                    refreshLayout.beginLoadingMore();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A background thread waits out the rest of the 600 ms so the UI thread is not
                // blocked. A response at 250 ms sleeps 350 ms; one at 900 ms does not sleep.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // keep the refresh indicator visible for at least 600 ms
                        long elapsed = System.currentTimeMillis() - lastTimes;
                        if (elapsed < 600) {
                            try {
                                Thread.sleep(600 - elapsed);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Activity activity = getActivity();
                        // Stops here if the fragment is no longer attached after the wait, so
                        // nothing is posted to an activity that is gone.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ends whichever indicator is active, then calls dismissDialog,
                                // which onSuccess or onFailure has already called once.
                                if (refreshLayout.isLoadingMore()) {
                                    refreshLayout.endLoadingMore();
                                } else {
                                    refreshLayout.endRefreshing();
                                }
                                LoadingDialogUtil.dismissDialog();
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(TAG, json);
                // An empty body, "{}" or "[]" means no rows. A later page steps pageIndex back so
                // the next load-more asks for it again; page 1 clears both the adapter and mDatas.
                if (json.equals("") || json.equals("{}") || json.equals("[]")) {
                    if (pageIndex != 1) {
                        pageIndex--;
                    } else {
                        if (pageIndex == 1) {
                            newPeopleAdapter.clear();
                            mDatas.clear();
                        }
                    }
                } else {
                    Gson gson = new Gson();
                    ArrayList<WishesData> tmpdatas = gson.fromJson(json, new TypeToken<ArrayList<WishesData>>() {
                    }.getType());

                    if (pageIndex == 1) {
                        mDatas.clear();
                    }

                    // When rows are already present, FindRepeat.removeRepeat filters the new page
                    // against mDatas and the result is appended to both lists. When none are
                    // present, the whole page replaces the adapter data. Page 1 always takes the
                    // second path because mDatas was just cleared.
                    if (mDatas.size() > 0) {
                        List<WishesData> newData = FindRepeat.removeRepeat(mDatas, tmpdatas);
                        newPeopleAdapter.addMoreData(newData);
                        mDatas.addAll(newData);
                    } else {
                        mDatas.addAll(tmpdatas);
                        newPeopleAdapter.setData(tmpdatas);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                LoadingDialogUtil.dismissDialog();
                // Page 1 keeps its index; a failed later page is undone so load-more retries it.
                if (pageIndex != 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(getActivity(), "网络异常，请稍后重试");
            }
        });
    }

    public void refreshStart() {
        if (recycleView != null) {
            long cu = System.currentTimeMillis();
            long time = cu - lastTimes;
            // Skips the reload if a request started within the last 600 ms or load-more is
            // running. For example, a filter event 400 ms after a pull-down is dropped.
            if (time > 600 && !refreshLayout.isLoadingMore()) {
                recycleView.setSelection(0);
                pageIndex = 1;
                loadData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /*刷新*/
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageIndex = 1;
        loadData();
    }

    /*加载*/
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout that loading more is under way; onFinish ends the
        // footer.
        pageIndex++;
        loadData();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), UserDataActivity.class);
        // The position indexes the adapter's own list, and the publishing user's id goes to
        // UserDataActivity as the "id" extra.
        intent.putExtra("id", newPeopleAdapter.getData().get(position).getPublishUser().getId());
        startActivity(intent);
    }

}
