/*
 * Keeps the local sensitive-word list and auto-comment list in step with the server. Each list has
 * a check method that posts for the server's updateTime and compares it with the time saved in
 * preferences. Only when the server time is newer does the check save that time and call the list
 * method, which downloads the full list and replaces the stored rows. All four requests build
 * parameters with ParamsUtil, go out through HttpUtil.post and run their response through
 * ResponseUtil.parseData. An empty or "{}" result is dropped, and one flagged by
 * UnusuallyStateUtil goes to reLogin instead of being parsed.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.AutoCommentData;
import cn.drabefen.beautychat.data.SensitiveWordData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 敏感词和自动评论消息处理
 */
public class SWACUtil {

    /**
     * Context used for request parameters, preferences, the database helpers and reLogin.
     */
    private Context mContext;
    /**
     * 敏感词操作类
     */
    private SensitiveWordsUtil sensitiveWordsUtil;

    public SWACUtil(Context mContext) {
        this.mContext = mContext;

        // The word helper is built once per SWACUtil, so getSensitiveWords always writes through
        // the same instance.
        sensitiveWordsUtil = new SensitiveWordsUtil(mContext);
    }

    /**
     * First step for sensitive words: asks whether the list changed and calls getSensitiveWords
     * only when it did. The reply arrives later on the async handler, so this method returns
     * before any update happens.
     */
    public void getIsNeedUpdateSensitiveWords() {
        RequestParams params = ParamsUtil.getParams(mContext);
        // reinforceParams is called after all other parameters are put, the order every request in
        // these files follows.
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_IS_NEED_UPDATE_SENSITIVE_WORD, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers , byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "POST_IS_NEED_UPDATE_SENSITIVE_WORD" + json);
                if (!StringUtils.isEmpty(json)
                        && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(mContext, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy/MM/dd HH:mm:ss");
                            // The server separates date and time with 'T'; replacing it with a
                            // space fits the "yyyy/MM/dd HH:mm:ss" pattern. Any other shape throws
                            // ParseException, which is printed and ends the check.
                            Date newTime = sdf.parse(jo.getString(
                                    "updateTime").replace("T", " "));
                            // Compared in epoch milliseconds; an equal or older server time
                            // triggers no download.
                            if (newTime.getTime() > PreferencesUtils.getLong(
                                    mContext, "sensitive_word_update_time")) {
                                // The new time is saved before the list request goes out, so a
                                // later check with the same server time will not ask for the list
                                // again, whatever that request's outcome.
                                PreferencesUtils.putLong(mContext,
                                        "sensitive_word_update_time",
                                        newTime.getTime());
                                getSensitiveWords();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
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
     * Downloads the full word list, expected as a JSON array of SensitiveWordData.
     */
    public void getSensitiveWords() {

        RequestParams params = ParamsUtil.getParams(mContext);
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_SENSITIVE_WORD_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "POST_SENSITIVE_WORD_LIST" + json);
                if (!StringUtils.isEmpty(json)
                        && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(mContext, json);
                    } else {
                        Gson gson = new Gson();
                        ArrayList<SensitiveWordData> datas = gson.fromJson(json,
                                new TypeToken<ArrayList<SensitiveWordData>>() {
                                }.getType());
                        // An empty array keeps the current rows. Otherwise all rows are deleted
                        // before the insert, so no word from the older list survives.
                        if (datas.size() > 0) {
                            sensitiveWordsUtil.deleteWords();
                            sensitiveWordsUtil.insertOrReplaceUserInfoList(datas);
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
     * Same flow as getIsNeedUpdateSensitiveWords, but it keeps its own preference key, so the two
     * lists are tracked separately.
     */
    public void getIsNeedUpdateAutoComments() {
        RequestParams params = ParamsUtil.getParams(mContext);
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_IS_NEED_UPDATE_AUTO_COMMENT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "POST_IS_NEED_UPDATE_AUTO_COMMENT" + json);
                if (!StringUtils.isEmpty(json)
                        && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(mContext, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy/MM/dd HH:mm:ss");
                            Date newTime = sdf.parse(jo.getString(
                                    "updateTime").replace("T", " "));
                            if (newTime.getTime() > PreferencesUtils.getLong(
                                    mContext, "auto_comment_update_time")) {
                                PreferencesUtils.putLong(mContext,
                                        "auto_comment_update_time",
                                        newTime.getTime());
                                getAutoComments();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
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

    public void getAutoComments() {

        RequestParams params = ParamsUtil.getParams(mContext);
        // The current user's gender is sent, so the list returned can differ per user.
        params.put("gender", Constants.getUserData(mContext).getGender());
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_AUTO_COMMENT_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.v("TAG", "POST_AUTO_COMMENT_LIST" + json);
                if (!StringUtils.isEmpty(json)
                        && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(mContext, json);
                    } else {
                        Gson gson = new Gson();
                        ArrayList<AutoCommentData> datas = gson.fromJson(json,
                                new TypeToken<ArrayList<AutoCommentData>>() {
                                }.getType());
                        if (datas.size() > 0) {
                            // init runs with the context before getInstance is used, on every
                            // successful download.
                            AutoCommentUtil.init(mContext);
                            AutoCommentUtil.getInstance().deleteComments();
                            AutoCommentUtil.getInstance().insertOrReplaceUserInfoList(datas);
                            // Logs the whole stored list after the replace.
                            KLog.v("TAG", AutoCommentUtil.getInstance().getAllComments().toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                KLog.v("TAG", "POST_AUTO_COMMENT_LIST失败");
            }
        });
    }

}
