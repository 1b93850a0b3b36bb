/*
 * Lists invited users on the invite-friends screen, each row showing avatar, name, city, age,
 * level, a VIP badge and the days left in the revenue-share period. Each RecommenderBean supplies
 * the remaining time and wraps the UserData that fills the rest of the row. The two gender icons
 * are built once in the constructor and shared by every row.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.RecommendBean;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 邀请好友界面适配器
 */
public class InvitationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RecommendBean.RecommenderBean> listData;
    /**
     * Shared by all rows; their bounds are set once in the constructor.
     */
    private Drawable girlDrawable;
    private Drawable manDrawable;

    public InvitationAdapter(Context context, List<RecommendBean.RecommenderBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        listData = data;
        // setCompoundDrawables draws a drawable using the bounds it already has, so each icon's
        // bounds are set to its minimum size here; without this the icons would have zero size.
        girlDrawable = context.getResources().getDrawable(R.drawable.girl_logo);
        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        manDrawable = context.getResources().getDrawable(R.drawable.man_logo);
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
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
        ViewHolder holder;
        // Inflates the row and caches its child views only once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_newest_people, null);
            holder = new ViewHolder();
            holder.imgHead = (SimpleDraweeView) convertView.findViewById(R.id.headView);// 头像
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);// 等级
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);// 分成有效期
            holder.tvVip = (TextView) convertView.findViewById(R.id.userdata_vip_tv);// VIP

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's user data comes from the wrapper bean, which also holds the remaining share
        // time used below.
        UserData udata = listData.get(position).getUserInfo();
        ImageLoaderUtils.loadImageWithFreso(context, udata.getAvatar(), holder.imgHead);
        holder.tvName.setText(udata.getNickname());// 姓名
        if (!TextUtils.isEmpty(udata.getCityName())) {
            holder.tvCity.setText(udata.getCityName());
        } else {
            holder.tvCity.setText("未知");
        }
        holder.tvAge.setText(udata.getAge() + "");
        holder.tvLevel.setText("Lv." + udata.getUserLevel());
        // The cast truncates to whole days, so a remaining time of 12.7 shows as 12.
        holder.tvContent.setText("分成有效期：" + (int)listData.get(position).getRestTime() + "天");
        // Only "f" selects the female background and icon. Both are set on every bind, so a
        // recycled row never keeps the other gender's look.
        if (udata.getGender().equals("f")) {
            holder.tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
            holder.tvAge.setCompoundDrawables(girlDrawable,
                    null,
                    null,
                    null);
        } else {
            holder.tvAge.setBackgroundResource(R.drawable.shape_man_bg);
            holder.tvAge.setCompoundDrawables(manDrawable,
                    null,
                    null,
                    null);
        }
        // Visibility is set in both branches, so a recycled row does not keep the previous user's
        // badge.
        if (udata.isVIP()) {
            holder.tvVip.setVisibility(View.VISIBLE);
        } else {
            holder.tvVip.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views, so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView tvVip;// VIP
        TextView tvName;
        TextView tvCity;
        TextView tvAge;
        TextView tvLevel;// 等级
        TextView tvContent;// 内容
        SimpleDraweeView imgHead;// 头像
    }
}
