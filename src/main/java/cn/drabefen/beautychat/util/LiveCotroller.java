/*
 * Opens a live room for a wish only after two chained asynchronous server checks succeed.
 * startLiveActivity just delegates to getUserInfo, which posts the wish ID and, if the decoded
 * wish reports its host as playing, passes the parsed WishesData on to getRelationType. That
 * method posts the viewer and publisher IDs. Unless the reply's state is -1, it rechecks
 * isPlaying, fills the MySelfInfo singleton and the static CurLiveInfo fields, and only then
 * starts LiveActivity. Both requests are signed by ParamsUtil.reinforceParams after every other
 * field is added, and each network failure shows the same retry toast.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.drabefen.beautychat.activity.LiveActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.WishPlayRoom;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转到直播间的方法
 */

public class LiveCotroller {
    private Context mContext;
    private String myUserId;



    public LiveCotroller(Context mContext) {
        this.mContext = mContext;
        // Read once here, so every request from this instance uses the user ID stored at
        // construction time, even if it changes later.
        this.myUserId = PreferencesUtils.getString(mContext, "userID");
    }


    public void startLiveActivity(String wishId) {
            getUserInfo(wishId);
    }

    /**
     * 根据许愿id，获取许愿对象信息
     */
    public void getUserInfo(String wishId) {

        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", myUserId);
        params.put("wishID", wishId);
        // Signing comes last because the signature covers only the parameters already added;
        // nothing may be put after it.
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_WISH_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String decryptionDataStr = ResponseUtil.parseData(responseBody);
                KLog.json(decryptionDataStr);
                // An empty or "{}" body ends the flow silently, with no toast.
                if (!TextUtils.isEmpty(decryptionDataStr) && !decryptionDataStr.equals("{}")) {
                    WishesData wishesData = new Gson().fromJson(decryptionDataStr, WishesData.class);
                    if (wishesData != null) {
                        if (wishesData.isPlaying()) {//判断主播是否在线
                            getRelationType(wishesData);
                        } else {
                            ToastUtils.showToast(mContext, "主播已经下线");
                        }

                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(mContext, "网络请求失败，请稍后重试！");
            }
        });
    }
    /*
  获取两个用户之间的关系，来判断是否能查看
 */
    private void getRelationType(final WishesData wishData) {
        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", myUserId);
        // The relation checked is between the current viewer and the wish's publisher.
        params.put("beConcernedUserID", wishData.getPublishUser().getId());
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_USER_RELATION, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                /*解析返回数据*/
                String entryData = ResponseUtil.parseData(responseBody);
                KLog.json(entryData);
                // These three replies end the flow with no message to the user.
                if (entryData.equals("") || entryData.equals("{}") || entryData.equals("MS101")) {

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(entryData);
                        // A missing or non-numeric state throws JSONException, which is only
                        // printed below, so the user sees nothing.
                        int state = jsonObject.getInt("state");
                        if (state == -1) {
                            ToastUtils.showToast(mContext, "您无法查看该用户~");
                        } else {
                            // Re-reads isPlaying on the object fetched in getUserInfo; no new
                            // request is made.
                            if (wishData.isPlaying()) {//判断主播是否在线
                                WishPlayRoom room = wishData.getWishPlayRoom();
                                Intent intent = new Intent(mContext, LiveActivity.class);
                                intent.putExtra("id_status", 0);
                                intent.putExtra("wishID", wishData.getId());
                                // Only the first image/audio entry's image source is passed, so
                                // the list is expected to hold at least one entry.
                                intent.putExtra("wishImg", wishData.getImgAudioList().get(0).getImgSrc());
//用户个人信息
                                MySelfInfo.getInstance().setIdStatus(0);
                                MySelfInfo.getInstance().setJoinRoomWay(false);
                                // Falls back to level 1 when no level has been stored.
                                int userLevel = PreferencesUtils.getInt(mContext, "user_level", 1);
                                MySelfInfo.getInstance().setLv(userLevel);
//当前播放状态
                                CurLiveInfo.setHostID(wishData.getUserID());
                                CurLiveInfo.setCameraIndex(room.getCameraDirection());
                                CurLiveInfo.setHostName(wishData.getPublishUser().getNickname());
                                CurLiveInfo.setHostAvator(wishData.getPublishUser().getAvatar());
                                CurLiveInfo.setRoomNum((int) room.getRoomID());
                                CurLiveInfo.setCurLiveRecordId(wishData.getLiveRecordNowID());
                                CurLiveInfo.setAddress(wishData.getPublishUser().getCityName());
                                // Concatenation with "" turns the group ID into the string passed
                                // as chat room ID.
                                CurLiveInfo.setChatRoomID(room.getGroupID() + "");//群组ID
                                CurLiveInfo.setHostLv(wishData.getPublishUser().getUserLevel());//主播等级
                                // All shared state above is written before the activity starts.
                                mContext.startActivity(intent);
                            } else {
                                ToastUtils.showToast(mContext, "主播已经下线");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(mContext, "网络请求失败，请稍后重试！");
            }
        });
    }
}
