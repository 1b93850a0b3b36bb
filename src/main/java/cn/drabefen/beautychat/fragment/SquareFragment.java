/*
 * Shows a paged feed of blog posts from the server in a pull-to-refresh list, and lets the user
 * post a new blog or open, or pay to unlock, an existing one. Refresh, load-more and a
 * SquareBlogResult event all set pageIndex and call loadList, whose reply replaces the adapter's
 * data on page 1 and appends to it on later pages. Tapping a row opens the detail screen, unless
 * the post is someone else's, needs payment and is unpaid; then a cost dialog runs payCheck, which
 * marks the row paid on success. The post button picks a free or paid post through dialogs, based
 * on the stored review state and VIP flag.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.PostBlogActivity;
import cn.drabefen.beautychat.activity.SquareDetailActivity;
import cn.drabefen.beautychat.adapter.SquareAdapter;
import cn.drabefen.beautychat.base.BaseFragment;
import cn.drabefen.beautychat.bean.BlogDataBean;
import cn.drabefen.beautychat.bean.event.SquareBlogResult;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.interfaces.OnDoubleClickListener;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.BlogFeeDialog;
import cn.drabefen.beautychat.view.WarningDialog;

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
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    private RecyclerView mRecycleView;
    private BGARefreshLayout mRefreshLayout;

    private String userId;

    private SquareAdapter squareAdapter;
    private List<BlogDataBean> mBlogs = new ArrayList<>();

    /**
     * One-based page number sent to the server. It rises on load-more and is stepped back when
     * that page fails or comes back empty, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    private RelativeLayout titleBar;
    private ImageView imgPostBlog;

    private WarningDialog warningDialog;
    private WarningDialog costDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the returned view is attached by the fragment host.
        View view = inflater.inflate(R.layout.fragment_square, null);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        // This fragment receives the begin-refreshing and begin-loading-more callbacks that drive
        // paging.
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events only reach the fragment
        // while its views exist.
        EventBus.getDefault().register(this);

        titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);

        // Read once per view creation; row clicks compare it with each post's owner, and both
        // requests send it.
        userId = PreferencesUtils.getString(getActivity(), "userID");

        squareAdapter = new SquareAdapter(mRecycleView, getActivity());
        mRecycleView.setAdapter(squareAdapter);
        squareAdapter.setOnRVItemClickListener(this);

        imgPostBlog = (ImageView) view.findViewById(R.id.imgPostBlog);
        imgPostBlog.setVisibility(View.VISIBLE);
        imgPostBlog.setOnClickListener(this);


        // Double-tapping the title bar scrolls the list back to the first item.
        titleBar.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                mRecycleView.smoothScrollToPosition(0);
            }
        }));

        // First load runs with pageIndex at its starting value of 1, so the reply replaces the
        // list.
        loadList();
    }

    private void loadList() {
        // The blocking dialog only shows while the adapter is empty. Refresh and load-more rely on the
        // layout's own indicators.
        if (squareAdapter.getItemCount() <= 0) {
            LoadingDialogUtil.showLoadingDialog(getActivity(), "");
        }
        // The paging fields are read when the request is built, so callers must set pageIndex
        // before calling this.
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("deviceType", 1);
        params.put("channel", AnalyticsConfig.getChannel(getActivity()));
        params.put("version", CommonUtils.getSysVersionName(getActivity()));
        ParamsUtil.reinforceParams(getActivity(), params);
        // The handler reads pageIndex again when the reply arrives, so it acts on the current
        // field value, not on the value that was sent.
        HttpUtil.post(UrlConstants.POST_BLOG_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshLayout.isLoadingMore()) {
                    mRefreshLayout.endLoadingMore();
                } else {
                    mRefreshLayout.endRefreshing();
                }
                LoadingDialogUtil.dismissDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                // An empty string or "{}" means no posts on this page. For example, a load-more
                // that moves pageIndex from 3 to 4 and gets "{}" shows a toast and puts pageIndex
                // back to 3.
                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                    List<BlogDataBean> tmpdatas = new Gson().fromJson(json,
                            new TypeToken<ArrayList<BlogDataBean>>() {
                            }.getType());
                    // Page 1 replaces the adapter's rows, so a refresh drops old posts; later
                    // pages append.
                    if (pageIndex == 1) {
                        mBlogs.clear();
                        squareAdapter.setData(tmpdatas);
                    } else {
                        squareAdapter.addMoreData(tmpdatas);
                    }

                } else {
                    if (pageIndex > 1) {
                        CommonUtils.showToast(getActivity(), "没有更多了");
                        pageIndex--;
                    } else {
                        // An empty first page empties the list.
                        squareAdapter.clear();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LoadingDialogUtil.dismissDialog();
                // A failed load-more is stepped back so the same page is requested next time; page
                // 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }


    //收到事件后 刷新列表
    @Subscribe
    public void onEventMainThread(SquareBlogResult event) {
        // Resets to page 1 so the reload replaces the whole list.
        pageIndex = 1;
        loadList();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order. Users whose stored reviewState is not 0 and who are not VIP get a
        // toast. reviewState 0 gets the fee dialog whether or not the user is VIP. The last branch
        // covers VIP users with another reviewState, who post free straight away.
        if (!(PreferencesUtils.getInt(getActivity(), "reviewState", -1) == 0)
                && !Constants.getUserData(getActivity()).isVIP()) {
            CommonUtils.showToast(getActivity(), "只有主播可以发帖哦~");
        } else if (PreferencesUtils.getInt(getActivity(), "reviewState", -1) == 0) {
            final BlogFeeDialog blogFeeDialog = new BlogFeeDialog(getActivity(), new BasicDialogListener() {
                @Override
                public void onDialogItemClick(View view) {
                    switch (view.getId()) {
                        case R.id.tvFee:
                            // The paid path shows the content warning first; only its confirm
                            // button starts a paid post (type 1).
                            showPostWarning();
                            break;
                        case R.id.tvNoFee:
                            postBlog(0);
                            break;
                    }
                }
            });
            blogFeeDialog.showDialog(0, 0);
        } else if (Constants.getUserData(getActivity()).isVIP()) {
            postBlog(0);
        }
    }

    private void showPostWarning() {
        // Created once and reused; the listener dismisses it after any click, so it can be shown
        // again.
        if (warningDialog == null) {
            warningDialog = new WarningDialog(getActivity(), R.style.BaseDialogTheme1, new BasicDialogListener() {
                @Override
                public void onDialogItemClick(View view) {
                    switch (view.getId()) {
                        case R.id.confirm:
                            postBlog(1);
                            break;
                    }
                    warningDialog.dismiss();
                }
            });
        }
        warningDialog.show();
        // Text is set after show() on each call, and cancel is hidden, so confirm is the only
        // choice offered.
        warningDialog.tip.setText("付费内容需要纯原创，并且不得发布违规内容，或是多条重复内容");
        warningDialog.confirm.setText("知道了");
        warningDialog.cancel.setVisibility(View.GONE);
    }

    private void postBlog(int type) {
        // type 0 is sent by the no-fee and VIP paths, and type 1 by the confirmed paid path.
        startActivity(new Intent(getActivity(), PostBlogActivity.class).putExtra("type", type));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        pageIndex = 1;
        loadList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        pageIndex++;
        loadList();
        return true;
    }

    @Override
    public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
        // The user's own posts always open the detail screen, even if they need payment.
        if (!userId.equals(squareAdapter.getData().get(position).getUserID())) {
            //需要付费且未支付过 -> 弹出解锁对话框，否则直接查看详情
            if (squareAdapter.getData().get(position).isNeedToPay() &&
                    !squareAdapter.getData().get(position).isPaid()) {
                showCostFeeDialog(squareAdapter.getData().get(position), position);
            } else {
                Intent intent = new Intent(getActivity(), SquareDetailActivity.class);
                // Only the post id is passed; the detail screen gets the rest from that id.
                intent.putExtra("blogBeanComment", squareAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), SquareDetailActivity.class);
            intent.putExtra("blogBeanComment", squareAdapter.getData().get(position).getId());
            startActivity(intent);
        }
    }

    private void showCostFeeDialog(final BlogDataBean model, final int position) {
        // Built anew on each call because the listener captures this row's model and position;
        // costDialog always holds the latest one.
        costDialog = new WarningDialog(getActivity(), R.style.BaseDialogTheme1, new BasicDialogListener() {
            @Override
            public void onDialogItemClick(View view) {
                if (view.getId() == R.id.confirm) {
                    payCheck(model, position);
                }
                costDialog.dismiss();
            }
        });
        costDialog.show();
        // costAmount is a string parsed as a double and truncated toward zero, so "12.8" shows as
        // 12.
        costDialog.tip.setText("您将花费" + (int) Double.parseDouble(model.getCostAmount()) + "聊币解锁图片");
        costDialog.confirm.setText("确定解锁");
        costDialog.cancel.setText("取消");
    }

    private void payCheck(final BlogDataBean model, final int position) {
        // The blog id says which post to pay for; the reply is read in onSuccess below.
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userId);
        params.put("blogID", model.getId());
        ParamsUtil.reinforceParams(getActivity(), params);
        HttpUtil.post(UrlConstants.POST_BLOG_PAY_CHECK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (!TextUtils.isEmpty(json)) {
                    if (!json.equals("{}")) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // getInt throws JSONException when "state" is missing or not a number;
                            // that is caught below and only printed.
                            int state = object.getInt("state");
                            // States 0 and 1 both count as paid. The bean is marked in place and
                            // the row is redrawn, but the detail screen is not opened. The next
                            // tap on that row opens it, because isPaid is now true.
                            if (state == 1 || state == 0) {
                                model.setPaid(true);
                                squareAdapter.notifyItemChanged(position);
                            } else if (state == 2) {
                                ToastUtils.showToast(getActivity(), "支付失败，帖子无效");
                            } else if (state == 3) {
                                ToastUtils.showToast(getActivity(), "余额不足，请先去充值");
                            } else {
                                ToastUtils.showToast(getActivity(), "支付失败，未知错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }
}
