/*
 * Fills a search-result list of anchors, one row per WishesData, using the user that published
 * each item. getView reuses a row's ViewHolder where it can and refreshes every field on each
 * call, so a recycled row shows no values from its previous item. Both images load from the avatar
 * URL, and the follow icon and VIP badge follow the user's flags.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.data.WishesData;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 功能：搜索结果的主播列表
 *
 */
public class AnchorAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * The list is held by reference, so changes made to it by the caller show up after
     * notifyDataSetChanged.
     */
    private ArrayList<WishesData> listData;

    public AnchorAdapter(Context context, ArrayList<WishesData> listData) {
        this.context = context;
        this.listData = listData;
        inflater = LayoutInflater.from(context);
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
        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle. Its child views are looked
        // up once and cached in the tag.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_anchor, null);
            holder.imgAvatar = (SimpleDraweeView) convertView.findViewById(R.id.imgAvatar);//用户头像
            holder.imgBg = (SimpleDraweeView) convertView.findViewById(R.id.imgBg);//用户背景
            holder.imgFollow = (ImageView) convertView.findViewById(R.id.imgFollow);//是否关注
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);//用户城市
            holder.tvFollowCount = (TextView) convertView.findViewById(R.id.tvFollowCount);//关注数
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);//用户昵称
            holder.imgVip = (ImageView) convertView.findViewById(R.id.imgVip);//是否vip

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //赋值
        WishesData wishesData = listData.get(position);
        UserData userData = wishesData.getPublishUser();

        holder.imgAvatar.setImageURI(Uri.parse(userData.getAvatar()));//头像
        // The background image uses the same avatar URL as the head image.
        Uri uri = Uri.parse(userData.getAvatar());
        holder.imgBg.setImageURI(uri);//背景

        // The city is cleared when empty, so a recycled row does not keep another user's city.
        if (!TextUtils.isEmpty(userData.getCityName())) {
            holder.tvCity.setText(userData.getCityName());//城市
        } else {
            holder.tvCity.setText("");
        }

        holder.tvNickname.setText(userData.getNickname());//昵称

        // Concatenating with "" turns the numeric fan count into text, so setText gets a String
        // and not a resource id.
        holder.tvFollowCount.setText("" + userData.getFansAmount());//关注数

        // A relation value of exactly 1 shows the followed icon; any other value shows the
        // not-followed icon.
        if (userData.getRelationToSearchUser() == 1) {
            holder.imgFollow.setImageResource(R.drawable.anchor_follow_icon);//是否关注
        } else {
            holder.imgFollow.setImageResource(R.drawable.unfollow_icon);//是否关注
        }

        // The badge is set to GONE rather than left alone, so a recycled row loses a previous
        // user's VIP mark.
        if (userData.isVIP()) {
            holder.imgVip.setVisibility(View.VISIBLE);//是否vip
        } else {
            holder.imgVip.setVisibility(View.GONE);//是否vip
        }

        return convertView;
    }

    /**
     * Caches a row's child views in its tag so that binding skips findViewById.
     */
    class ViewHolder {
        SimpleDraweeView imgAvatar;
        SimpleDraweeView imgBg;
        ImageView imgFollow;
        TextView tvCity;
        TextView tvFollowCount;
        TextView tvNickname;
        ImageView imgVip;
    }
}
