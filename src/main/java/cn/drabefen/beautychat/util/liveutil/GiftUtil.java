/*
 * Loads the user's balance and the gift catalog, shows them in a paged picker dialog, and sends
 * the chosen gift for one of three targets: a live host, a blog post or a private chat. Each show
 * method records the target and mode, sets isShowDialog and asks for the balance. The balance
 * callback then either fetches the catalog or reopens the cached dialog, and the dialog's clicks
 * come back through onDialogItemClick to the matching send method. After a live send of a gift
 * without an animated image, a one-second timer counts down from three. Each tick goes to a
 * main-thread Handler, which publishes a GiftDownCountBean through EventBus and updates
 * CallActivity. The context must be an Activity, and it must be a CallActivity whenever live mode
 * is used.
 */
package cn.drabefen.beautychat.util.liveutil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.CallActivity;
import cn.drabefen.beautychat.activity.WalletRechargeActivity;
import cn.drabefen.beautychat.adapter.GiftGridAdapter;
import cn.drabefen.beautychat.adapter.GiftPageAdapter;
import cn.drabefen.beautychat.bean.event.GiftAmountInLiveBean;
import cn.drabefen.beautychat.config.RequestCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.GiftData;
import cn.drabefen.beautychat.im.model.CustomGiftMessage;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.WebpAnimationHelper;
import cn.drabefen.beautychat.view.SupportGiftDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the dialog's BasicDialogListener, so the recharge and send buttons in
 * SupportGiftDialog call back into onDialogItemClick here.
 */
public class GiftUtil implements BasicDialogListener {
    /**
     * This context is cast to Activity to start the recharge screen, and to CallActivity whenever
     * sendType is the live mode.
     */
    Context context;
    SupportGiftDialog giftDialog;
    private String toUserId;
    /**
     * Holds 0 for live, 1 for blog and 2 for chat, matching the TYPE constants below. It is read
     * later, inside callbacks and listeners, so calling another show method between opening the
     * dialog and sending changes which endpoint is used.
     */
    private int sendType;
    private final int TYPE_LIVE = 0;
    private final int TYPE_BLOG = 1;
    private final int TYPE_CHAT = 2;

    /**
     * Holds the gift catalog between openings. It is null until the first successful fetch and is
     * replaced whenever getGifts succeeds.
     */
    ArrayList<GiftData> giftDatas;
    /**
     * Holds the last gift tapped in the grid and stays set across reopenings of the dialog. The
     * send button refuses to act while it is still null.
     */
    GiftData choosedGiftData;
    String wishId;
    /**
     * A value of -1 marks a balance that has not loaded yet. The dialog is built only from the
     * balance callback, or from getGifts, which only that callback calls, so this has been set by
     * the time the dialog first shows it.
     */
    private double activeAccount = -1;
    private WarningTipUtil tipUtil;
    /**
     * Tells the next balance response whether to open the dialog. The send paths clear it before
     * refreshing the balance, so that refresh only updates the label.
     */
    private boolean isShowDialog;
    private String blogId;

    public GiftUtil(Context context) {
        this.context = context;
        tipUtil = new WarningTipUtil(context);
        isShowDialog = false;
        // Fetches the balance once at construction while isShowDialog is false, so the result is
        // only cached and no dialog opens.
        getActiveAccount();
    }

    /**
     * 获取余额
     */
    public void getActiveAccount() {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        // reinforceParams runs after every field has been put; each request builder in this class
        // keeps that order.
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_GET_BALANCE_ACCOUNT, params, new AsyncHttpResponseHandler
                () {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                // An empty body or "{}" is dropped without any message, and the cached balance
                // stays as it was.
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    // A response flagged as an unusual state sends the user to log in again, and
                    // no balance is stored.
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            activeAccount = jo.getDouble("result");
                            // Chooses how to open the dialog: a null or empty catalog triggers a
                            // fetch, while a catalog with, say, 12 gifts reopens the existing
                            // dialog straight away.
                            if (isShowDialog) {
                                if (giftDatas == null) {
                                    getGifts(toUserId);
                                } else if (giftDatas.size() > 0) {
                                    showGiftDialogView(giftDatas);
                                } else {
                                    getGifts(toUserId);
                                }
                            }
                            // Runs whether or not a dialog was requested, but refreshDialogView
                            // changes the label only while the dialog is actually showing.
                            refreshDialogView(activeAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                CommonUtils.showToast(context, "网络请求失败，请稍后重试！");
            }
        });
    }


    /**
     * 展示礼物对话框（typeId=0）
     *
     * @param wishId 心愿ID
     */
    public void showGiftDialog(String wishId) {
        // Live mode always targets the current live host and keeps the wish ID so that sendGift
        // can attach it.
        sendType = 0;
        toUserId = CurLiveInfo.getHostID();
        this.wishId = wishId;
        isShowDialog = true;
        getActiveAccount();
    }

    /**
     * 展示礼物对话框（typeId=2）
     */
    public void showGiftDialog() {
        // Chat mode leaves toUserId unchanged, so setToUserId must be called first, or the target
        // from an earlier call is used.
        sendType = 2;
        isShowDialog = true;
        getActiveAccount();
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * 展示礼物对话框（typeId=1）
     */
    public void showGiftDialogToBlog(String toUserId, String blogId) {
        sendType = 1;
        this.toUserId = toUserId;
        this.blogId    = blogId;
        isShowDialog = true;
        getActiveAccount();
    }

    private void refreshDialogView(double activeAccount) {
        if (giftDialog != null && giftDialog.isShowing()) {
            // The balance is concatenated as a double, so a balance of 12.5 shows as "充值:12.5".
            giftDialog.accountTv.setText("充值:" + activeAccount);
        }
    }

    /**
     * 获取礼物列表
     */
    private void getGifts(String toUserId) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        params.put("toUserID", toUserId);
        ParamsUtil.reinforceParams(context, params);
        // The loading dialog opened here is dismissed in both the success callback and the failure
        // callback.
        LoadingDialogUtil.showLoadingDialog(context, "获取礼物中...");
        HttpUtil.post(UrlConstants.POST_GET_GIFT_STORE_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(response);
                // An empty body or "{}" means the server returned no catalog, and the user gets a
                // retry toast.
                if (json.equals("") || json.equals("{}")) {
                    LoadingDialogUtil.dismissDialog();
                    CommonUtils.showToast(context, "未获取到礼物信息，请稍后重试！");
                } else {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        Gson gson = new Gson();
                        // Gson turns the JSON array into GiftData objects and replaces the cached
                        // catalog with them.
                        giftDatas = gson.fromJson(json,
                                new TypeToken<ArrayList<GiftData>>() {
                                }.getType());
                        // Collects the animated image URLs of gifts that have one and preloads
                        // them, so the animation is ready when such a gift is sent.
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i = 0; i < giftDatas.size(); i++) {
                            if (giftDatas.get(i).isShowDynamicImg()) {
                                urls.add(giftDatas.get(i).getDynamicImgSrc());
                            }
                        }
                        WebpAnimationHelper.preloadImg(context, urls);
                        showGiftDialogView(giftDatas);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                LoadingDialogUtil.dismissDialog();
                CommonUtils.showToast(context, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * The first call builds the dialog from this list. Later calls only show the existing dialog,
     * so its pages keep the gifts from the first build.
     */
    private void showGiftDialogView(ArrayList<GiftData> gifts) {
        if (giftDialog == null) {
            initGiftDialog(gifts);
        } else {
            // In live mode, CallActivity's bottom controls are hidden while the dialog is up; the
            // dismiss listener set in initGiftDialog shows them again.
            if (sendType == 0) {
                ((CallActivity) context).hideBottomCtrlLay();
            }
            giftDialog.showDialog(0, 0);
        }
    }

    /**
     * Holds the position of the selected gift in the whole catalog, computed as page times eight
     * plus the cell position. It is read when clearing the old highlight.
     */
    int giftIndex;

    private void initGiftDialog(final ArrayList<GiftData> gifts) {
        giftDialog = new SupportGiftDialog(context, R.style.BaseDialogTheme2, this);
        // Dismissal by any route, including after a send, restores the live screen's bottom
        // controls.
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sendType == 0) {
                    ((CallActivity) context).showBottomCtrlLay();
                }
            }
        });
        giftDialog.showDialog(0, 0);
        // The send button is hidden only when the user's ID status equals 1; every other status
        // shows it.
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            giftDialog.sendBtn.setVisibility(View.VISIBLE);
        } else {
            giftDialog.sendBtn.setVisibility(View.GONE);
        }
        if (sendType == 0) {
            ((CallActivity) context).hideBottomCtrlLay();
        }
        List<View> views = new ArrayList<>();
        final GiftPageAdapter pageAdapter = new GiftPageAdapter(context, views);
        giftDialog.giftVp.setAdapter(pageAdapter);
        giftDialog.accountTv.setText("充值:" + activeAccount);
        int pageCount;
        // Each page holds eight gifts. For example, 17 gifts give ceil(17/8) = 3 pages, exactly 8
        // give 1 page, and any count below 8, including 0, gives 1 page.
        if (gifts.size() < 8) {
            pageCount = 1;
        } else {
            pageCount = (int) Math.ceil((double) gifts.size() / 8);
        }
        // Keeps every page's view alive, so that initGridItem can still reach the grid of a page
        // other than the current one.
        giftDialog.giftVp.setOffscreenPageLimit(pageCount - 1);
        for (int i = 0; i < pageCount; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.gift_dialog_grid, null);
            final GridView giftGrid = (GridView) view.findViewById(R.id.gift_grid);
            List<GiftData> pageGifts;
            // The last page takes whatever is left: with 17 gifts, page 2 checks 16 + 8 = 24 > 17
            // and gets subList(16, 17), a single gift.
            if (i * 8 + 8 > gifts.size()) {
                pageGifts = gifts.subList(i * 8,
                        gifts.size());
            } else {
                pageGifts = gifts.subList(i * 8,
                        i * 8 + 8);
            }
            GiftGridAdapter gridAdapter = new GiftGridAdapter(context, pageGifts);
            giftGrid.setAdapter(gridAdapter);
            // The page index is stored on the grid, so the click handler can turn a cell position
            // into an index in the whole catalog.
            giftGrid.setTag(i);
            giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long
                        id) {
                    // Clears the previous highlight using the old giftIndex, before the line below
                    // overwrites it. Swapping these two lines would clear the new cell instead of
                    // the old one.
                    initGridItem(giftIndex);
                    // For example, position 3 on page 1 gives 1 * 8 + 3 = 11.
                    giftIndex = (Integer) giftGrid.getTag() * 8 + position;
                    choosedGiftData = gifts.get(giftIndex);
                    // Walks the grid's child views, highlighting the tapped item and clearing
                    // every other one.
                    for (int i = 0; i < parent.getCount(); i++) {
                        View v = parent.getChildAt(i);
                        if (position == i) {
                            setSelectedBg(itemView, true);
                        } else {
                            setSelectedBg(v, false);
                        }
                    }
                }
            });
            views.add(view);
        }
        // Adds one navigation dot per page, and the page listener below moves the highlighted dot
        // as the user swipes.
        addNavIcon(giftDialog.navLay, views);
        pageAdapter.notifyDataSetChanged();
        giftDialog.giftVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectNav(giftDialog.navLay, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Splits an index in the whole catalog into a page and a cell, so index 11 becomes page 1,
     * cell 3.
     */
    private void initGridItem(int giftIndex) {
        int gridIndex = giftIndex / 8;
        int gridChildIndex = giftIndex % 8;
        GridView otherGrid = (GridView) giftDialog.giftVp.getChildAt(gridIndex)
                .findViewById(R.id.gift_grid);
        setSelectedBg(otherGrid.getChildAt(gridChildIndex), false);
    }

    private void addNavIcon(LinearLayout navLay, List<View> views) {
        navLay.removeAllViews();
        // Each dot is 15 by 15 raw pixels with margins of 10 on the sides and 2 above and below,
        // with no dp conversion.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(10, 2, 10, 2);
        for (int i = 0; i < views.size(); i++) {
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Only the first dot starts highlighted, matching the pager's first page.
            if (i == 0) {
                icon.setImageResource(R.drawable.nav_icon2);
            } else {
                icon.setImageResource(R.drawable.nav_icon1);
            }
            icon.setLayoutParams(params);
            navLay.addView(icon);
        }
    }

    /**
     * Highlights the dot at the given page position and resets all the others.
     */
    private void selectNav(LinearLayout navLay, int position) {
        for (int i = 0; i < navLay.getChildCount(); i++) {
            ImageView icon = (ImageView) navLay.getChildAt(i);
            if (i == position) {
                icon.setImageResource(R.drawable.nav_icon2);
            } else {
                icon.setImageResource(R.drawable.nav_icon1);
            }
        }
    }

    @Override
    public void onDialogItemClick(View view) {
        switch (view.getId()) {
            // Opens the recharge screen with the current balance. The result comes back to the
            // hosting Activity under RequestCode.WISHDETAIL_TO_RECHARGE.
            case R.id.gift_remainder:
                ((Activity) context).startActivityForResult(new Intent(context,
                                WalletRechargeActivity.class).putExtra
                                ("activeAccount", activeAccount),
                        RequestCode.WISHDETAIL_TO_RECHARGE);
                break;
            case R.id.gift_send_btn:
                // Sending needs a gift to have been tapped at some point; otherwise a toast asks
                // the user to pick one.
                if (choosedGiftData == null) {
                    CommonUtils.showToast(context, "先选个礼物好不好？");
                } else {
                    if (sendType == TYPE_LIVE) {
                        sendGift(wishId);
                    } else if (sendType == TYPE_BLOG) {
                        sendGiftToBlog(toUserId, blogId);
                    } else if (sendType == TYPE_CHAT) {
                        sendGiftToChat(toUserId);
                    }
                    // Closes the dialog as soon as the request has been issued, before the server
                    // answers.
                    giftDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Created anew on each live send and cancelled when a later send restarts the countdown or the
     * count reaches zero.
     */
    Timer mSendContinuousGiftTimer;
    /**
     * Counts down from 3 to 0, dropping by one on each timer tick.
     */
    private int downCount = 3;

    /**
     * Sends the selected gift in a live room. The target is read directly from CurLiveInfo.hostID,
     * not from toUserId.
     */
    public void sendGift(String wishId) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        params.put("toUserID", CurLiveInfo.hostID);
        params.put("wishID", wishId);
        params.put("giftStoreID", choosedGiftData.getId());
        // When no live record ID is stored, this request goes out without one, and
        // getWishIdAndLiveRecordNowId fetches the ID in parallel and stores it in CurLiveInfo for
        // later sends.
        if (!StringUtils.isEmpty(CurLiveInfo.getCurLiveRecordId())) {
            params.put("liveRecordNowID", CurLiveInfo.getCurLiveRecordId());
        } else {
            getWishIdAndLiveRecordNowId(CurLiveInfo.hostID);
        }
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_SEND_GIFT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                CommonUtils.LD("TAG", json);
                if (!json.equals("") && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            // Handles the server's state codes: 1 is success, 2 opens the recharge
                            // prompt with the cached balance, 3 shows the VIP-only toast and
                            // dialog, and any other value shows a failure toast.
                            if (jo.getInt("state") == 1) {
                                // Clears the flag before refreshing, so the new balance only
                                // updates the label and does not reopen the dialog.
                                isShowDialog = false;
                                getActiveAccount();
                                if (sendType == TYPE_LIVE) {
                                    // Only gifts without an animated image start the
                                    // continuous-send countdown. Either kind is then announced
                                    // through CallActivity.sendGiftMsg.
                                    if (!choosedGiftData.isShowDynamicImg()) {
                                        sendContinousCountDown();
                                    }
                                    ((CallActivity) context).sendGiftMsg(choosedGiftData.getName(),
                                            choosedGiftData.getImgSrc(),
                                            choosedGiftData.isShowDynamicImg(),
                                            choosedGiftData.getDynamicImgSrc());
                                    getGiftAmount();
                                }
                            } else if (jo.getInt("state") == 2) {
                                tipUtil.showRechargeDialog(activeAccount);
                            } else if (jo.getInt("state") == 3) {
                                ToastUtils.showToast(context, "该礼物仅限VIP用户发送哦~");
                                tipUtil.showVipDialog(0);
                            } else {
                                CommonUtils.showToast(context, "赠送失败，请稍后重试~");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                CommonUtils.showToast(context, "网络请求失败，请稍后重试~");
            }
        });
    }
    /**
     * Charges a gift in a private chat and, once the server reports success, delivers it to the
     * recipient as a custom IM message.
     */
    public void sendGiftToChat(String toUserId) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        params.put("toUserID", toUserId);
        params.put("giftStoreID", choosedGiftData.getId());

        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_SEND_GIFT_TO_CHAT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    String json = ResponseUtil.parseData(responseBody);
                    if (!json.equals("") && !json.equals("{}")) {
                        if (UnusuallyStateUtil.isUnusuallyState(json)) {
                            UnusuallyStateUtil.reLogin(context, json);
                        } else {
                            JSONObject jo2 = new JSONObject(json);
                             if (jo2.getInt("state") == 1) {

                                 // Builds the message body by string concatenation. For a gift
                                 // named Rose it is {"content":"送了一个Rose","extra":"<image URL>"},
                                 // and it is then encoded with String.getBytes.
                                 String chatData="送了一个"+choosedGiftData.getName();

                                 String s= "{\"content\":\""+chatData+"\",\"extra\":\""+choosedGiftData.getImgSrc()+"\"}";
                                 byte[] bs=s.getBytes();
                                // The message goes to the toUserId field, which is the same value
                                // onDialogItemClick passes in. Both outcomes of the send are only
                                // logged.
                                RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, GiftUtil.this.toUserId, new CustomGiftMessage(bs), "", "", new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                        KLog.v("TAG", errorCode.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(Integer integer) {
                                        KLog.v("TAG", "success");
                                    }
                                });
                            } else if (jo2.getInt("state") == 2) {
                                tipUtil.showRechargeDialog(activeAccount);
                            } else if (jo2.getInt("state") == 3) {
                                ToastUtils.showToast(context, "该礼物仅限VIP用户发送哦~");
                                tipUtil.showVipDialog(0);
                            } else {
                                CommonUtils.showToast(context, "赠送失败，请稍后重试~");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                CommonUtils.showToast(context, "网络请求失败，请稍后重试~");
            }
        });
    }

    /**
     * Sends a gift to a blog post. On success it posts the chosen GiftData on EventBus, shows a
     * success toast and refreshes the balance without reopening the dialog.
     */
    private void sendGiftToBlog(String toUserId, String blogId) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        params.put("toUserID", toUserId);
        params.put("blogID", blogId);
        params.put("giftStoreID", choosedGiftData.getId());
        KLog.v("TAG", params.toString());
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_SEND_GIFT_TO_BLOG, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                CommonUtils.LD("TAG", json);
                if (!json.equals("") && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            if (jo.getInt("state") == 1) {
                                EventBus.getDefault().post(choosedGiftData);
                                CommonUtils.showToast(context, "赠送成功啦~");
                                isShowDialog = false;
                                getActiveAccount();
                            } else if (jo.getInt("state") == 2) {
                                tipUtil.showRechargeDialog(activeAccount);
                            } else if (jo.getInt("state") == 3) {
                                ToastUtils.showToast(context, "该礼物仅限VIP用户发送哦~");
                                tipUtil.showVipDialog(0);
                            } else {
                                CommonUtils.showToast(context, "赠送失败，请稍后重试~");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                CommonUtils.showToast(context, "网络请求失败，请稍后重试~");
            }
        });
    }

    /**
     * Event carrying the number of seconds left in the continuous-send countdown. A single
     * instance is reused and reposted on every tick.
     */
    public class GiftDownCountBean {
        int downCount;

        public int getDownCount() {
            return downCount;
        }

        public void setDownCount(int downCount) {
            this.downCount = downCount;
        }
    }

    /**
     * Created lazily by sendContinousCountDown and set back to null when the countdown reaches
     * zero.
     */
    GiftDownCountBean bean;

    /**
     * Queries the amount endpoint with the live host's ID as userID.
     */
    public void getGiftAmount() {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", CurLiveInfo.getHostID());
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_GET_AMOUNT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (!json.equals("") && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {

            }
        });
    }

    /**
     * Used as the Message.what code for a countdown tick; it is not a duration.
     */
    private static final int COUNT_DOWN_TIME = 4;

    protected CountDownTask countDowntask;

    /**
     * Restarts the countdown on every call. It resets the count to 3, publishes it, stops any
     * running timer, then starts a daemon timer that fires after one second and every second after
     * that, so zero is reached after about three seconds.
     */
    public void sendContinousCountDown() {
        if (bean == null) {
            bean = new GiftDownCountBean();
        }
        downCount = 3;
        bean.setDownCount(downCount);
        EventBus.getDefault().post(bean);
        // Passing 3 here only stops the old timer; the selection is cleared only when the value
        // passed is 0.
        cancelCountDown(downCount);
        mSendContinuousGiftTimer = new Timer(true);
        // A fresh task is needed because cancelCountDown nulls the old one, and a TimerTask whose
        // timer has been cancelled cannot be scheduled again.
        if (countDowntask == null) {
            countDowntask = new CountDownTask();
        }
        mSendContinuousGiftTimer.schedule(countDowntask, 1000, 1000);
    }

    /**
     * Stops and discards the timer and its task. When the count has reached zero it also clears
     * the grid highlight and drops the event bean, so the next send starts from a new bean.
     */
    private void cancelCountDown(int downCount) {
        if (mSendContinuousGiftTimer != null) {
            countDowntask = null;
            mSendContinuousGiftTimer.cancel();
            mSendContinuousGiftTimer = null;
        }
        if (downCount == 0) {
            initGridItem(giftIndex);
            bean = null;
        }
    }

    /**
     * Runs on the Timer's background thread and only forwards a message, so that all view and
     * event work happens on the Handler's thread.
     */
    class CountDownTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = COUNT_DOWN_TIME;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Built without an explicit Looper, so it is bound to the thread that constructed this
     * GiftUtil. Each tick lowers the count, publishes it and shows it in CallActivity: 3 becomes
     * 2, then 1, then 0, which stops the timer.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_TIME:
                    downCount--;
                    bean.setDownCount(downCount);
                    EventBus.getDefault().post(bean);
                    ((CallActivity) context).refreshDownCount(downCount);
                    if (downCount == 0) {
                        cancelCountDown(downCount);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * A selected cell shows the check icon and the rounded translucent background; a cleared cell
     * hides the icon and uses a transparent background.
     */
    private void setSelectedBg(View view, boolean isSelected) {
        if (isSelected) {
            view.findViewById(R.id.chosen_icon_iv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.gift_item_rl).setBackgroundResource(R.drawable
                    .alpha_white_corners_bg);
        } else {
            view.findViewById(R.id.chosen_icon_iv).setVisibility(View.GONE);
            view.findViewById(R.id.gift_item_rl).setBackgroundColor(context.getResources().getColor
                    (R.color.transparent));
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called at any time.
     */
    public void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * Looks up the host's current live record. Only a state of 1 stores the liveRecordNowID in
     * CurLiveInfo; network failures are ignored.
     */
    private void getWishIdAndLiveRecordNowId(String userId) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_WISH_AND_LIVE_RECORD_NOW_ID, params, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                        String json = ResponseUtil.parseData(responseBody);
                        if (!json.equals("") && !json.equals("{}")) {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(context, json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    if (jo.getInt("state") == 1) {
                                        CurLiveInfo.setCurLiveRecordId(jo.getString("liveRecordNowID"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
    }

    /**
     * Fetches the gift total received by the host during a live session. The "result" value is
     * truncated to an int, so 12.9 becomes 12, and it is published as a GiftAmountInLiveBean.
     */
    public void getAmountInLiveForHost(String userId, String liveRecordNowID) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("liveRecordNowID", liveRecordNowID);
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_GET_GIFT_AMOUNT_IN_LIVE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (!json.equals("") && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            EventBus.getDefault().post(new GiftAmountInLiveBean((int) jo
                                    .getDouble("result")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {

            }
        });
    }

    /**
     * Fetches what the caller has spent on gifts during the same live session. It publishes the
     * same GiftAmountInLiveBean type as the host query above.
     */
    public void getAmountInLiveForCaller(String userId, String liveRecordNowID) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("liveRecordNowID", liveRecordNowID);
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_GET_COST_GIFT_AMOUNT_IN_LIVE, params, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String json = ResponseUtil.parseData(responseBody);
                        if (!json.equals("") && !json.equals("{}")) {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(context, json);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    EventBus.getDefault().post(new GiftAmountInLiveBean((int)
                                            (jo.getDouble("result"))));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {

                    }
                });
    }
}
