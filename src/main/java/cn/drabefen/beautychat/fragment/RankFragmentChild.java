/*
 * Shows one ranking list, chosen by the "rank_type" and "peroid" arguments, in a RecyclerView with
 * a header view. onViewCreated builds the adapter and header, picks the endpoint URL from the rank
 * type and loads page 1. On page 1 the first entry is taken out of the list and shown in the
 * header, and the rest fill the adapter. Later pages are appended. Pull-to-refresh resets
 * pageIndex and load-more raises it; an empty page or a failure steps it back. Tapping the header
 * avatar or a row opens UserDataActivity for a result.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.adapter.DefenderAdapter;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.config.RequestCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 排行榜
 */
public class RankFragmentChild extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    private RecyclerView recycleView;
    private BGARefreshLayout refreshLayout;
    private String userId;
    private DefenderAdapter mAdapter;
    // 头部View
    private TextView tvName, userLevel, tvAge, tvGrade;
    /**
     * Bounds are set once in onViewCreated, because setCompoundDrawables draws only drawables
     * whose bounds are already set.
     */
    private Drawable girlDrawable;
    private Drawable manDrawable;
    private SimpleDraweeView imgHead;
    private View headView;
    /**
     * Top entry of page 1, shown in the header rather than in the list.
     */
    private UserData firstDataPopu;
    // 网络请求地址
    private String url = "";
    // 排行周期
    private String period = "a";

    /**
     * One-based page number, stepped back one when a later page is empty or fails.
     */
    private int pageIndex = 1;
    private ArrayList<UserData> mDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_child, null);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格 为了强制显示上拉加载更多
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(),true));
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        // The layout manager is set here; the adapter is attached later, in onViewCreated.
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new DefenderAdapter(recycleView, getActivity());
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_guard_view, null);
        imgHead = (SimpleDraweeView) headView.findViewById(R.id.np_avatar_img);
        tvName = (TextView) headView.findViewById(R.id.tvName);
        userLevel = (TextView) headView.findViewById(R.id.userLevel);
        tvAge = (TextView) headView.findViewById(R.id.tvAge);
        tvGrade = (TextView) headView.findViewById(R.id.tvGrade);
        // The RecyclerView gets the header-and-footer wrapper adapter, not mAdapter itself; the
        // header is added to mAdapter afterwards.
        recycleView.setAdapter(mAdapter.getHeaderAndFooterAdapter());
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.addHeaderView(headView);
        // Full-width layout params are set because the header was inflated without a parent.
        headView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        // Same "peroid" key that RankFragment puts into the child's extras.
        period = getArguments().getString("peroid");

        girlDrawable = getResources().getDrawable(R.drawable.girl_logo);
        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        manDrawable = getResources().getDrawable(R.drawable.man_logo);
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());

        String rankType = getArguments().getString("rank_type");
        // "0", "1" and "2" select three different ranking endpoints.
        if (rankType.equals("0"))
            url = UrlConstants.POST_LIST_RANKING_TUHAO;
        else if (rankType.equals("1"))
            url = UrlConstants.POST_LIST_RANKING_POPULARITY;
        else if (rankType.equals("2"))
            url = UrlConstants.POST_LIST_RANKING_TRECHARGE;
        userId = PreferencesUtils.getString(getActivity(), "userID");
        loadData();
    }

    private void loadData() {
        // Unlike the list loads elsewhere, the dialog is shown on every load, including load-more.
        LoadingDialogUtil.showLoadingDialog(getActivity(), "");
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        params.put("pageIndex", pageIndex);
        // Each page asks for 15 entries.
        params.put("pageSize", 15);
        params.put("deviceType", 1);
        params.put("channel", AnalyticsConfig.getChannel(getActivity()));
        params.put("version", CommonUtils.getSysVersionName(getActivity()));
        params.put("period",period);
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                // An empty body or "[]" leaves the list as it is and steps a raised pageIndex back.
                if (!TextUtils.isEmpty(json) && !json.equals("[]")) {
                    Gson gson = new Gson();
                    final ArrayList<UserData> datas = gson.fromJson(json, new TypeToken<ArrayList<UserData>>() {
                    }.getType());
                    // With 15 entries on page 1, entry 0 goes to the header and the other 14 go to
                    // the adapter through setData. The size check protects remove(0) when the
                    // parsed list is empty.
                    if (pageIndex == 1) {
                        mDatas.clear();
                        if (datas.size() > 0) {
                            firstDataPopu = datas.get(0);
                            datas.remove(0);
                            refreshFirstHead(firstDataPopu);
                        }
                        mAdapter.setData(datas);
                    } else {
                        // Later pages are appended as they arrive, with no check for repeated
                        // rows.
                        mAdapter.addMoreData(datas);
                    }
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                if (pageIndex > 1) {
                    pageIndex--;
                }
                LoadingDialogUtil.dismissDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends whichever indicator is active as soon as the request finishes.
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.endLoadingMore();
                } else {
                    refreshLayout.endRefreshing();
                }
                LoadingDialogUtil.dismissDialog();

            }
        });

    }

    /**
     * Binds one entry to the header. The avatar is loaded at 150×150, the level is shown with a
     * "Lv." prefix, and clicking the avatar opens that user's profile.
     */
    public void refreshFirstHead(final UserData userData) {
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserDataActivity.class);
                intent.putExtra("id", userData.getId());
                // Started for a result with RequestCode.RELATIONSLIST_TO_OTHERDATA, the same code
                // that a row tap uses.
                startActivityForResult(intent, RequestCode.RELATIONSLIST_TO_OTHERDATA);
            }
        });
        ImageLoaderUtils.loadImageWithFreso(getActivity(),userData.getAvatar(),imgHead,150,150);
        tvName.setText(userData.getNickname());
        userLevel.setText("Lv." + userData.getUserLevel());
        // Concatenating with "" turns the value into a String, so setText shows it as text.
        tvGrade.setText(userData.getPayAmout() + "");
        tvAge.setText(userData.getAge() + "");
        // Gender "f" gets the girl background and icon; any other value gets the man background
        // and icon.
        if (userData.getGender().equals("f")) {
            tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
            tvAge.setCompoundDrawables(girlDrawable, null, null, null);
        } else {
            tvAge.setBackgroundResource(R.drawable.shape_man_bg);
            tvAge.setCompoundDrawables(manDrawable, null, null, null);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Raises the page before loading; the response handler steps it back if the page is empty
        // or the request fails.
        pageIndex++;
        loadData();
        return true;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivity(), UserDataActivity.class);
        // Reads the tapped entry from mAdapter.getData() and opens that user's profile for a
        // result.
        intent.putExtra("id", mAdapter.getData().get(position).getId());
        startActivityForResult(intent, RequestCode.RELATIONSLIST_TO_OTHERDATA);

    }

}
