/*
 * Shows the signed-in user's invitation screen: their own invite code, the user who invited them
 * (if any), and a paged list of users they invited. onCreate reads the stored user ID, builds the
 * views, and then starts two independent POST requests: one fills the code and inviter card
 * through refreshCode, and the other fills the invitee list. Pull-to-refresh loads the next page
 * of the list, and the title's right button opens a share popup that sends the fetched code. The
 * field pageIndex is shared between the refresh listener and the list callbacks, which roll it
 * back whenever a page brings nothing.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.InvitationAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.RecommendBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.ShareUtil;

import com.facebook.drawee.view.SimpleDraweeView;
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

/**
 * My Invitation
 * 邀请管理
 */
public class InvitationActivity extends BaseActivity {

    private static final String TAG = "InvitationActivity";

    /**
     * Pulling this list does not reload it. It asks for the next page, and that page's rows are
     * added to the end of the list.
     */
    private PullToRefreshListView mListView;

    private InvitationAdapter myAdapter;

    private TextView tvCode, tvName, tvAge, tvLevel, tvContent/*个性签名*/, tvCity;
    private SimpleDraweeView imgHead;
    private ImageView imgMyInvitation;

    private FrameLayout myInvitation1;
    /**
     * The adapter is given this same list instance, so the rows are changed here and then the
     * adapter is told with notifyDataSetChanged.
     */
    private List<RecommendBean.RecommenderBean> mRecommendDatas = new ArrayList<>();
    /**
     * Left empty if no "userID" preference is stored, in which case both requests send an empty
     * ID.
     */
    private String userId = "";

    /**
     * This is the page the next list request asks for, counting from 1. Page 1 is loaded once in
     * onCreate.
     */
    private int pageIndex = 1;
    /**
     * This stays null until the code request succeeds. If the invite button is tapped before then,
     * a null code is passed to the share popup.
     */
    private String recommendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);

        userId = PreferencesUtils.getString(InvitationActivity.this, "userID", "");

        initView();
        getMyInvitationCode();
        getListUser();
    }

    private void initView() {
        setGlobalTitle("邀请管理");


        setGlobalRightBtnText("邀请");

        tvCode = (TextView) findViewById(R.id.tvCode);//邀请码
        tvCode.setTextIsSelectable(true);
        imgHead = (SimpleDraweeView) findViewById(R.id.headView);//头像
        tvName = (TextView) findViewById(R.id.tvName);//姓名
        tvAge = (TextView) findViewById(R.id.tvAge);//年龄
        tvLevel = (TextView) findViewById(R.id.tvLevel);//等级
        tvContent = (TextView) findViewById(R.id.tvContent);//个性签名
        tvCity = (TextView) findViewById(R.id.tvCity);//城市

        imgMyInvitation = (ImageView) findViewById(R.id.imgMyInvitation);//邀请标签

        mListView = (PullToRefreshListView) findViewById(R.id.myInvitation);//邀请列表
        myAdapter = new InvitationAdapter(InvitationActivity.this, mRecommendDatas);
        myInvitation1 = (FrameLayout) findViewById(R.id.myInvitation1);//我的邀请

        mListView.setAdapter(myAdapter);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request is sent. If the page comes back empty or
                // the request fails, the callbacks lower it again, so the next pull asks for the
                // same page.
                pageIndex++;
                getListUser();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list positions as one higher than data indexes, so the row at
                // position 1 maps to mRecommendDatas.get(0).
                startActivity(new Intent(InvitationActivity.this, UserDataActivity.class)
                        .putExtra("id", mRecommendDatas.get(position - 1).getUserInfo().getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.base_right_lay://全局右侧边按钮,具体需要可在代码中单独设置图片和显示
                //邀请
                ShareUtil.createSharePopWindow(this, false)
                        .initPopData(recommendCode, Constants.getUserData(this).getNickname(),
                                Constants.getUserData(this).getAvatar(),
                                PreferencesUtils.getString(InvitationActivity.this, "userID"),
                                PreferencesUtils.getString(InvitationActivity.this, "userID"));
                break;
        }
    }

    /**
     * 获取我的邀请码
     */
    private void getMyInvitationCode() {

        // Both requests use the same steps: build the base params, add the fields, call
        // reinforceParams last so it sees the full set, then post.
        RequestParams params = ParamsUtil.getParams(this);// 创建请求对象
        params.put("userID", userId);

        ParamsUtil.reinforceParams(InvitationActivity.this, params);

        HttpUtil.post(UrlConstants.POST_RECOMMENDER_CODE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = ResponseUtil.parseData(responseBody);// 获取返回的数据
                KLog.json(data);

                // An empty body or "{}" leaves the code and inviter card unchanged. A failure is
                // also ignored, so the card keeps whatever the layout shows by default.
                if (!TextUtils.isEmpty(data) && !data.equals("{}")) {
                    RecommendBean invitationData = new Gson().fromJson(data, RecommendBean.class);
                    refreshCode(invitationData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 刷新邀请码
     */
    private void refreshCode(RecommendBean recommend) {

        if (recommend != null) {
            recommendCode = recommend.getCode();
            tvCode.setText(recommend.getCode());
            if (recommend.getRecommender() != null) {
                // The inviter card, its label, and the divider view1 are always shown or hidden
                // together.
                myInvitation1.setVisibility(View.VISIBLE);
                imgMyInvitation.setVisibility(View.VISIBLE);
                findViewById(R.id.view1).setVisibility(View.VISIBLE);
                UserData userData = recommend.getRecommender().getUserInfo();
                ImageLoaderUtils.loadImageWithFreso(this, userData.getAvatar(), imgHead);
                tvName.setText(userData.getNickname());
                tvAge.setText(userData.getAge() + "");
                tvLevel.setText("Lv." + userData.getUserLevel());
                tvCity.setText(userData.getCityName());
                tvContent.setText(userData.getIntroduction());

                // Only "f" gets the girl icon and background. Any other value, including an empty
                // one, gets the man styling. The setBounds call is needed because
                // setCompoundDrawables draws using the drawable's current bounds.
                if (userData.getGender().equals("f")) {
                    Drawable drawable = getResources().getDrawable(R.drawable.girl_logo);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
                    tvAge.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.man_logo);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvAge.setBackgroundResource(R.drawable.shape_man_bg);
                    tvAge.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                imgMyInvitation.setVisibility(View.GONE);
                myInvitation1.setVisibility(View.GONE);
                findViewById(R.id.view1).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 邀请列表
     */
    private void getListUser() {
        RequestParams params = ParamsUtil.getParams(this);// 创建请求对象
        params.put("userID", userId);
        params.put("pageIndex", pageIndex);
        // The page number is saved at send time, so the page-1 check below does not depend on
        // pageIndex changing while the request is running.
        final int requestedPage = pageIndex;
        // Pages hold 15 rows each.
        params.put("pageSize", 15);

        ParamsUtil.reinforceParams(InvitationActivity.this, params);

        HttpUtil.post(UrlConstants.POST_RECOMMENDER_LIST_USER, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The refresh spinner is stopped first, so it also stops when the page turns out
                // to be empty.
                mListView.onRefreshComplete();
                String data = ResponseUtil.parseData(responseBody);// 获取返回的数据
                KLog.json(data);

                // An empty body or "[]" means there are no more rows. For example, a pull from
                // page 3 asks for page 4; when nothing comes back, pageIndex returns to 3.
                if (TextUtils.isEmpty(data) || data.equals("[]")) {
                    pageIndex--;
                } else {
                    Gson gson = new Gson();
                    List<RecommendBean.RecommenderBean> recommendData = gson.fromJson(data,
                            new TypeToken<ArrayList<RecommendBean.RecommenderBean>>() {
                            }.getType());
                    if (recommendData.size() > 0) {
                        // Only a non-empty page 1 replaces the current rows. Any later page is
                        // added to the end.
                        if (requestedPage == 1) {
                            mRecommendDatas.clear();
                        }
                        mRecommendDatas.addAll(recommendData);
                        myAdapter.notifyDataSetChanged();
                    } else if (recommendData.size() == 0 && pageIndex >= 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request rolls the page back in the same way as an empty result, so the
                // next pull asks for the same page again, and a toast is shown.
                pageIndex--;
                mListView.onRefreshComplete();
                ToastUtils.showToast(InvitationActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls ShareUtil's static destory method when the screen closes, pairing with the popup
        // created in onClick.
        ShareUtil.destory();
    }
}
