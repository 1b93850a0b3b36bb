/*
 * Binds visitor UserData records to rows showing avatar, nickname, level, introduction, age with a
 * gender badge, relative visit time and a VIP marker. The two gender drawables are loaded once in
 * the constructor and given bounds, then shared by every row. Every conditional view is set in
 * both branches of its check, so a recycled row never keeps the previous user's styling or
 * visibility.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.DateUtils;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VisitorAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<UserData> mDatas;
    private Drawable girlDrawable, manDrawable;

    private Context mContext;

    public VisitorAdapter(Context ctx, List<UserData> datas) {
        this.mContext = ctx;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(ctx);

        // setCompoundDrawables uses a drawable's existing bounds, so the bounds are set here to
        // the minimum width and height for the drawable to appear at its natural size.
        girlDrawable = mContext.getResources().getDrawable(R.drawable.girl_logo);
        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        manDrawable = mContext.getResources().getDrawable(R.drawable.man_logo);
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the holder from a recycled row's tag; otherwise inflates the row and caches its
        // views in a new holder.
        ViewHolder holder = null;
        View rowView = view;
        if (rowView == null) {
            holder = new ViewHolder();

            rowView = mInflater.inflate(R.layout.item_newest_people, null);
            holder.headView = (SimpleDraweeView) rowView.findViewById(R.id.headView);
            holder.tvName = (TextView) rowView.findViewById(R.id.tvName);
            holder.tvCity = (TextView) rowView.findViewById(R.id.tvCity);
            holder.tvVisitTime = (TextView) rowView.findViewById(R.id.tvVisitTime);
            holder.tvAge = (TextView) rowView.findViewById(R.id.tvAge);
            holder.tvLevel = (TextView) rowView.findViewById(R.id.tvLevel);
            holder.tvContent = (TextView) rowView.findViewById(R.id.tvContent);
            holder.tvVip = (TextView) rowView.findViewById(R.id.userdata_vip_tv);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        UserData udata = mDatas.get(i);

        //加载头像
        ImageLoaderUtils.loadImageWithFreso(mContext, udata.getAvatar(), holder.headView, 400, 400);
        // The avatar is requested at 400 by 400 before the text fields are filled.
        holder.tvName.setText(udata.getNickname());
        holder.tvLevel.setText("Lv." + udata.getUserLevel());
        holder.tvContent.setText(udata.getIntroduction());
        holder.tvAge.setText(udata.getAge() + "");
        // Only "f" selects the girl badge and background; any other gender value gets the man
        // style.
        if (udata.getGender().equals("f")) {
            holder.tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
            holder.tvAge.setCompoundDrawables(girlDrawable, null, null, null);
        } else {
            holder.tvAge.setBackgroundResource(R.drawable.shape_man_bg);
            holder.tvAge.setCompoundDrawables(manDrawable, null, null, null);
        }

        // Reset to VISIBLE first because the previous user of a recycled row may have hidden it
        // for lack of a visit time.
        holder.tvVisitTime.setVisibility(View.VISIBLE);
        //设置查看时间
        if (!StringUtils.isEmpty(udata.getVisitTime())) {
            // The "T" separator is replaced with a space, turning "YYYY-MM-DDThh:mm:ss" into
            // "YYYY-MM-DD hh:mm:ss", before DateUtils converts it to elapsed-time text.
            String countTime = DateUtils.countTimeBetween(udata.getVisitTime().replace("T", " "));
            holder.tvVisitTime.setText(countTime);
        } else {
            holder.tvVisitTime.setVisibility(View.GONE);
        }

        // The VIP label is shown or hidden explicitly in both cases so recycled rows stay correct.
        if (udata.isVIP()) {
            holder.tvVip.setVisibility(View.VISIBLE);
        } else {
            holder.tvVip.setVisibility(View.GONE);
        }
        return rowView;
    }

    class ViewHolder {

        SimpleDraweeView headView;
        TextView tvName;
        TextView tvCity;
        TextView tvVisitTime;
        TextView tvAge;
        TextView tvLevel;
        TextView tvContent;
        TextView tvVip;

    }


}
