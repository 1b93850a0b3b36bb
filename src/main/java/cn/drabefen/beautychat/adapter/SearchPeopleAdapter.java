/*
 * List adapter for user search results. Each row shows the avatar, name, level, introduction, age
 * with a gender badge, city and a VIP tag. When a row near the end is bound, the adapter posts a
 * PreLoadBean on the default EventBus so a subscriber can fetch the next page and append it to the
 * same list. The list is held by reference, so appended items appear after notifyDataSetChanged.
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
import cn.drabefen.beautychat.bean.event.PreLoadBean;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索用户适配器
 */
public class SearchPeopleAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserData> mDatas;
    private LayoutInflater mInflater;
    //性别标志
    private Drawable girlDrawable;
    private Drawable manDrawable;

    /**
     * Bounds are fixed to the minimum size because setCompoundDrawables uses the drawable's
     * bounds; both drawables are shared by all rows.
     */
    public SearchPeopleAdapter(Context context, List<UserData> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        girlDrawable = mContext.getResources().getDrawable(R.drawable.girl_logo);
        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        manDrawable = mContext.getResources().getDrawable(R.drawable.man_logo);
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getItemId, this returns the UserData at that index.
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Fires when exactly 25 items remain from i: with 40 items, binding row 15 posts the
        // event. A list shorter than 25 never posts. Scrolling back over that row posts again, and
        // the trigger row moves down once more items are appended.
        if (mDatas.size() - i == 25) {
            //预加载，当前列表剩余25项的时候，请求下一页数据，进行添加到数据源
            EventBus.getDefault().post(new PreLoadBean());
        }

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row takes its size from the item layout's own
            // defaults.
            view = mInflater.inflate(R.layout.item_newest_people, null);
            holder.headView = (SimpleDraweeView) view.findViewById(R.id.headView);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvCity = (TextView) view.findViewById(R.id.tvCity);
            holder.tvAge = (TextView) view.findViewById(R.id.tvAge);
            holder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.tvVip = (TextView) view.findViewById(R.id.userdata_vip_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserData udata = mDatas.get(i);
        ImageLoaderUtils.loadImageWithFreso(mContext, udata.getAvatar(), holder.headView, 150, 150);
        holder.tvName.setText(udata.getNickname());
        holder.tvLevel.setText("Lv." + udata.getUserLevel());
        holder.tvContent.setText(udata.getIntroduction());
        holder.tvAge.setText("" + udata.getAge());
        // Only the exact value "f" selects the girl style; any other value gets the man style, and
        // a null gender would throw.
        if (udata.getGender().equals("f")) {//女
            holder.tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
            holder.tvAge.setCompoundDrawables(girlDrawable, null, null, null);
        } else {
            holder.tvAge.setBackgroundResource(R.drawable.shape_man_bg);
            holder.tvAge.setCompoundDrawables(manDrawable, null, null, null);
        }
        // A null or empty city shows "未知" instead, and every branch sets the text so a recycled
        // row never keeps another user's city.
        if (!TextUtils.isEmpty(udata.getCityName())) {
            holder.tvCity.setText(udata.getCityName());
        } else {
            holder.tvCity.setText("未知");
        }
        // Visibility is set in both branches because rows are recycled and the previous user's
        // state would otherwise remain.
        if (udata.isVIP()) {
            holder.tvVip.setVisibility(View.VISIBLE);
        } else {
            holder.tvVip.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        /**
         * 头像、名字、地址、年龄、等级、内容
         */
        SimpleDraweeView headView;
        TextView tvName;
        TextView tvCity;
        TextView tvAge;
        TextView tvLevel;
        TextView tvContent;
        TextView tvVip;
    }
}
