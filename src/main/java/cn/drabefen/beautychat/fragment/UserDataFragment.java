/*
 * Shows one user's profile from a UserData object kept in the fragment arguments under "userdata".
 * It fills text views, a style-tag grid and a video cover, and shows or hides the call-related
 * rows according to the user's review state. After binding its views it renders the profile and
 * then posts a request for the user's answer rate, which it shows as a percentage. While its view
 * exists it listens on the default EventBus for UserData events about the same user, which replace
 * the arguments and re-render the page. Clicks play the profile video, or ask the server whether
 * the user has posts before opening the blog screen.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserBlogActivity;
import cn.drabefen.beautychat.adapter.StyleAdapter;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PlayVideoUtils;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataFragment extends Fragment implements
		View.OnClickListener {
	private TextView ageTv, cityTv, andromedaTv, lvTv, vipTv, noTv, jobTv,
			styleTv, introduceTv, costTv, acceptRateTv, playTv;
	private RelativeLayout acceptRateLay, sexAgeRl, costLay, styleLay,
			videoLay;
	private ImageView sexIv;
	private LinearLayout infosLay;
	private UserData userData;

	private GridView styleGrid;
	private StyleAdapter styleAdapter;
	private List<String> styleDatas;

	private SimpleDraweeView videoCoverIv;
	private ImageButton playIb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This registration is paired with the unregister in onDestroyView, so UserData events
		// reach the fragment only between view creation and view destruction.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_userdata_infos, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		andromedaTv = (TextView) view.findViewById(R.id.other_andromeda_tv);
		noTv = (TextView) view.findViewById(R.id.other_no_tv);
		jobTv = (TextView) view.findViewById(R.id.other_job);
		styleTv = (TextView) view.findViewById(R.id.other_style);

		styleGrid = (GridView) view
				.findViewById(R.id.userdata_style_values_grid);
		// The adapter is given this same list instance, and refreshUIData clears and refills it in
		// place, so the field must not be reassigned after this point.
		styleDatas = new ArrayList<String>();
		styleAdapter = new StyleAdapter(getActivity(), styleDatas);
		styleGrid.setAdapter(styleAdapter);

		styleLay = (RelativeLayout) view.findViewById(R.id.style_lay);
		ageTv = (TextView) view.findViewById(R.id.userdata_age_tv);
		sexAgeRl = (RelativeLayout) view.findViewById(R.id.userdata_sex_bg_rl);
		sexIv = (ImageView) view.findViewById(R.id.userdata_sex_iv);

		vipTv = (TextView) view.findViewById(R.id.userdata_vip_tv);
		cityTv = (TextView) view.findViewById(R.id.userdata_city_tv);
		lvTv = (TextView) view.findViewById(R.id.userdata_lv_tv);
		introduceTv = (TextView) view.findViewById(R.id.other_introduction);
		costLay = (RelativeLayout) view.findViewById(R.id.call_cost_lay);
		acceptRateLay = (RelativeLayout) view
				.findViewById(R.id.call_accept_rate_lay);
		videoLay = (RelativeLayout) view.findViewById(R.id.userdata_video_lay);

		playIb = (ImageButton) view.findViewById(R.id.video_play_ib);
		videoCoverIv = (SimpleDraweeView) view.findViewById(R.id.video_cover_iv);
		playIb.setOnClickListener(this);

		playTv = (TextView) view.findViewById(R.id.video_play_tv);
		playTv.setOnClickListener(this);
		view.findViewById(R.id.rlBlogs).setOnClickListener(this);

		costTv = (TextView) view.findViewById(R.id.call_cost_tv);
		acceptRateTv = (TextView) view.findViewById(R.id.call_accept_rate_tv);
		infosLay = (LinearLayout) view.findViewById(R.id.fragment_infos_lay);

		// refreshUIData writes to the views bound above and sets userData, and getAnswerRate reads
		// userData.getId(), so this order is needed.
		refreshUIData();
		getAnswerRate();
	}

	private void refreshUIData() {
		KLog.v("TAG", "refreshUIData");
		// The data is always re-read from the arguments rather than taken from the field, which is
		// why onEventMainThread stores the new object in the arguments before calling this method.
		userData = (UserData) getArguments().getSerializable("userdata");
		if (userData != null) {
			ageTv.setText(userData.getAge() + "");
			cityTv.setText(userData.getCityName());
			andromedaTv.setText(userData.getAndromeda());
			noTv.setText(userData.getNo() + "");
			jobTv.setText(userData.getJob());

			ImageLoaderUtils.loadRoundImageView(getActivity(),
					userData.getAvatar(), 5, videoCoverIv);

			styleTv.setText(userData.getStyle());
			// Clearing first keeps a repeated refresh from duplicating tags; "cute,sweet" becomes
			// two grid items, and split drops trailing empty pieces, so "cute,," gives one item.
			styleDatas.clear();
			if (!TextUtils.isEmpty(userData.getStyle())) {
				String[] styles = userData.getStyle().split(",");
				if (styles.length > 0) {
					for (int i = 0; i < styles.length; i++) {
						styleDatas.add(styles[i]);
					}
					styleAdapter.notifyDataSetChanged();
				}
			}

			introduceTv.setText(userData.getIntroduction());
			lvTv.setText("Lv." + userData.getUserLevel());
			if (userData.isVIP()) {
				vipTv.setVisibility(View.VISIBLE);
			} else {
				vipTv.setVisibility(View.GONE);
			}
			// Only "f" selects the girl icon and background; every other gender value takes the
			// man branch.
			if (userData.getGender().equals("f")) {
				sexIv.setImageResource(R.drawable.girl_logo);
				sexAgeRl.setBackgroundResource(R.drawable.shape_girl_bg);
			} else {
				sexIv.setImageResource(R.drawable.man_logo);
				sexAgeRl.setBackgroundResource(R.drawable.shape_man_bg);
			}
			// Review state 0 shows the cost and accept-rate rows, the style row only when at least
			// one tag was parsed, and the video row only when a video URL is present; any other
			// state hides all four rows.
			if (userData.getReviewState() == 0) {
				acceptRateLay.setVisibility(View.VISIBLE);
				if (styleDatas.size() > 0) {
					styleLay.setVisibility(View.VISIBLE);
				} else {
					styleLay.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(userData.getVideo())) {
					videoLay.setVisibility(View.VISIBLE);
				} else {
					videoLay.setVisibility(View.GONE);
				}
				costLay.setVisibility(View.VISIBLE);
				acceptRateLay.setVisibility(View.VISIBLE);
				if (userData.getAnchorTypeInfo() != null) {
					// The cast drops the fraction, so a live cost of 12.9 is shown as 12 followed
					// by the per-minute unit suffix.
					costTv.setText((int) userData.getAnchorTypeInfo()
							.getCostAmountForLive()
							+ "聊币/分钟");
				}
			} else {
				styleLay.setVisibility(View.GONE);
				videoLay.setVisibility(View.GONE);
				costLay.setVisibility(View.GONE);
				acceptRateLay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_play_tv:
		case R.id.video_play_ib:
			// The play button and its text share this branch, and nothing happens when the user
			// has no video URL.
			if(!StringUtils.isEmpty(userData.getVideo())){
				PlayVideoUtils.playVideo(getActivity(), userData.getVideo());
			}
			break;
		case R.id.rlBlogs:
			isExistBlog(userData.getId() + "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(UserData userData) {
		// Every open profile page gets the event; only this page's user is taken.
		if (this.userData != null && this.userData.getId() != userData.getId()) {
			return;
		}
		// When the fragment holds no data yet, the event is accepted whatever its id; storing it
		// in the arguments also keeps it for any later refreshUIData call.
		this.userData = userData;
		getArguments().putSerializable("userdata", userData);
		refreshUIData();
	}

	/**
	 * 获取接听率
	 */
	private void getAnswerRate() {
		RequestParams params = ParamsUtil.getParams(getActivity());
		params.put("userID", userData.getId());
		// Here, as in every request in these fragments, reinforceParams is called only after all
		// request fields have been put.
		ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(UrlConstants.POST_ANSWER_RATE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(bytes);
						// An empty or "{}" body is ignored, so the accept-rate text keeps whatever
						// it showed before.
						if (!StringUtils.isEmpty(json) && !json.equals("{}")) {

							if (UnusuallyStateUtil.isUnusuallyState(json)) {
								UnusuallyStateUtil.reLogin(getActivity(), json);
							} else {
								try {
									JSONObject jDatas = new JSONObject(json);
									// The result is a fraction: 0.856 times 100 is 85.6, which the
									// int cast turns into "85%".
									double rate = jDatas.getDouble("result");
									acceptRateTv
											.setText((int) (rate * 100) + "%");
								} catch (JSONException joe) {
									joe.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
					}
				});
	}

	/**
	 * 是否存在个人动态或微博
	 * 
	 * @param userId
	 */
	private void isExistBlog(final String userId) {
		RequestParams params = ParamsUtil.getParams(getActivity());
		params.put("userID", userId);
		String url;
		// The stored logged-in userID is compared with the shown user's id to choose the endpoint
		// for the user's own posts or the one for another user's posts.
		if (PreferencesUtils.getString(getActivity(), "userID").equals(
				userData.getId() + "")) {
			url = UrlConstants.POST_IS_EXIST_BLOG;
		} else {
			url = UrlConstants.POST_IS_OTHER_EXIST_BLOG;
		}
		ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				String json = ResponseUtil.parseData(bytes);
				try {
					JSONObject jObject = new JSONObject(json);
					int result = jObject.getInt("state");
					// State 1 opens UserBlogActivity with the id as a string and the whole
					// UserData object; any other state only shows a toast.
					if (result == 1) {
						startActivity(new Intent(getActivity(),
								UserBlogActivity.class)
								.putExtra("userId", userData.getId() + "")
								.putExtra("userInfo", userData));
					} else {
						CommonUtils.showToast(getActivity(), "暂无可查看动态");
					}
				} catch (JSONException joe) {
					joe.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
			}
		});
	}

	/**
	 * Lets the host hide the cost and accept-rate rows for free calls; the next refreshUIData sets
	 * both rows again from the review state.
	 */
	public void callFreeSet(boolean isFree) {
		if (isFree) {
			acceptRateLay.setVisibility(View.GONE);
			costLay.setVisibility(View.GONE);
		} else {
			acceptRateLay.setVisibility(View.VISIBLE);
			costLay.setVisibility(View.VISIBLE);
		}
	}

}
