/*
 * Shows a paged, pull-to-refresh list of wishes with an ad banner as the list header.
 * onViewCreated reads the stored user id, builds the views, then starts two independent POSTs: one
 * for the wish list and one for the ads. Pull-down resets pageIndex to 1 and pull-up advances it;
 * getWishes reads that shared counter when the response arrives to decide whether to replace the
 * list or merge into it, and steps it back when a later page is empty or fails. The fragment
 * subscribes to EventBus while its view exists so MessageEvent can toggle the unread-message dot.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.MessageActivity;
import cn.drabefen.beautychat.activity.SearchUsersActivity;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.activity.WebActivity;
import cn.drabefen.beautychat.adapter.AnchorAdapter;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.event.MessageEvent;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.ADData;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.recker.flybanner.FlyBanner;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnchorFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Tag for the KLog JSON dump of each wish-list response.
     */
    private static final String TAG = "cn.aiai.meiliao.fragment.AnchorFragment";

    private ImageView imgMsg;
    private ImageView imgCircleIcon;
    private ImageView imgSearch;
    private PullToRefreshListView listView;
    /**
     * Shared between the refresh handlers, which set it before calling getWishes, and the response
     * callbacks, which read it afterwards to choose between clear, merge and rollback.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The adapter is built on this same list object, so it is only changed in place and each
     * change is followed by notifyDataSetChanged; assigning a new list would detach it from the
     * adapter.
     */
    private ArrayList<WishesData> mDatas = new ArrayList<>();
    private AnchorAdapter nwadapter;
    private ListView mlistView;

    //广告
    private FlyBanner mBanner;
    private View mHeadView;

    private String userId;


    /**
     * Filled in the same order as adDatas, so banner position i matches adDatas.get(i) in the
     * banner click handler.
     */
    private List<String> imagAds = new ArrayList<>();
    private List<ADData> adDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the subscription lasts exactly as long as
        // the view.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_anchor, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty string is used when no user id is stored; it is still sent as the userID
        // parameter.
        userId = PreferencesUtils.getString(getActivity(), "userID", "");
        // initView must run first: the request callbacks use listView, nwadapter, mBanner and
        // mHeadView.
        initView(view);
        getWishes();
        getADList();
    }

    private void initView(View view) {
        imgMsg = (ImageView) view.findViewById(R.id.imgMsg);
        imgCircleIcon = (ImageView) view.findViewById(R.id.imgCircleIcon);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        imgMsg.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);

        // This sets only the starting state of the dot; later changes arrive through MessageEvent.
        if (WBApplication.isUReadMsg) {
            imgCircleIcon.setVisibility(View.VISIBLE);
        }

        nwadapter = new AnchorAdapter(getActivity(), mDatas);
        listView.setAdapter(nwadapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The banner header is added to the inner ListView, which shifts every item position by
        // the header count; onItemClick undoes that shift.
        mlistView = listView.getRefreshableView();
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, null);
        mlistView.addHeaderView(mHeadView);
        mBanner = (FlyBanner) mHeadView.findViewById(R.id.banner);
        mBanner.setPoinstPosition(0);
        mBanner.setPointsIsVisible(true);

        mBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转到广告网页
                if (!TextUtils.isEmpty(adDatas.get(position).getHtmlSrc())) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", adDatas.get(position).getHtmlSrc());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests page pageIndex (pageSize items) for all genders with playingState "c" and the
     * current location from Constants, then parses, merges and shows the result.
     */
    public void getWishes() {
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("gender", "all");
        params.put("playingState", "c");
        params.put("latitude", Constants.Location.lat);
        params.put("longitude", Constants.Location.lng);
        // Runs after every put, so it sees the complete parameter set.
        ParamsUtil.reinforceParams(getActivity(), params);

        HttpUtil.post(UrlConstants.WISH_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart and onFinish bracket every request, on success or failure, so the
                // refresh indicator always turns off again.
                listView.onRefreshStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(TAG, json);
                // An empty string, "{}" or "[]" all count as no data and go to the else branch.
                if (!json.equals("") && !json.equals("{}") && !json.equals("[]")) {
                    // An error state from the server sends the user to reLogin instead of parsing
                    // the body as wishes.
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(getActivity(), json);
                    } else {
                        Gson gson = new Gson();
                        ArrayList<WishesData> tmpdatas = gson.fromJson(json, new TypeToken<ArrayList<WishesData>>() {
                        }.getType());
                        // Clearing on page 1 makes a refresh replace the list outright and sends
                        // it down the addAll path below.
                        if (pageIndex == 1) {
                            mDatas.clear();
                        }
                        // Merge rule: each incoming wish replaces the first entry from the same
                        // publishing user, otherwise it is appended. Example: list A, B plus page
                        // B', C gives A, B', C. When the list is empty, the whole page is added
                        // without this check.
                        if (mDatas.size() > 0) {
                            for (int i = 0; i < tmpdatas.size(); i++) {
                                boolean isExist = false;
                                int index = 0;
                                // 同一主播已在列表中则替换，否则追加
                                for (int j = 0; j < mDatas.size(); j++) {
                                    if (tmpdatas.get(i).getPublishUser().getId() == mDatas.get(j).getPublishUser().getId()) {
                                        index = j;
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (isExist) {
                                    mDatas.set(index, tmpdatas.get(i));
                                } else {
                                    mDatas.add(tmpdatas.get(i));
                                }
                            }
                        } else {
                            mDatas.addAll(tmpdatas);
                        }
                        nwadapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty page 1 empties the list; an empty later page steps pageIndex back,
                    // so after page 3 comes back empty the counter is 2 and the next pull-up asks
                    // for page 3 again.
                    if (pageIndex == 1) {
                        mDatas.clear();
                        nwadapter.notifyDataSetChanged();
                    } else {
                        pageIndex--;
                        CommonUtils.showToast(getActivity(), "没有更多咯~");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only pages above 1 are rolled back, so pageIndex never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }

    private void getADList() {
        RequestParams params = ParamsUtil.getParams(getActivity());
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_ADVERT_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                if (!json.equals("") && !json.equals("{}") && !json.equals("[]")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(getActivity(), json);
                    } else {
                        Gson gson = new Gson();
                        // The field now points to a new list; the banner click handler reads the
                        // field on each tap, so it uses these ads.
                        adDatas = gson.fromJson(json, new TypeToken<ArrayList<ADData>>() {
                        }.getType());
                        imagAds.clear();
                        for (int m = 0; m < adDatas.size(); m++) {
                            imagAds.add(adDatas.get(m).getImgSrc());
                        }
                        mBanner.setImagesUrl(imagAds);
                    }
                } else {
                    // With no ads the header is removed, which lowers getHeaderViewsCount and thus
                    // the offset used in onItemClick.
                    mlistView.removeHeaderView(mHeadView);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messag) {
        if (messag.isShow) {
            imgCircleIcon.setVisibility(View.VISIBLE);
        } else {
            imgCircleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                startActivity(new Intent(getActivity(), SearchUsersActivity.class));
                break;
            case R.id.imgMsg:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes the response clear the list instead of merging into it.
        pageIndex = 1;
        getWishes();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request; the response callbacks undo this if the page is empty or
        // the request fails.
        pageIndex++;
        getWishes();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KLog.d("devuser", "数量：" + mlistView.getHeaderViewsCount());
        Intent intent = new Intent(getActivity(), UserDataActivity.class);
        // Positions count header rows too. Example: with the banner header present, tapping
        // position 1 opens the publisher of mDatas.get(0).
        intent.putExtra("id", mDatas.get(position - mlistView.getHeaderViewsCount()).getPublishUser().getId());
        startActivity(intent);
    }


    /**
     * Jumps the list to the top and reloads from the first page.
     */
    public void goTop() {
        pageIndex = 1;
        // With no view yet, the scroll is skipped but the reload still runs.
        if (listView != null) {
            ListView mlist = listView.getRefreshableView();
            // setStackFromBottom only acts when the value changes, so it is set to true first; the
            // false that follows then forces the list to lay out again from the top.
            if (!mlist.isStackFromBottom()) {
                mlist.setStackFromBottom(true);
            }
            mlist.setStackFromBottom(false);
        }
        getWishes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
