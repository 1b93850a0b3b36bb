/*
 * Shows the signed-in user's own blog posts in a list that supports pull-to-refresh and paging.
 * When the view is created it first fetches the user's profile. Only when that profile arrives
 * does it request a page of posts. Each post is stamped with that profile, and the page either
 * replaces or extends the adapter's data depending on pageIndex. The refresh and load-more
 * callbacks reset or advance pageIndex, and an empty or failed later page steps it back so the
 * same page is requested next time. Tapping a row opens the detail screen with that post.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import cn.drabefen.beautychat.activity.SquareDetailActivity;
import cn.drabefen.beautychat.adapter.SquareAdapter;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.BlogDataBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BlogMyPostFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    private RecyclerView mRecycleView;

    private List<BlogDataBean> mBlogs = new ArrayList<>();
    /**
     * A 1-based page number sent with every list request; on page 1 the response replaces the
     * list, and on higher pages it is appended.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private SquareAdapter squareAdapter;
    /**
     * The profile parsed from the user-info response. It stays null until that request succeeds,
     * and while it is null getListData fetches it instead of loading posts.
     */
    private UserData userInfo;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Read from preferences in onViewCreated and sent as the owner filter with each list request.
     */
    private String userID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_manager, null);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        mRecycleView =  (RecyclerView) view.findViewById(R.id.recycleView);
        // The delegate routes the pull-to-refresh and load-more gestures to the two BGA callbacks
        // below.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userID = PreferencesUtils.getString(getActivity(), "userID");
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        squareAdapter = new SquareAdapter(mRecycleView, getActivity());
        squareAdapter.setOnRVItemClickListener(this);
        mRecycleView.setAdapter(squareAdapter);
        // The post list is not requested here; it starts only from getUserData's success callback,
        // once the profile is known.
        getUserData();
    }

    /**
     * With no profile yet, this resets to page 1 and requests the profile, whose success handler
     * calls back into this method. Otherwise it posts userID, pageIndex and pageSize.
     */
    private void getListData(UserData userInfo) {
        if (userInfo == null) {
            pageIndex = 1;
            getUserData();
        } else {
            RequestParams params = ParamsUtil.getParams(getActivity());// 基本参数
            params.put("userID", userID);
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
            ParamsUtil.reinforceParams(getActivity(), params);
            HttpUtil.post(UrlConstants.POST_BLOG_LIST_BY_USER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // One handler serves both the refresh and the load-more gesture, so it stops
                    // whichever indicator is currently showing.
                    if (mRefreshLayout.isLoadingMore()){
                        mRefreshLayout.endLoadingMore();
                    }else {
                        mRefreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String json = ResponseUtil.parseData(bytes);
                    KLog.json(json);
                    // An empty body or "{}" is treated as a page with no posts.
                    if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                        Type userType = new TypeToken<ArrayList<BlogDataBean>>() {
                        }.getType();
                        List<BlogDataBean> tmpdatas = new Gson().fromJson(json, userType);
                        // Every post gets the fetched profile attached, so the rows and the detail
                        // screen have author data without a further request.
                        for (int j = 0; j < tmpdatas.size(); j++) {
                            tmpdatas.get(j).setUserInfo(userInfo);
                        }
                        // Page 1, as after a refresh, replaces the adapter contents; any later
                        // page is appended.
                        if (pageIndex == 1) {
                            mBlogs.clear();
                            squareAdapter.setData(tmpdatas);
                        } else {
                            squareAdapter.addMoreData(tmpdatas);
                        }
                    } else {
                        // Say a load-more raised pageIndex from 3 to 4 and page 4 came back empty:
                        // the index returns to 3, so the next load-more asks for 4 again. An empty
                        // first page empties the list.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            mBlogs.clear();
                            squareAdapter.setData(new ArrayList<BlogDataBean>());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed later page rolls back the same way; a failed first page leaves
                    // pageIndex at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                }
            });
        }
    }

    private void getUserData() {
        RequestParams params = ParamsUtil.getParams(getActivity());// 基本参数
        // The user id is read from preferences again here rather than taken from the userID field.
        params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_USER_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // When the profile was parsed, onSuccess has already started the list request,
                // whose own onFinish stops the indicator. So it is stopped here only when no
                // profile was obtained.
                if (userInfo == null) {
                    if (mRefreshLayout.isLoadingMore()) {
                        mRefreshLayout.endLoadingMore();
                    } else {
                        mRefreshLayout.endRefreshing();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // If the fragment is no longer attached, the response is dropped without loading
                // the list.
                if (getActivity() == null) {
                    return;
                }
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                // An empty or "{}" response leaves userInfo null with no message, so the next
                // refresh or load-more tries the profile again.
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(json, UserData.class);
                    if (userInfo != null) {
                        getListData(userInfo);
                    } else {
                        ToastUtils.showToast(getActivity(), "数据加载出错，请稍后重试");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh always restarts at page 1; if the profile is still missing, getListData fetches
        // it first.
        pageIndex = 1;
        getListData(userInfo);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The index is advanced before the request and rolled back by the handler if that page is
        // empty or fails; returning true keeps the load-more indicator until onFinish ends it.
        pageIndex ++;
        getListData(userInfo);
        return true;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent inten = new Intent(getActivity(), SquareDetailActivity.class);
        // The cast means BlogDataBean must implement Serializable, or this throws
        // ClassCastException.
        inten.putExtra("blogBean", (Serializable) squareAdapter.getData().get(position));
        startActivity(inten);
    }
}
