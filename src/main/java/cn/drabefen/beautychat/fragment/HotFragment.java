/*
 * Shows a two-column, paged grid of wishes under an advert banner. The grid pages come from the
 * wish-list endpoint and the banner from the advert endpoint. initView wires the grid, the header
 * banner and the click handlers, then requests the first page and one advert list chosen by the
 * stored review state. The fields pageIndex, sort and datas are shared by getWishes, the pull-down
 * and pull-up callbacks and the filter event handler. Each caller sets pageIndex before calling
 * getWishes, which then either replaces or extends the grid. EventBus registration in onCreateView
 * is paired with unregistration in onDestroyView.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.RankActivity;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.activity.WebActivity;
import cn.drabefen.beautychat.adapter.HotAdapterNew;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.event.FilterBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.ADData;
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
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.view.itemdecoration.GridSpacingItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.recker.flybanner.FlyBanner;
import com.socks.library.KLog;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人气播放
 */
public class HotFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    private RecyclerView mRecycleView;
    private BGARefreshLayout mRefreshLayout;
    private HotAdapterNew mHotAdapter;//适配器
    /**
     * Mirrors what the adapter shows. It is used to drop repeated items from later pages and to
     * decide whether a loading dialog is needed.
     */
    private List<WishesData> datas = new ArrayList<>();//数据集合

    /**
     * Starts at 1. It is raised before a load-more request and stepped back when that page fails
     * or comes back empty.
     */
    private int pageIndex = 1;//页标
    private int pageSize = 20;//页面大小
    private String sort = "a";//排序
    private FlyBanner mBanner;//头部
    private View mHeadView;
    /**
     * Kept index-aligned with imagAds, so a banner click position reads both the image and its
     * target from the same index.
     */
    private List<ADData> adDatas = new ArrayList<>();//广告数据
    private List<String> imagAds = new ArrayList<>();//轮播
    private long lastTimes;
    private int revewdState;
    /**
     * Created on the thread that builds the fragment. Posts made through it from getWishes'
     * onFinish therefore run there, even though they are posted from a worker thread.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so filter events reach only a
        // fragment that has a live view.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_hot, null);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        // The fragment is the refresh delegate: pull-down resets pageIndex to 1 and pull-up raises
        // it, and both then call getWishes.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mHotAdapter = new HotAdapterNew(getActivity(), mRecycleView);
        mRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        mRecycleView.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2.0F));
        // The adapter's header-and-footer wrapper is what is attached, which is what lets the
        // banner header set up below be shown above the grid.
        mRecycleView.setAdapter(mHotAdapter.getHeaderAndFooterAdapter());
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, null);
        mHotAdapter.addHeaderView(mHeadView);
        mHotAdapter.setOnRVItemClickListener(this);
        mBanner = (FlyBanner) mHeadView.findViewById(R.id.banner);
        mBanner.setPoinstPosition(0);
        mBanner.setPointsIsVisible(true);
        // position indexes both imagAds and adDatas. A "ranking_list" target opens the rank
        // screen, any other non-empty target opens in WebActivity, and an empty target or image
        // does nothing.
        mBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String adUrl = imagAds.get(position);
                if (!TextUtils.isEmpty(adUrl)) {
                    //判断是否为排行榜
                    if ("ranking_list".equals(adDatas.get(position).getHtmlSrc())) {//跳排行榜
                        Intent intent = new Intent(getActivity(), RankActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(adDatas.get(position).getHtmlSrc())) {//打开网页
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", adDatas.get(position).getHtmlSrc());
                        startActivity(intent);
                    }
                }
            }
        });
        // A missing "reviewState" reads as -1, which takes the else branch below. Only a stored 0
        // requests advert userType 1; every other value requests userType 2.
        revewdState = PreferencesUtils.getInt(getActivity(),"reviewState",-1);
        pageIndex = 1;
        getWishes();//获取数据
        if (revewdState==0){
            getADList(1);//获取轮播图片
        }else{
            getADList(2);//获取轮播图片
        }
    }

    /**
     * Requests page pageIndex of 20 wishes sorted by sort. Set pageIndex before calling: 1
     * replaces the grid, and a higher value appends the page with duplicates removed.
     */
    public void getWishes() {
        if (pageIndex == 1) {
            TimeAndLoactionUtil.updateTime(getActivity());
        }
        lastTimes = System.currentTimeMillis();
        //数据集合为空时显示dialog
        if (datas.size() <= 0) {
            LoadingDialogUtil.showLoadingDialog(getActivity(), "");
        }
        String url = UrlConstants.WISH_LIST;
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
        params.put("pageIndex", pageIndex);//页标
        params.put("pageSize", pageSize);//显示数目20
        params.put("gender", "all");
        params.put("sort", sort);//排序方式
        params.put("playingState", "a");//播放状态
        params.put("latitude",Constants.Location.lat);//纬度
        params.put("longitude",Constants.Location.lng);//经度
        params.put("deviceType", 1);//设备类型
        params.put("channel", AnalyticsConfig.getChannel(getActivity()));
        params.put("version", CommonUtils.getSysVersionName(getActivity()));
        // Called after all fields are put, so whatever it adds covers the full parameter set.
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Page 1 shows the pull-down indicator and later pages show the load-more footer,
                // matching the branch that onFinish ends.
                if (pageIndex == 1) {
                    mRefreshLayout.beginRefreshing();
                }else{
                    mRefreshLayout.beginLoadingMore();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The indicators and the dialog are closed 600 ms after the request ends, whether
                // it succeeded or failed. The delay keeps a fast response from making the
                // indicator flash.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This checks which indicator is active rather than pageIndex,
                                // because onSuccess or onFailure may already have stepped
                                // pageIndex back.
                                if (mRefreshLayout.isLoadingMore()) {
                                    mRefreshLayout.endLoadingMore();
                                } else {
                                    mRefreshLayout.endRefreshing();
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
                KLog.json(json);
                // An empty body on page 1 clears both the adapter and datas. On a later page it
                // steps back and toasts instead, so the next pull-up asks for the same page again.
                if (json.equals("") || json.equals("{}") || json.equals("[]")) {
                    if (pageIndex == 1) {
                        mHotAdapter.clear();
                        datas.clear();
                    } else {
                        pageIndex--;//减回页标
                        CommonUtils.showToast(getActivity(), "没有更多了");
                    }
                } else {
                    //判断是否异常状态
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(getActivity(), json);
                    } else {
                        Gson gson = new Gson();
                        // The body is a JSON array of wishes, parsed straight into a list.
                        ArrayList<WishesData> tmpdatas = gson.fromJson(json, new TypeToken<ArrayList<WishesData>>() {
                        }.getType());
                        // Clearing on page 1 sends the code into the first-load branch below, so a
                        // refresh replaces the grid instead of appending to it.
                        if (pageIndex == 1) {
                            datas.clear();
                        }
                        //在原有数据上增加新数据
                        if (datas.size() > 0) {
                            // For example, if datas holds 20 items and page 2 returns 20, 3 of
                            // which are already shown, then 17 are appended to both the adapter
                            // and datas.
                            List<WishesData> newData = FindRepeat.removeRepeat(datas, tmpdatas);
                            mHotAdapter.addMoreData(newData);
                            //数据添加到集合
                            datas.addAll(newData);
                        } else {//第一次加载
                            // datas and the adapter receive the same list, which keeps the two in
                            // step.
                            datas.addAll(tmpdatas);
                            mHotAdapter.setData(tmpdatas);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only pages above 1 step back, so pageIndex never drops below 1 and the next
                // pull-up retries the failed page.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                LoadingDialogUtil.dismissDialog();
            }
        });
    }

    /**
     * A filter change stores the new sort order and reloads from page 1 through startRefresh.
     */
    @Subscribe
    public void onEventMainThread(FilterBean eventBean) {
        sort = eventBean.mSort;
        startRefresh();
    }

    public void startRefresh() {
        // This is skipped before the view exists and while a load-more request is running, so the
        // reset of pageIndex cannot overlap that page's response.
        if (mRecycleView != null && !mRefreshLayout.isLoadingMore()) {
            // After 200 ms the grid scrolls to the top and page 1 is requested with the current
            // sort.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecycleView.smoothScrollToPosition(0);
                    pageIndex = 1;
                    getWishes();
                }
            }, 200);
        }
    }

    /**
     * userType selects which advert set the server returns: 1 for a stored review state of 0,
     * otherwise 2. A successful non-empty response replaces both advert lists and reloads the
     * banner.
     */
    private void getADList(int userType) {
        LoadingDialogUtil.showLoadingDialog(getActivity(), "");
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("deviceType", 1);//设备类型
        params.put("userType", userType);//用户过审前过审后展示
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_ADVERT_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (json.equals("") || json.equals("{}") || json.equals("[]")) {

                } else {
                    //判断是否异常状态
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(getActivity(), json);
                    } else {
                        Gson gson = new Gson();
                        // adDatas is replaced outright. imagAds is rebuilt in the same order, so
                        // banner position i maps to adDatas entry i.
                        adDatas = gson.fromJson(json, new TypeToken<ArrayList<ADData>>() {
                        }.getType());
                        imagAds.clear();
                        for (int i = 0; i < adDatas.size(); i++) {
                            imagAds.add(adDatas.get(i).getImgSrc());
                        }
                        mBanner.setImagesUrl(imagAds);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Fetches a single image URL and inserts it at index 0 of imagAds. A response without the
     * "imgSrcOfSquareBarRank" field is logged and otherwise ignored.
     */
    private void getImgOfSquare() {
        LoadingDialogUtil.showLoadingDialog(getActivity(), "");
        RequestParams params = ParamsUtil.getParams(getActivity());
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_IMG_OF_SQUARE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (json.equals("") || json.equals("{}") || json.equals("[]")) {

                } else {
                    //判断是否异常状态
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(getActivity(), json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            imagAds.add(0, jo.getString("imgSrcOfSquareBarRank"));
                        } catch (JSONException joe) {
                            joe.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageIndex = 1;
        getWishes();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The method always returns true, so every pull-up sends a request. An empty or failed
        // page then undoes this increment in getWishes.
        pageIndex++;
        getWishes();
        return true;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivity(), UserDataActivity.class);
        // position indexes the adapter's data list, and the publisher's id is handed to
        // UserDataActivity as "id".
        intent.putExtra("id", mHotAdapter.getData().get(position).getPublishUser().getId());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
