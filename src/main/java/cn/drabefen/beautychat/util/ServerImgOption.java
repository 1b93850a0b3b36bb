/*
 * Asks the server to delete an uploaded image by name and, once the server confirms, removes the
 * local copy. The name is sent as "filename". The file at filepath is deleted, with a success
 * toast, only when the parsed reply has state 1.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.config.UrlConstants;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerImgOption {
    public static void deleteImg(final Context mContext, String src, final String filepath){
        RequestParams params = ParamsUtil.getParams(mContext);
        // src is the server-side name; filepath is used only on the device.
        params.put("filename",src);
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_DELETE_IMAGE, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String json = ResponseUtil.parseData(responseBody);
                        // parseData gives "" for unlisted codes, so those replies are skipped
                        // here.
                        if (!json.equals("") && !json.equals("{}")) {
                            if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                UnusuallyStateUtil.reLogin(mContext, json);
                            } else {
                                try {
                                    // Non-JSON text such as "1000" or "MS101", or a missing
                                    // "state", makes this throw; the catch prints it and nothing
                                    // is deleted.
                                    JSONObject jo = new JSONObject(json);
                                    // Any other state leaves the local file in place and shows
                                    // nothing.
                                    if (jo.getInt("state") == 1) {
                                        CommonUtils.showToast(mContext,"删除图片成功！");
                                        FileUtil.deleteFile(filepath);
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
