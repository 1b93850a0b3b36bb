/*
 * Feeds a list of nearby users into fragment_near_people_item rows, showing avatar, nickname,
 * level, introduction, a gender-styled age badge and a VIP tag. The two gender icons are loaded
 * once in the constructor and shared by every row. The list passed to the constructor is held
 * rather than copied, so changes to it appear after notifyDataSetChanged. A private addFocus
 * method posts a follow request for one user; on success it marks that user's relation and redraws
 * the list.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近人列表
 */
public class NearPeopleAdapter extends BaseAdapter {
	private Context c;
	private LayoutInflater inflater;
	/**
	 * The caller's list, used directly by getCount, getItem and getView.
	 */
	private ArrayList<UserData> listData;
	/**
	 * Gender icons are created once and shared by all rows instead of being reloaded on each bind.
	 */
	private Drawable girlDrawable,manDrawable;

	public NearPeopleAdapter(Context c, ArrayList<UserData> obj) {
		this.c = c;
		inflater = LayoutInflater.from(c);
		listData = obj;

		girlDrawable = c.getResources().getDrawable(R.drawable.girl_logo);
		// setCompoundDrawables draws with the drawable's current bounds, so each icon gets its
		// minimum width and height as bounds here.
		girlDrawable.setBounds(0,0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
		manDrawable = c.getResources().getDrawable(R.drawable.man_logo);
		manDrawable.setBounds(0,0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			// Recreates the inflater if it is missing; the constructor normally sets it.
			if (inflater == null) {
				inflater = LayoutInflater.from(c);
			}
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_near_people_item,
					null);
			vHolder.avatarIv = (ImageView) convertView
					.findViewById(R.id.np_avatar_img);
			vHolder.nameTv = (TextView) convertView.findViewById(R.id.np_name);
			vHolder.vIconIv = (ImageView) convertView
					.findViewById(R.id.weibo_verify_icon);

			vHolder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			vHolder.userLevel = (TextView) convertView.findViewById(R.id.userLevel);
			vHolder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			vHolder.tvVip = (TextView) convertView.findViewById(R.id.userdata_vip_tv);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		final UserData userData = listData.get(position);
		ImageLoaderUtils.loadIamgeUrlEmptyPlace(c,userData.getAvatar(),vHolder.avatarIv);
		vHolder.nameTv.setText(userData.getNickname());
		vHolder.userLevel.setText("Lv."+userData.getUserLevel());
		vHolder.introduction.setText(userData.getIntroduction());
		// Only "f" gets the girl background and icon, and every other gender value falls to the
		// man style. Both branches set background and icon, so a recycled row never keeps the
		// previous user's style.
		if (userData.getGender().equals("f")){
			vHolder.tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
			vHolder.tvAge.setCompoundDrawables(girlDrawable, null, null, null);
		}else {

			vHolder.tvAge.setBackgroundResource(R.drawable.shape_man_bg);
			vHolder.tvAge.setCompoundDrawables(manDrawable, null, null, null);
		}

		// Visibility is set in both branches so a reused row does not keep the VIP tag of the user
		// it showed before.
		if (userData.isVIP()){
			vHolder.tvVip.setVisibility(View.VISIBLE);
		}else {
			vHolder.tvVip.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatarIv;
		TextView nameTv;
		ImageView vIconIv;
		TextView tvAge;
		TextView tvVip;
		TextView userLevel;
		TextView introduction;
	}


    /**
     * Shows a loading dialog and sends two ids to the add-attention endpoint: the current user's
     * id from preferences and the target user's id. The reply is handled on the HTTP callback.
     */
    private void addFocus(final UserData userData){
        LoadingDialogUtil.showLoadingDialog(c, "添加关注中...");
        RequestParams params = ParamsUtil.getParams(c);
        params.put("userID", PreferencesUtils.getString(c,"userID"));
        params.put("beConcernedUserID", userData.getId());
        // Runs after both ids are put, so the extra processing covers the full parameter set.
        ParamsUtil.reinforceParams(c,params);
        HttpUtil.post(UrlConstants.POST_ADD_ATTENTION, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is closed first, so it goes away on every outcome, including empty
                // replies and JSON errors.
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                // A reply that is an empty string or "{}" is dropped with no toast and no state
                // change.
                if (!json.equals("") && !json.equals("{}")) {
                    // A reply flagged as an unusual state starts a new login instead of being read
                    // as a follow result.
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        UnusuallyStateUtil.reLogin(c, json);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // A state of 1 counts as success: the user's relation is set to 1 and
                            // the list is redrawn. Any other state shows a retry toast.
                            if (obj.getInt("state") == 1) {
                                ToastUtils.showToast(c, "关注成功");
                                userData.setRelationToSearchUser(1);
                                notifyDataSetChanged();
                            } else {
								ToastUtils.showToast(c, "关注失败，请稍后重试！");
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged. The dialog is already closed and
                            // no toast appears.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network or HTTP failure, the dialog is closed and a retry toast is shown.
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(c, "网络请求失败，请稍后重试！");
            }
        });
    }

}
