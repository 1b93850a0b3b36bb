/*
 * Ranking-list adapter that shows users in fragment_rank_item rows, each with avatar, nickname and
 * a pay amount labelled by ranking type. The index given at construction picks that label for
 * every row. Tapping an avatar opens UserDataActivity for that row's user.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.view.CircleImageView;

import java.util.ArrayList;

public class NewRankAdapter extends BaseAdapter {

	private Context c;
	private LayoutInflater inflater;
	private ArrayList<UserData> listData;
	/**
	 * An index of 0 labels amounts "人气值" and any other value labels them "豪气值". The amount itself
	 * comes from getPayAmout in both cases.
	 */
	private int index;

	public NewRankAdapter(Context c, ArrayList<UserData> obj, int index) {

		this.c = c;
		inflater = LayoutInflater.from(c);
		listData = obj;
		this.index = index;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(c);
			}
			convertView = inflater.inflate(R.layout.fragment_rank_item, null);

			viewHolder = new ViewHolder();
			viewHolder.sexAgeLay = (RelativeLayout) convertView
					.findViewById(R.id.sex_age_lay);
			viewHolder.avatarIv = (CircleImageView) convertView
					.findViewById(R.id.rank_avatar_img);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.rank_name);
			viewHolder.amountTv = (TextView) convertView
					.findViewById(R.id.rank_amount_tv);
			viewHolder.vIconIv = (ImageView) convertView
					.findViewById(R.id.weibo_verify_icon);
			viewHolder.typeTv = (TextView) convertView
					.findViewById(R.id.rank_type_tv);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserData data = listData.get(position);
		// Concatenating "" turns the amount into text before it goes to setText.
		viewHolder.amountTv.setText(listData.get(position).getPayAmout() + "");
		if (index == 0) {
			viewHolder.typeTv.setText("人气值");
		} else {
			viewHolder.typeTv.setText("豪气值");
		}
		ImageLoaderUtils.loadIamgeUrlEmptyPlace(c,data.getAvatar(),viewHolder.avatarIv);
		viewHolder.nameTv.setText(data.getNickname());

		// A new listener replaces the old one on every bind, so a recycled avatar opens the user
		// it now shows rather than the one it held before.
		viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list is read at click time using the captured position, and the user's id
				// goes in the "id" extra.
				c.startActivity(new Intent(c, UserDataActivity.class).putExtra("id", listData.get(position).getId()));
			}
		});

		return convertView;
	}

	class ViewHolder {
		CircleImageView avatarIv;
		TextView nameTv;
		ImageView vIconIv;
		RelativeLayout sexAgeLay;
		TextView amountTv;
		TextView typeTv;
	}

	class TopViewHolder {
		CircleImageView avatarIv;
		TextView nameTv;
		ImageView vIconIv;
		ImageView top3Icon;
		TextView amountTv;
	}
}
