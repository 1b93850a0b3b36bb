/*
 * Lists blog comments fetched for the signed-in user in a list that supports pull-to-refresh and
 * paging. onViewCreated reads the user id from preferences and loads page 1 at once. Each request
 * sends userID, pageIndex and pageSize, and the page either replaces or extends the adapter's
 * data. A non-empty first page also posts a BlogCommentEventBean(false) on EventBus and calls
 * refreshComment(false) on the hosting activity. Tapping a row opens the detail screen for the
 * blog that comment belongs to.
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
import cn.drabefen.beautychat.activity.BlogManagerActivity;
import cn.drabefen.beautychat.activity.SquareDetailActivity;
import cn.drabefen.beautychat.adapter.ReceiverBlogCommentsAdapter;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.BlogCommentBean;
import cn.drabefen.beautychat.bean.event.BlogCommentEventBean;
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
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class BlogMyReceiverFragment extends BaseFragment implements BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ReceiverBlogCommentsAdapter mAdapters;
    private String userId;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recycleView;

    List<BlogCommentBean> blogComments = new ArrayList<>();
    /**
     * A 1-based page number; page 1 replaces the list, and higher pages are appended.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_manager, null);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        recycleView =  (RecyclerView) view.findViewById(R.id.recycleView);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = PreferencesUtils.getString(getActivity(), "userID");
        mAdapters = new ReceiverBlogCommentsAdapter(recycleView, getActivity());
        mAdapters.setOnRVItemClickListener(this);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(mAdapters);

        // Unlike the post list, no profile fetch comes first; the first page is requested as soon
        // as the adapter is attached.
        getListData();
    }

    private void getListData() {
        RequestParams params = ParamsUtil.getParams(getActivity());// 基本参数
        params.put("userID", userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_BLOG_COMMENT_LIST_USER, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                // The same handler serves refresh and load-more, so it ends whichever indicator is
                // active.
                if (refreshLayout.isLoadingMore()){
                    refreshLayout.endLoadingMore();
                }else {
                    refreshLayout.endRefreshing();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                // An empty body or "{}" means the page has no comments.
                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                    Type userType = new TypeToken<ArrayList<BlogCommentBean>>() {
                    }.getType();
                    List<BlogCommentBean> tmpdatas = new Gson().fromJson(json, userType);
                    // Only a non-empty page 1 notifies other EventBus subscribers and the host
                    // with false.
                    if (pageIndex == 1) {
                        EventBus.getDefault().post(new BlogCommentEventBean(false));
                        // The cast requires the fragment to be hosted by BlogManagerActivity; the
                        // null check skips the call when the fragment has been detached before the
                        // response.
                        if (getActivity() != null) {
                            ((BlogManagerActivity) getActivity()).refreshComment(false);
                        }
                        blogComments.clear();
                        mAdapters.setData(tmpdatas);
                    } else {
                        mAdapters.addMoreData(tmpdatas);
                    }
                } else {
                    // Step back so the next load-more asks for the same page again; an empty first
                    // page clears the old comments.
                    if (pageIndex > 1) {
                        pageIndex--;
                    } else {
                        mAdapters.setData(new ArrayList<BlogCommentBean>());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Say load-more moved pageIndex from 2 to 3 and the request failed: it returns to
                // 2, so the next load-more retries page 3. On page 1 it stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // The toast needs a live activity, so it is skipped after the fragment is
                // detached.
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                }
            }
        });
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent inten = new Intent(getActivity(), SquareDetailActivity.class);
        // Only the tapped comment's blog id is passed, under "blogBeanComment", not a whole
        // serialized bean.
        inten.putExtra("blogBeanComment", mAdapters.getData().get(position).getBlogID());
        startActivity(inten);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh always reloads from the first page.
        pageIndex = 1;
        getListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The index is advanced before the request and stepped back by the handler if the page is
        // empty or fails; returning true keeps the load-more indicator shown until onFinish.
        pageIndex ++;
        getListData();
        return true;
    }

}
