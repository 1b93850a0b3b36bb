/*
 * Shows one square post with its author header, images and a paged comment list, plus a bottom bar
 * to comment, like or send a gift. onCreate either takes the post from the intent or fetches it by
 * id with getBlog. Both paths then record a view with addCheck, build the two list headers with
 * initDetailHead and initTab, and call initView, which needs those headers to exist, before
 * loading comments. blogBean and blogComments are the shared state: payment, comment and gift
 * callbacks change them and redraw the counters in both the list's tab header and the bottom bar.
 * On a paid post, other users see blurred images until payCheck succeeds, and gifts chosen in the
 * gift dialog come back as a GiftData event that is also posted as a comment.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.CommentAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.BlogCommentBean;
import cn.drabefen.beautychat.bean.BlogDataBean;
import cn.drabefen.beautychat.bean.PhotoInfo;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.GiftData;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.DateUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageBrowerUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.liveutil.GiftUtil;
import cn.drabefen.beautychat.view.WarningDialog;
import cn.drabefen.beautychat.view.cicle.MultiImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:贴子详情
 */
public class SquareDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private LinearLayout llComment;
    private LinearLayout llPraise;
    private LinearLayout llSendGift;
    private View viewLine;
    private TextView tvPraise;
    private TextView tvComment;
    private LinearLayout llBottom;
    private View headDeatil;
    /**
     * Inline copy of the comment/reward tab, added to the list as its second header; a separate
     * pinned copy lives in the activity layout as shadow_status_detail_tab.
     */
    private View headTab;
    private SimpleDraweeView imgHead;
    private TextView tvName;
    private ImageView imgSex;
    private ImageView imgIsVip;
    private TextView tvAge;
    private TextView tvCityAndTime;
    private TextView tvLevel;
    private TextView tvContent;
    private TextView tvVip;
    private RelativeLayout rlBg1;
    private PullToRefreshListView refreshList;
    private CommentAdapter commentAdapter;
    /**
     * Image grid inside the detail header; its blur flags are rebuilt by showImages whenever the
     * paid state changes.
     */
    private MultiImageView imgaes;
    /**
     * The post being shown, taken from the intent or filled in by getBlog; every later method
     * reads it, so none of them may run while it is still null.
     */
    private BlogDataBean blogBean;
    /**
     * Post id taken from the intent, used only by getBlog when no full post was passed.
     */
    private String blogId;

    /**
     * Current user's id from preferences, compared with the post's owner id to decide whether
     * images are blurred and whether commenting needs payment.
     */
    private String userId;
    private TextView headPraise;
    private TextView headComment;
    /**
     * Backing list of the comment adapter; on an empty first page it holds one placeholder bean
     * whose user info is null.
     */
    List<BlogCommentBean> blogComments = new ArrayList<>();
    /**
     * 1-based page of comments to request next; pull-down resets it to 1 and pull-up raises it,
     * and the request callbacks lower it again when a later page brings nothing.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private ImageView imgPraiseIcon;
    /**
     * The most recent cost dialog, kept so its own click listener can dismiss it.
     */
    private WarningDialog costDialog;
    /**
     * Pinned tab bar that the scroll listener shows once the inline tab header has scrolled out of
     * view.
     */
    private View shadow_status_detail_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_detail);
        setGlobalTitle("广场");
        blogBean = (BlogDataBean) getIntent().getSerializableExtra("blogBean");
        userId = PreferencesUtils.getString(this, "userID");
        // Created before any click can arrive, because the gift button in onClick uses it
        // directly.
        giftUtil = new GiftUtil(this);
        // Without a passed post, the post must be loaded first, so the views are built only in
        // getBlog's success callback.
        if (blogBean == null) {
            blogId = getIntent().getStringExtra("blogBeanComment");
            //加载贴子
            getBlog();
        } else {
            //接口统计点击+1
            addCheck(blogBean);
            // Order matters: both headers must be inflated before initView adds them to the list,
            // and initView must set up refreshList before getBlogCommentList's callback calls
            // onRefreshComplete on it.
            initDetailHead();
            initTab();
            initView();
            getBlogCommentList();
        }
        // Registered here and unregistered in onDestroy; GiftData events are delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取贴子
     */
    private void getBlog() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("blogID", blogId);
        params.put("userID", userId);
        // Called after all request fields have been put, as in every request in this class.
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_BLOG_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dissMissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                // An empty body or "{}" means no post came back: nothing is built, and the screen
                // shows only its title.
                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                    blogBean = new Gson().fromJson(json, BlogDataBean.class);
                    //接口统计点击+1
                    addCheck(blogBean);
                    initDetailHead();
                    initTab();
                    initView();
                    getBlogCommentList();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                ToastUtils.showToast(SquareDetailActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    private void initView() {
        refreshList = (PullToRefreshListView) findViewById(R.id.refreshList);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        // Clicks on these bottom-bar items go to this activity's onClick.
        llComment.setOnClickListener(this);
        llPraise = (LinearLayout) findViewById(R.id.llPraise);
        llPraise.setOnClickListener(this);
        llSendGift = (LinearLayout) findViewById(R.id.llSendGift);
        viewLine = findViewById(R.id.viewLine);
        llSendGift.setOnClickListener(this);

        tvPraise = (TextView) findViewById(R.id.tvPraise);
        tvComment = (TextView) findViewById(R.id.tvComment);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        imgPraiseIcon = (ImageView) findViewById(R.id.imgPraiseIcon);
        commentAdapter = new CommentAdapter(SquareDetailActivity.this, blogComments);

        refreshList.setAdapter(commentAdapter);
        ListView lv = refreshList.getRefreshableView();
        // Row 0 of the list is the post detail and row 1 is the tab header, so comments start at
        // row 2.
        lv.addHeaderView(headDeatil);
        lv.addHeaderView(headTab);
        refreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the first visible row index reaches 2, the inline tab header is off screen,
                // so the pinned copy is shown; scrolling back up hides it again.
                shadow_status_detail_tab.setVisibility(firstVisibleItem >= 2 ? View.VISIBLE : View.GONE);
            }
        });
        refreshList.setOnRefreshListener(this);

        // Bottom-bar counters start from the post's own counts; later changes rewrite both this
        // bar and the tab header.
        tvComment.setText("" + "评论 " + blogBean.getCommentNum());
        tvPraise.setText("赏金" + blogBean.getGiftAmount() + "聊币");
    }

    /**
     * 详情头部
     */
    private void initDetailHead() {
        // Inflated without a parent, because it is only attached later as a list header view in
        // initView.
        headDeatil = View.inflate(this, R.layout.common_squera1, null);

        imgHead = (SimpleDraweeView) headDeatil.findViewById(R.id.imgHead);
        tvName = (TextView) headDeatil.findViewById(R.id.tvName);
        imgIsVip = (ImageView) headDeatil.findViewById(R.id.imgIsVip);
        tvCityAndTime = (TextView) headDeatil.findViewById(R.id.tvCityAndTime);
        rlBg1 = (RelativeLayout) headDeatil.findViewById(R.id.rlBg1);
        imgSex = (ImageView) headDeatil.findViewById(R.id.imgSex);

        tvAge = (TextView) headDeatil.findViewById(R.id.tvAge);
        tvLevel = (TextView) headDeatil.findViewById(R.id.tvLevel);
        tvContent = (TextView) headDeatil.findViewById(R.id.tvContent1);
        tvContent.setVisibility(View.VISIBLE);
        tvVip = (TextView) headDeatil.findViewById(R.id.userdata_vip_tv);
        imgaes = (MultiImageView) headDeatil.findViewById(R.id.imgaes);
        // The post's author; it is expected to be non-null here, as is its gender further down.
        final UserData userInfo = blogBean.getUserInfo();
        if (userInfo.isVIP()) {
            tvVip.setVisibility(View.VISIBLE);
        } else {
            tvVip.setVisibility(View.GONE);
        }
        ImageLoaderUtils.loadImageWithFreso(this, userInfo.getAvatar(), imgHead);
        tvName.setText(userInfo.getNickname());
        tvAge.setText("" + userInfo.getAge());
        tvLevel.setText("Lv." + userInfo.getUserLevel());

        // A time value with a 'T' between date and time is turned into a space-separated one
        // before being passed to countTimeBetween.
        tvCityAndTime.setText(userInfo.getCityName() + "|" + DateUtils.countTimeBetween(blogBean.getAddTime().replace("T", " ")));
        // Posts with no text hide the content view instead of showing an empty line.
        if (TextUtils.isEmpty(blogBean.getContents())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(blogBean.getContents());
        }
        showImages();
        // The small badge icon follows the Weibo-verified flag, while the VIP label above follows
        // isVIP.
        if (userInfo.isWeiboIsVerified()) {
            imgIsVip.setVisibility(View.VISIBLE);
        } else {
            imgIsVip.setVisibility(View.GONE);
        }
        // Only the exact value "f" selects the female icon and background; any other gender value
        // falls through to the male style.
        if (userInfo.getGender().equals("f")) {
            imgSex.setImageResource(R.drawable.girl_logo);
            rlBg1.setBackgroundResource(R.drawable.shape_girl_bg);
        } else {
            imgSex.setImageResource(R.drawable.man_logo);
            rlBg1.setBackgroundResource(R.drawable.shape_man_bg);
        }
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SquareDetailActivity.this, UserDataActivity.class);
                intent.putExtra("id", userInfo.getId());
                startActivity(intent);
            }
        });
        // The image viewer opens for the owner, for free posts, and for paid posts already bought;
        // otherwise a tap offers the unlock dialog. position indexes the comma-split URL array,
        // e.g. "a,b" with position 1 opens "b".
        imgaes.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (userId.equals(blogBean.getUserID())) {
                    ImageBrowerUtil.imageBrower(SquareDetailActivity.this, position, blogBean.getImgs().split(","));
                } else {
                    if (blogBean.isNeedToPay()) {

                        if (blogBean.isPaid()) {

                            ImageBrowerUtil.imageBrower(SquareDetailActivity.this, position, blogBean.getImgs().split(","));
                        } else {

                            //show dialog 花聊币 解锁图片
                            showCostFeeDialog(blogBean);
                        }
                    } else {
                        ImageBrowerUtil.imageBrower(SquareDetailActivity.this, position, blogBean.getImgs().split(","));
                    }
                }

            }
        });

    }

    /**
     * Builds the grid from the comma-separated image string, one PhotoInfo per entry, e.g. "a,b,c"
     * gives three. It runs again after a successful payment to clear the blur.
     */
    private void showImages() {
        if (TextUtils.isEmpty(blogBean.getImgs())) {
            imgaes.setVisibility(View.GONE);
        } else {

            String[] imgUrls = blogBean.getImgs().split(",");
            List<PhotoInfo> urls = new ArrayList<>();
            for (int j = 0; j < imgUrls.length; j++) {

                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.url = imgUrls[j];
                urls.add(photoInfo);
                // Blur rule matching the click gate: only a non-owner viewing an unpaid,
                // pay-to-view post gets blurred images.
                if (userId.equals(blogBean.getUserID())) {

                    photoInfo.isBlur = false;
                } else {
                    if (blogBean.isNeedToPay()) {

                        if (blogBean.isPaid()) {
                            photoInfo.isBlur = false;
                        } else {
                            photoInfo.isBlur = true;
                        }
                    } else {
                        photoInfo.isBlur = false;
                    }
                }
            }
            imgaes.setVisibility(View.VISIBLE);
            imgaes.setList(urls);
        }
    }

    private void showCostFeeDialog(final BlogDataBean model) {
        // A new dialog is made on each call; the field is replaced so the listener below dismisses
        // this instance.
        costDialog = new WarningDialog(this, R.style.BaseDialogTheme1, new BasicDialogListener() {
            @Override
            public void onDialogItemClick(View v) {

                // Only the confirm button starts the payment; any click, confirm or cancel, closes
                // the dialog.
                if (v.getId() == R.id.confirm) {

                    payCheck(model);
                }
                costDialog.dismiss();
            }
        });
        costDialog.show();
        // The price shown comes from the post's cost amount.
        costDialog.tip.setText("您将花费" + model.getCostAmount() + "聊币解锁图片");
        costDialog.confirm.setText("确定解锁");
        costDialog.cancel.setText("取消");
    }

    private void payCheck(final BlogDataBean model) {

        // Re-reads the user id from preferences instead of using the field of the same name.
        String userId = PreferencesUtils.getString(this, "userID");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userId);
        params.put("blogID", model.getId());
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_BLOG_PAY_CHECK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (!TextUtils.isEmpty(json)) {

                    if (!json.equals("{}")) {


                        try {
                            int state = new JSONObject(json).getInt("state");
                            // States 1 and 0 both count as unlocked. Both references are marked
                            // paid; in the callers shown, model is blogBean itself. showImages
                            // then rebuilds the grid unblurred.
                            if (state == 1 || state == 0) {

                                blogBean.setPaid(true);
                                model.setPaid(true);
                                showImages();
                            } else if (state == 2) {

                                ToastUtils.showToast(SquareDetailActivity.this, "支付失败，帖子无效");
                            } else if (state == 3) {

                                ToastUtils.showToast(SquareDetailActivity.this, "余额不足，请先去充值");
                            } else {

                                ToastUtils.showToast(SquareDetailActivity.this, "支付失败，未知错误");
                            }
                        } catch (JSONException e) {
                            // A reply without an integer state, like an empty or "{}" reply,
                            // leaves the post locked with no message.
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


    /**
     * Request code for BlogCommentActivity; its result is handled in onActivityResult.
     */
    private static final int SEND_COMMENT_REQUEST = 100;

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, which runs even if the post fails to load.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTab() {
        // The pinned tab is found in the activity layout, while headTab is a separately inflated
        // copy that scrolls with the list.
        shadow_status_detail_tab = findViewById(R.id.status_detail_tab);
        headTab = View.inflate(this, R.layout.head_square_detail1, null);
        headComment = (TextView) headTab.findViewById(R.id.tvComment);
        headPraise = (TextView) headTab.findViewById(R.id.tvPraise);
        headComment.setText("评论 " + blogBean.getCommentNum());
        headPraise.setText("赏金" + blogBean.getGiftAmount() + "聊币");
    }

    /**
     * 获取评论
     */
    private void getBlogCommentList() {
        // Uses LoadingDialogUtil, not the activity's own dialog methods used by getBlog; it is
        // closed in onFinish and again in the success and failure callbacks.
        LoadingDialogUtil.showLoadingDialog(this, "");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("blogID", blogBean.getId());
        // pageIndex has already been set by the caller: 1 on first load or pull-down, raised by
        // one on pull-up.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_BLOG_COMMENT_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                LoadingDialogUtil.dismissDialog();
                super.onFinish();
                // Ends the pull indicator whether the request succeeded or failed.
                refreshList.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                    List<BlogCommentBean> tmpdatas = new Gson().fromJson(json, new TypeToken<ArrayList<BlogCommentBean>>() {
                    }.getType());
                    // Page 1 replaces the list. If it is empty, a single placeholder bean without
                    // user info is inserted; adding a comment or gift comment later removes it.
                    if (pageIndex == 1) {

                        blogComments.clear();
                        if (tmpdatas.size() == 0) {

                            blogComments.add(new BlogCommentBean());
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page rolls the index back, so the next pull-up asks for
                        // the same page again. For example, page 3 returning [] sets pageIndex to
                        // 2, and the next pull-up requests 3 again.
                        if (tmpdatas.size() == 0) {
                            pageIndex--;
                        }
                    }

                    blogComments.addAll(tmpdatas);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // An empty or "{}" reply has the same rollback, but page 1 is never lowered
                    // below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                LoadingDialogUtil.dismissDialog();
                // A failed later page is rolled back as well, so a retry asks for the same page.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showToast(SquareDetailActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * 点赞
     */
    private void addPraise() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userId);
        params.put("toUserID", blogBean.getUserInfo().getId());
        params.put("blogID", blogBean.getId());
        ParamsUtil.reinforceParams(this, params);

        HttpUtil.post(UrlConstants.POST_BLOG_COMMENT_ADD_LIKE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                try {
                    // Success needs state "1"; getString also turns a numeric 1 into "1". Other
                    // states do nothing, and a malformed reply is only logged.
                    if (new JSONObject(json).getString("state").equals("1")) {

                        refreshPraise();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                ToastUtils.showToast(SquareDetailActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * Reports a view of the post; the reply is only logged and a failure is ignored, so it never
     * affects the screen.
     */
    private void addCheck(BlogDataBean blogDataBean) {

        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userId);
        params.put("toUserID", blogDataBean.getUserInfo().getId());
        params.put("blogID", blogDataBean.getId());
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_BLOG_ADD_CHECK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    public void refreshPraise() {

        // likeNum is stored as a decimal string and increased by one, e.g. "7" becomes "8"; a
        // non-numeric value would make parseInt throw.
        blogBean.setLikeNum(String.valueOf(Integer.parseInt(blogBean.getLikeNum()) + 1));
        tvPraise.setText("赏金" + blogBean.getGiftAmount() + "聊币");
        headPraise.setText("赏金" + blogBean.getGiftAmount() + "聊币");
    }

    public void refreshGiftAmount(double num) {

        // Adds the gift value to the string amount and stores it back through double
        // concatenation, e.g. "10" plus 5 becomes "15.0".
        double oldNum = Double.parseDouble(blogBean.getGiftAmount());
        oldNum += num;
        blogBean.setGiftAmount(oldNum + "");

        headPraise.setText("赏金" + blogBean.getGiftAmount() + "聊币");
        tvPraise.setText("赏金" + blogBean.getGiftAmount() + "聊币");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case SEND_COMMENT_REQUEST:

                // Only result code 10 from the comment screen is handled; data is then expected to
                // carry the comment text under "content".
                if (resultCode == 10) {

                    // Drops the empty-page placeholder, recognised as the single entry with null
                    // user info, before the real comment is added.
                    if (blogComments.size() == 1 && blogComments.get(0).getUserInfo() == null) {

                        blogComments.clear();
                    }

                    String content = data.getStringExtra("content");
                    BlogCommentBean blogCommentBean = new BlogCommentBean();

                    // The time is formatted on the device clock, with no time zone conversion.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                    blogCommentBean.setAddTime(df.format(new Date()));
                    blogCommentBean.setContents(content);

                    // The author is rebuilt from stored preferences so the new comment can be
                    // shown without reloading the list; the stored userID must be a number for
                    // parseLong.
                    UserData userInfo = new UserData();
                    userInfo.setAge(PreferencesUtils.getInt(this, "userAge"));
                    userInfo.setNickname(PreferencesUtils.getString(this, "nickName"));
                    userInfo.setId(Long.parseLong(PreferencesUtils.getString(this, "userID")));
                    userInfo.setAvatar(PreferencesUtils.getString(this, "headUrl"));
                    userInfo.setUserLevel(PreferencesUtils.getInt(this, "user_level"));
                    userInfo.setGender(PreferencesUtils.getString(this, "userGENDER"));

                    blogCommentBean.setUserInfo(userInfo);

                    // New comments go to the top of the list.
                    blogComments.add(0, blogCommentBean);

                    commentAdapter.notifyDataSetChanged();

                    // The comment count is a decimal string increased by one, e.g. "4" becomes
                    // "5", then copied to both counters.
                    int commentNum = Integer.parseInt(blogBean.getCommentNum());
                    blogBean.setCommentNum(commentNum + 1 + "");

                    headComment.setText("评论 " + blogBean.getCommentNum());
                    tvComment.setText("评论 " + blogBean.getCommentNum());
                }
                break;
        }

    }

    private GiftUtil giftUtil;

    @Override
    public void onClick(View v) {
        // The base class handles its own click targets first; this switch only reacts to the
        // bottom-bar ids.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.llComment:
                if (blogBean != null) {
                    // Same rule as image taps: the owner, free posts and paid posts already bought
                    // can comment, while an unpaid post opens the unlock dialog instead.
                    if (userId.equals(blogBean.getUserID())) {

                        startActivityForResult(new Intent(this, BlogCommentActivity.class).putExtra("blogBean", blogBean), SEND_COMMENT_REQUEST);
                    } else {
                        if (blogBean.isNeedToPay()) {

                            if (blogBean.isPaid()) {

                                startActivityForResult(new Intent(this, BlogCommentActivity.class).putExtra("blogBean", blogBean), SEND_COMMENT_REQUEST);
                            } else {

                                showCostFeeDialog(blogBean);
                            }
                        } else {

                            startActivityForResult(new Intent(this, BlogCommentActivity.class).putExtra("blogBean", blogBean), SEND_COMMENT_REQUEST);
                        }
                    }
                }
                break;

            case R.id.llSendGift:

                // Opens the gift picker for this post's author; a chosen gift comes back as a
                // GiftData event.
                giftUtil.showGiftDialogToBlog(blogBean.getUserID(), blogBean.getId());
                break;
            case R.id.llPraise:
                // The like animation starts at once, without waiting for the server's answer to
                // addPraise.
                addPraise();
                imgPraiseIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dianzan_anim));
                tvPraise.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dianzan_anim));
                headPraise.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dianzan_anim));
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads from the first page, which replaces the whole comment list.
        pageIndex = 1;
        getBlogCommentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The index is raised before the request; the callbacks lower it again if the page is
        // empty or the request fails.
        pageIndex++;
        getBlogCommentList();
    }

    /**
     * Uses the default EventBus thread mode, so it runs on whichever thread posts the GiftData
     * event.
     */
    @Subscribe
    public void onEventMainThread(GiftData eventBean) {

        // Updates the reward counters first, then posts the gift as a comment.
        refreshGiftAmount(eventBean.getGetAmount());
        sendGiftComment("送了一个" + eventBean.getName());
    }

    private void sendGiftComment(final String contents) {

        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userId);
        params.put("blogID", blogBean.getId());
        params.put("toUserID", blogBean.getUserInfo().getId());
        params.put("contents", contents);
        // Gift comments are sent with no images and type 1, and the local copy below gets the same
        // type.
        params.put("imgs", "");
        params.put("type", 1);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_BLOG_COMMENT_ADD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);

                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                    try {
                        // The comment is added locally only when the server answers state "1";
                        // other states show a failure toast.
                        if (new JSONObject(json).getString("state").equals("1")) {

                            if (blogComments.size() == 1 && blogComments.get(0).getUserInfo() == null) {

                                blogComments.clear();
                            }

                            BlogCommentBean blogCommentBean = new BlogCommentBean();

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                            blogCommentBean.setAddTime(df.format(new Date()));
                            blogCommentBean.setContents(contents);
                            blogCommentBean.setType(1);

                            // Here the author comes from Constants.getUserData, while
                            // onActivityResult builds it field by field from preferences.
                            UserData userInfo = Constants.getUserData(SquareDetailActivity.this);

                            blogCommentBean.setUserInfo(userInfo);

                            blogComments.add(0, blogCommentBean);

                            commentAdapter.notifyDataSetChanged();

                            int commentNum = Integer.parseInt(blogBean.getCommentNum());
                            blogBean.setCommentNum(commentNum + 1 + "");

                            headComment.setText("评论 " + blogBean.getCommentNum());
                            tvComment.setText("评论 " + blogBean.getCommentNum());
                        } else {
                            ToastUtils.showToast(SquareDetailActivity.this, "评论失败，请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // A failed gift comment is only logged; the reward counters already updated in
            // onEventMainThread stay as they are.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // no response body when the request never reached the server
                KLog.e(bytes == null ? "" : new String(bytes));
            }
        });
    }
}
