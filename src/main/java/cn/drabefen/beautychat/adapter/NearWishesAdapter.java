/*
 * Binds nearby wishes into fragment_near_wishes_item_new2 rows, showing each publisher's nickname,
 * city, avatar and a view count. While binding, it also posts an EventBus event when a row sits 20
 * items from the end of the list, so more data can be fetched early. An integer flag set with
 * setFlagLevel switches rows between a hot layout with a head image and a layout that shows the
 * first city label.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.event.PreLoadBean;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 附近心愿列表
 */
public class NearWishesAdapter extends BaseAdapter {
	private String TAG = getClass().getSimpleName();

	private Context c;
	private LayoutInflater inflater;
	private ArrayList<WishesData> listData;
	/**
	 * A value of 0 selects the hot layout and any other value selects the city layout. The flag is
	 * read on each bind, so a change shows only once rows are redrawn.
	 */
	private int mFlag = 0;

	public NearWishesAdapter(Context c,ArrayList<WishesData> obj) {
		this.c = c;
		inflater = LayoutInflater.from(c);
		listData = obj;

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
		// Fires only when exactly 20 items remain from this position: with 50 items, binding
		// position 30 posts PreLoadBean. Rebinding that row posts again, and a list shorter than
		// 20 items never reaches this case.
		if (listData.size()- position == 20){
			EventBus.getDefault().post(new PreLoadBean());
		}
		ViewHolder vHolder;
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(c);
			}
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_near_wishes_item_new2,
					null);
			vHolder.broadcastState = (ImageView) convertView
					.findViewById(R.id.broadcast_state);
			vHolder.tvLookTimes = (TextView) convertView
					.findViewById(R.id.tvLookTimes);
			vHolder.imgBg = (SimpleDraweeView) convertView
					.findViewById(R.id.imgBg);
			vHolder.headView= (SimpleDraweeView) convertView.findViewById(R.id.headView);
			vHolder.tvName= (TextView) convertView.findViewById(R.id.tvName);
			vHolder.tvTitle= (TextView) convertView.findViewById(R.id.tvTitle);
			vHolder.tvCity1= (TextView) convertView.findViewById(R.id.tvCity1);
			vHolder.rlHot = (RelativeLayout) convertView.findViewById(R.id.rlHot);
			vHolder.tvCity2 = (TextView) convertView.findViewById(R.id.tvCity2);
			vHolder.llTitle = (LinearLayout) convertView.findViewById(R.id.llTitle);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		WishesData wdata = listData.get(position);
		UserData udata = wdata.getPublishUser();

		vHolder.tvLookTimes.setText(wdata.getMostWatchTimes());
		vHolder.tvName.setText(udata.getNickname());
		// TextUtils.isEmpty covers both null and "", so either one shows the placeholder text.
		// Both city labels always get the same value.
		if (TextUtils.isEmpty(udata.getCityName())){
			vHolder.tvCity1.setText("某个角落");
			vHolder.tvCity2.setText("某个角落");
		}else {
			vHolder.tvCity1.setText(udata.getCityName());
			vHolder.tvCity2.setText(udata.getCityName());
		}

		// The background image uses the publisher's avatar in both modes.
		ImageLoaderUtils.loadImageWithFreso(c, udata.getAvatar(), vHolder.imgBg);

		// Flag 0 shows rlHot, hides the first city label and loads the avatar into the head image.
		// Any other flag reverses the visibility and leaves the head image untouched.
		if (mFlag ==0){
			vHolder.rlHot.setVisibility(View.VISIBLE);
			vHolder.tvCity1.setVisibility(View.GONE);
			ImageLoaderUtils.loadImageWithFreso(c, udata.getAvatar(), vHolder.headView);
		}else {
			vHolder.rlHot.setVisibility(View.GONE);
			vHolder.tvCity1.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void setFlagLevel(int flag){
		mFlag = flag;
	}

	class ViewHolder {
		ImageView broadcastState;
		TextView tvLookTimes;
		SimpleDraweeView imgBg;
		SimpleDraweeView headView;
		TextView tvName;
		TextView tvTitle;
		TextView tvCity1;
		TextView tvCity2;
		RelativeLayout rlHot;
		LinearLayout llTitle;
	}
}
