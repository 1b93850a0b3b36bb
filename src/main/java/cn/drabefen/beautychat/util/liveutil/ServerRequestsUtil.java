/*
 * Sends the live-broadcast and one-to-one call lifecycle requests to the server: starting, ending
 * and leaving a session, reporting connect time, agreeing to, refusing and cancelling a call,
 * reading the balance and filing an image report. Every method starts from ParamsUtil.getParams,
 * adds its own fields, calls ParamsUtil.reinforceParams after the last put, and posts through
 * HttpUtil.post. The handlers built here share one pattern: ignore an empty or "{}" body, pass an
 * unusual account state to UnusuallyStateUtil.reLogin, and otherwise parse the JSON. Results come
 * back through CurLiveInfo setters, CallActivity.goOut, the activeAccount field or an EventBus
 * event, never through return values.
 */
package cn.drabefen.beautychat.util.liveutil;

import android.content.Context;

import cn.drabefen.beautychat.activity.CallActivity;
import cn.drabefen.beautychat.bean.event.NoMoneyBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequestsUtil {
    /**
     * Used to build params, read preferences and re-login, and by the close and exit handlers,
     * which call goOut only when it is a CallActivity.
     */
    Context context;
    /**
     * Balance parsed by getAccount's success handler. It stays 0.0 until that asynchronous request
     * succeeds.
     */
    private double activeAccount;

    public ServerRequestsUtil(Context context) {
        this.context = context;
    }

    /**
     * 创建直播/私聊
     */
    public void createLive(String wishId, String groupid, String style, String title) {
        // Every request is built the same way: common params first, then this method's fields,
        // then reinforceParams once all fields are in place.
        RequestParams params = ParamsUtil.getParams(context);
        // The user id is read from stored preferences here. closeLiveOnServer takes it as an
        // argument instead, and memberExitOnServer reads it from MySelfInfo.
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        params.put("wishID", wishId);
        params.put("groupID", groupid);
        // The coordinates are whatever was last stored in the static Constants.Location fields
        // when this call runs.
        params.put("latitude", Constants.Location.lat);
        params.put("longitude", Constants.Location.lng);
        params.put("liveType", style);
        params.put("title", title);
        KLog.v("TAG", "SET_PLAY_ON &" + params.toString());
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_PLAY_ON, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "(UrlConstants.POST_PLAY_ON" + json);
                // An empty or "{}" body is skipped entirely, so no record id is stored for this
                // session.
                if (!json.equals("") && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        // After re-login is triggered nothing else in this handler runs, so the
                        // record id is not stored.
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            // Only state 1 stores liveRecordNowID in CurLiveInfo, and
                            // updateConnectTimeHost reads it back later. Any other state leaves
                            // the previously stored id in place.
                            if (jo.getInt("state") == 1) {
                                //存储服务器返回liveRecordID
                                CurLiveInfo.setCurLiveRecordId(jo.getString("liveRecordNowID"));
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing "state" or "liveRecordNowID" key lands
                            // here and is only printed.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A network failure is ignored, so CurLiveInfo keeps whatever record id it held
            // before.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 关闭直播时，向服务器发送直播结束包
     *
     * @param wishID
     * @param mostMemberNum
     */
    public void closeLiveOnServer(String userId, String wishID, String liveRecordNowId, String liveOneToOneId, long mostMemberNum) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("wishID", wishID);
        params.put("liveRecordNowID", liveRecordNowId);
        params.put("liveOneToOneID", liveOneToOneId);
        // The peak audience count is sent as a long under the key "mostWatchTimes".
        params.put("mostWatchTimes", mostMemberNum);
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_PLAY_OFF, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", json);
                if (!json.equals("") && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            // liveTimeLength is stored only when state is 1. For example, state 0
                            // stores nothing but still reaches goOut below.
                            if (jo.getInt("state") == 1) {
                                CurLiveInfo.setLiveTimeLength(jo.getLong("liveTimeLength"));
                            }
                            // The call screen is left for any parsed state. If "state" is missing,
                            // getInt throws first and goOut is not reached. The same happens for
                            // an empty or "{}" body and for the re-login path.
                            if (context instanceof CallActivity) {
                                ((CallActivity) context).goOut();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure also leaves the call screen, so a failed request does not keep
                // the user in the call.
                if (context instanceof CallActivity) {
                    ((CallActivity) context).goOut();
                }
            }
        });
    }

    /**
     * 退出私聊，通知服务器
     *
     * @param toUserId
     */
    public void memberExitOnServer(String toUserId, String wishId, String liveRecordNowID, String liveOneId) {
        RequestParams params = ParamsUtil.getParams(context);
        // The caller's id comes from the MySelfInfo singleton, not from preferences or an
        // argument.
        params.put("userID", MySelfInfo.getInstance().getId());
        params.put("toUserID", toUserId);
        params.put("wishID", wishId);
        params.put("liveRecordNowID", liveRecordNowID);
        params.put("liveOneToOneID", liveOneId);
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_CALLER_EXIST_CALL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                // The handling matches closeLiveOnServer. The time length is stored only on state
                // 1, and goOut runs after any body that parses and has an integer "state".
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            if (jo.getInt("state") == 1) {
                                CurLiveInfo.setLiveTimeLength(jo.getLong("liveTimeLength"));
                            }
                            if (context instanceof CallActivity) {
                                ((CallActivity) context).goOut();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // As in closeLiveOnServer, a network failure still leaves the call screen.
                if (context instanceof CallActivity) {
                    ((CallActivity) context).goOut();
                }
            }
        });
    }

    /**
     * 主播向服务器发送连麦次数
     */
    public void updateConnectTimeHost(String userId, String wishId) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("wishID", wishId);
        // The record id is added only when CurLiveInfo holds a non-empty one, normally stored by
        // createLive on state 1. Before that, the request goes out without the key.
        if (CurLiveInfo.getCurLiveRecordId() != null
                && !CurLiveInfo.getCurLiveRecordId().equals("")) {
            params.put("liveRecordNowID", CurLiveInfo.getCurLiveRecordId());
        }
        KLog.v("TAG", "UPDATE_CONNECT_TIME" + params.toString());
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_UPDATE_CONNECT_TIME, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "UPDATE_CONNECT_TIME" + json);
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            jo.getInt("state");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure is only printed. The connect-time update is not retried.
                error.printStackTrace();
            }
        });
    }

    /**
     * 用户向服务器发送连麦时间
     */
    public void updateConnectTimeCaller(String userId, String liveOneId) {
        // Only the user id and the one-to-one id are sent. Unlike the host variant, no wish or
        // record id is included.
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("liveOneToOneID", liveOneId);
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_UPDATE_CONNECT_TIME_BY_CALLER, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            jo.getInt("state");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 主播同意用户的连麦申请
     *
     * @param liveOneId
     * @param wishId
     * @param groupID
     */
    public void agreeCall(String userId, String toUserID, String liveOneId, String wishId, String groupID, AsyncHttpResponseHandler mhandler) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("toUserID", toUserID);
        params.put("liveOneToOneID", liveOneId);
        params.put("wishID", wishId);
        params.put("groupID", groupID);
        KLog.v("TAG", UrlConstants.POST_AGREE_CALL + params.toString());
        ParamsUtil.reinforceParams(context, params);
        // The caller's handler receives the raw response. The empty-body and re-login checks used
        // elsewhere in this class are not applied here.
        HttpUtil.post(UrlConstants.POST_AGREE_CALL, params, mhandler);
    }

    /**
     * 主播 或 用户 拒绝了用户的连麦
     *
     * @param liveOneId
     * @param wishId
     */
    public void refuseCall(String userId, String liveOneId, String wishId, String liveRecordNowID) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("liveOneToOneID", liveOneId);
        params.put("wishID", wishId);
        // A null or empty record id is sent as "", so the key is always present in the request.
        params.put("liveRecordNowID", StringUtils.isEmpty(liveRecordNowID) ? "" : liveRecordNowID);
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_REFUSE_CALL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "POST_REFUSE_CALL" + json);
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            jo.getInt("state");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure is only printed, with no user-facing message.
                error.printStackTrace();
            }
        });
    }

    /**
     * 用户 在发送连麦申请过程中 取消申请
     *
     * @param liveOneId
     */
    public void cancelCall(String userId, String liveOneId) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", userId);
        params.put("liveOneToOneID", liveOneId);
        ParamsUtil.reinforceParams(context, params);
        // Only the user id and the one-to-one id identify the request being cancelled.
        HttpUtil.post(UrlConstants.POST_CANCEL_CALL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "POST_CANCEL_CALL" + json);
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            jo.getInt("state");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // As with refuseCall, a failed cancel is only printed.
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取用户余额账户金额
     */
    public void getAccount() {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_GET_BALANCE_ACCOUNT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            // "result" is read as a double into the shared field. For example,
                            // -3.5 posts NoMoneyBean(0), while 0 or any positive value posts
                            // nothing.
                            activeAccount = jo.getDouble("result");
                            if (activeAccount < 0) {
                                EventBus.getDefault().post(new NoMoneyBean(0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // A network failure shows a toast and leaves activeAccount unchanged.
                CommonUtils.showToast(context, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * 举报调用
     */
    public void reportByImg(String toUserId, String imgs) {
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID", PreferencesUtils.getString(context, "userID"));
        params.put("toUserID", toUserId);
        params.put("imgs", imgs);
        // The report type is a fixed label marking this as a live-room report. The target user and
        // image list come from the caller.
        params.put("type", "直播间举报");
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_PROSECUTION_BY_IMG, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                CommonUtils.LD("TAG", json);
                // A non-empty body goes through the usual re-login check. No other response field
                // is acted on.
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    //异地登录 用户状态是 被封 锁定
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // As in getAccount, a failure is reported to the user with a toast.
                CommonUtils.showToast(context, "网络请求失败，请稍后重试！");
            }
        });
    }
}
