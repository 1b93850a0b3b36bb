/*
 * Takes one location fix from the Baidu location client held in WBApplication and stores it in
 * Constants.Location. On the first fix after each getLocation call, it posts that location and a
 * time update for the stored userID to the server. getLocation resets the counter, starts the
 * client and swaps in a fresh listener. The listener writes the fix, triggers the two uploads once
 * and stops the client. Both upload methods only log their outcome.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAndLoactionUtil {
	/**
	 * Number of fixes handled since the last getLocation; only the first one, at 0, triggers the
	 * uploads.
	 */
	private static int RefreshCount = 0;

	/**
	 * The listener added by the latest getLocation call, removed before the next one is added.
	 */
	private static BDLocationListener sLocationListener = null;
	
	public static void getLocation(final Context con) {
		// Reset so that every getLocation call uploads once again.
		RefreshCount = 0;
		// 地图SDK定位到当前位置
		 if (WBApplication.mLocationClient != null) {
			 WBApplication.mLocationClient.start();
			 // The previous listener is removed so that only one listener writes
			 // Constants.Location and uploads.
			 if (sLocationListener != null) {
				 WBApplication.mLocationClient.unRegisterLocationListener(sLocationListener);
			 }
			 sLocationListener = new BDLocationListener() {
				 public void onReceiveLocation(BDLocation arg0) {
					 KLog.v("TAG", "arg0.getLocType()" + arg0.getLocType());
					 // These two location types are treated as having no fix: coordinates become
					 // 0.0 and the city becomes a fixed placeholder name.
					 if (arg0.getLocType() == 62 || arg0.getLocType() == 167)
					 {
						 Constants.Location.lat = 0.0;
						 Constants.Location.lng = 0.0;
						 Constants.Location.cityName = "外星";
					 }
					 else{
						 Constants.Location.lat = arg0.getLatitude();
						 Constants.Location.lng = arg0.getLongitude();
						 Constants.Location.cityName = arg0.getCity();
					 }
					 
					 
					 if (RefreshCount == 0) 
					 {
						 updateLocation(con);
						 updateTime(con);
						 RefreshCount++;
					 }

					 // The client stops after a fix, so a new getLocation call is needed for the
					 // next position.
					 WBApplication.mLocationClient.stop();
				 }
			 };
			 WBApplication.mLocationClient.registerLocationListener(sLocationListener);
		 }
	}

	public static void updateLocation(final Context con){
		RequestParams params=ParamsUtil.getParams(con);
		params.put("userID", PreferencesUtils.getString(con, "userID"));
		// Double.MIN_VALUE is the smallest positive double, used here as an "unset" marker and
		// replaced by 0.0 with the placeholder city before sending.
		if (Constants.Location.lat == Double.MIN_VALUE || Constants.Location.lng == Double.MIN_VALUE)
		{
			Constants.Location.lat = 0.0;
			Constants.Location.lng = 0.0;
			Constants.Location.cityName = "外星";
		}
		params.put("latitude", Constants.Location.lat);
		params.put("longitude", Constants.Location.lng);
		ParamsUtil.reinforceParams(con, params);

		HttpUtil.post(UrlConstants.POST_UPDATE_LOACTION, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String response=ResponseUtil.parseData(responseBody);
						// An empty body is skipped; otherwise state 1 is logged as success and any
						// other state as failure.
						if(!response.equals("")){
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								int state=jsonObject.getInt("state");
								if(state==1){
									CommonUtils.LD("TAG", "更新地理位置成功");
								}else{
									CommonUtils.LD("TAG", "更新地理位置失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						CommonUtils.LD("TAG", "更新地理位置失败--网络");
					}
				});
	}

	/**
	 * Sends only the userID; no time value is included in the request itself.
	 */
	public static void updateTime(final Context con) {
		RequestParams params=ParamsUtil.getParams(con);
		params.put("userID", PreferencesUtils.getString(con, "userID"));
		ParamsUtil.reinforceParams(con, params);

		HttpUtil.post(UrlConstants.POST_UPDATE_TIME, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String response=ResponseUtil.parseData(responseBody);
						if(!response.equals("")){
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								int state=jsonObject.getInt("state");
								if(state==1){
									CommonUtils.LD("TAG", "更新登录时间成功");
								}else{
									CommonUtils.LD("TAG", "更新登录时间失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						CommonUtils.LD("TAG", "更新登录时间--网络");
					}
				});
	}

}
