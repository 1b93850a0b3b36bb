/*
 * Shows a paged list of one user's blog posts, with pull-to-refresh and load-more through
 * BGARefreshLayout. If the UserData extra is missing, the profile is fetched first, and the list
 * request runs once the profile arrives; every loaded post then carries that profile. The user's
 * own posts and another user's posts come from different endpoints, and only the other-user
 * request sends viewerID. Tapping a post opens its detail screen, unless another user's post needs
 * payment and is unpaid; then a cost dialog asks for confirmation and a pay-check request marks
 * the post as paid.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.SquareAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.BlogDataBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.WarningDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBlogActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {

    /**
     * The id stored in preferences is compared with userID to decide whether the list shows the
     * viewer's own posts.
     */
    private String myUserId;
    private String userID;
    private UserData userInfo;
    private List<BlogDataBean> mBlogs = new ArrayList<>();
    private BGARefreshLayout refreshLayout;
    private RecyclerView recycleView;
    private SquareAdapter squareAdapter;
    /**
     * One-based page number. It is raised before a load-more request and lowered again when that
     * page fails or comes back empty, so the same page is requested next time; e.g. asking for
     * page 3 and getting "{}" sets it back to 2.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private WarningDialog costDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalTitle("动态");
        setContentView(R.layout.activity_blogs);

        myUserId = PreferencesUtils.getString(this, "userID");
        userID = getIntent().getStringExtra("userId");
        userInfo = (UserData) getIntent().getSerializableExtra("userInfo");

        refreshLayout = (BGARefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        squareAdapter = new SquareAdapter(recycleView, this);
        squareAdapter.setOnRVItemClickListener(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(squareAdapter);

        // First load, with pageIndex still 1, so a successful response replaces the adapter data.
        getListData(userID);

    }

    /**请求用户动态列表*/
    private void getListData(String userID) {
        // Without a profile, getUserData fetches it and then calls this method again, so the
        // second pass reaches the else branch.
        if(userInfo == null) {
            getUserData(userID);
        }else{
            RequestParams params = ParamsUtil.getParams(this);
            String url;
            // Own posts use the by-user endpoint; anyone else's posts use the other-user endpoint,
            // which also needs the viewer's id.
            if(userID.equals(myUserId)){
                url = UrlConstants.POST_BLOG_LIST_BY_USER;
            }else{
                url = UrlConstants.POST_OTHER_BLOG_LIST;
                params.put("viewerID", myUserId);
            }
            params.put("userID", userID);
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
            ParamsUtil.reinforceParams(this, params);

            HttpUtil.post(url, params, new AsyncHttpResponseHandler(){

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, ending whichever indicator, load-more
                    // or refresh, is currently active.
                    if(refreshLayout.isLoadingMore()){
                        refreshLayout.endLoadingMore();
                    }else{
                        refreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = ResponseUtil.parseData(responseBody);
                    KLog.json(json);
                    // An empty body or "{}" counts as no data for this page and rolls the page
                    // number back.
                    if (!TextUtils.isEmpty(json) && !json.equals("{}")) {

                        Gson gson = new Gson();
                        List<BlogDataBean> tmpdatas = gson.fromJson(json,
                                new TypeToken<ArrayList<BlogDataBean>>() {
                                }.getType());
                        for (int j = 0; j < tmpdatas.size(); j++) {

                            // Each post is given the profile loaded for this screen, so every row
                            // shares the same userInfo object.
                            tmpdatas.get(j).setUserInfo(userInfo);
                        }
                        // Page 1 replaces the adapter contents (refresh or first load), and any
                        // later page is appended.
                        if(pageIndex == 1){
                            mBlogs.clear();
                            squareAdapter.setData(tmpdatas);
                        }else{
                            squareAdapter.addMoreData(tmpdatas);
                        }
                    }else{
                        if(pageIndex > 1){
                            pageIndex--;
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request rolls the page number back in the same way, so a later
                    // load-more retries the same page.
                    if(pageIndex > 1){
                        pageIndex--;
                    }
                    CommonUtils.showToast(UserBlogActivity.this, "网络请求失败，请稍后重试！");
                }
            });
        }
    }

    /**获取个人资料*/
    private void getUserData(final String userID) {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_USER_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {

                    Gson gson = new Gson();
                    userInfo = gson.fromJson(json, UserData.class);
                    if (userInfo != null) {
                        // When the profile is the viewer's own, the stored "userID" preference is
                        // rewritten with the id the server returned.
                        if (userID.equals(myUserId)) {
                            PreferencesUtils.putString(UserBlogActivity.this, "userID", userInfo.getId()+"");
                        }
                        // Now that userInfo is set, this call goes straight to the list request.
                        getListData(userID);
                    } else {
                        ToastUtils.showToast(UserBlogActivity.this, "数据加载出错，请稍后重试");
                        // The profile request has no onFinish handler, so each of its failure
                        // paths calls endLoadingState to stop the indicator and undo the page
                        // increment.
                        endLoadingState();
                    }
                } else {
                    ToastUtils.showToast(UserBlogActivity.this, "数据加载出错，请稍后重试");
                    endLoadingState();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(UserBlogActivity.this, "网络请求失败，请稍后重试！");
                endLoadingState();
            }
        });
    }

    /**结束刷新或加载更多，并回退页码*/
    private void endLoadingState() {
        // Same rollback as the list handler: a load-more that led here had already raised
        // pageIndex, e.g. 2 back to 1.
        if(pageIndex > 1){
            pageIndex--;
        }
        if(refreshLayout.isLoadingMore()){
            refreshLayout.endLoadingMore();
        }else{
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh starts again from page 1, so the response replaces the whole list instead of
        // being appended.
        pageIndex = 1;
        getListData(userID);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Raised before the request so the list handler asks for the next page; returning true
        // lets the layout show its load-more state, which onFinish later ends.
        pageIndex++;
        getListData(userID);
        return true;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The viewer's own posts open directly; for other users, a post that needs payment and is
        // not yet paid goes through the cost dialog first.
        if (userID.equals(myUserId)) {
            Intent intent = new Intent(this, SquareDetailActivity.class);
            intent.putExtra("blogBean", squareAdapter.getData().get(position));
            startActivity(intent);
        } else {
            if (squareAdapter.getData().get(position).isNeedToPay() && !squareAdapter.getData().get(position).isPaid()) {
                showCostFeeDialog(squareAdapter.getData().get(position), position);
            } else {
                Intent intent = new Intent(this, SquareDetailActivity.class);
                intent.putExtra("blogBean", squareAdapter.getData().get(position));
                startActivity(intent);
            }
        }
    }



    /**提示确认解锁图片*/
    private void showCostFeeDialog(final BlogDataBean model, final int position){
        costDialog = new WarningDialog(this, R.style.BaseDialogTheme1, new BasicDialogListener() {
            @Override
            public void onDialogItemClick(View view) {
                // Only the confirm button starts the payment; any click on the dialog dismisses
                // it.
                if(view.getId()==R.id.confirm){
                    payCheck(model, position);
                }
                costDialog.dismiss();
            }
        });
        costDialog.show();
        // The cost string is parsed as a double and truncated, so "12.8" is shown as 12.
        costDialog.tip.setText("您将花费" + (int) Double.parseDouble(model.getCostAmount()) + "聊币解锁图片");
        costDialog.confirm.setText("确定解锁");
        costDialog.cancel.setText("取消");

    }

    /**减聊币，解锁图片动态*/
    private void payCheck(final BlogDataBean model, final int position){
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", myUserId);
        params.put("blogID", model.getId());
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_BLOG_PAY_CHECK, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                    try{
                        JSONObject _Json = new JSONObject(json);
                        int state = _Json.getInt("state");
                        // States 1 and 0 both count as paid: the post is marked paid and its row
                        // redrawn, so the next tap opens the detail screen instead of the dialog.
                        if(state == 1 || state == 0){
                            model.setPaid(true);
                            squareAdapter.notifyItemChanged(position);
                        }else if(state == 2){
                            ToastUtils.showToast(UserBlogActivity.this, "支付失败，帖子无效");
                        }else if(state == 3){
                            ToastUtils.showToast(UserBlogActivity.this, "余额不足，请先去充值");
                        }else{
                            ToastUtils.showToast(UserBlogActivity.this, "支付失败，未知错误");
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
