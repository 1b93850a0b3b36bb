/*
 * RecyclerView adapter for newly registered users. For each WishesData item it binds the
 * publisher's avatar, nickname, level, introduction, age badge, city and VIP tag into
 * item_newest_people. The gender icons are prepared once with their bounds and reused for every
 * row.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 *
 *   最新注册
 */

public class NewestPeopleAdapter extends BGARecyclerViewAdapter<WishesData> {

    private Context mContext;
    private List<WishesData> mDatas;
    private LayoutInflater mInflater;

    private Drawable girlDrawable,manDrawable;
    public NewestPeopleAdapter(RecyclerView recyclerView, Context mContext) {
        super(recyclerView, R.layout.item_newest_people);
        this.mContext = mContext;

        girlDrawable = mContext.getResources().getDrawable(R.drawable.girl_logo);
        // Bounds are set because setCompoundDrawables uses them as given. The icons are then
        // shared by all bound rows.
        girlDrawable.setBounds(0,0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        manDrawable = mContext.getResources().getDrawable(R.drawable.man_logo);
        manDrawable.setBounds(0,0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, WishesData model) {
        UserData udata = model.getPublishUser();

        // Requests the avatar through the loader overload that takes 200 and 200.
        ImageLoaderUtils.loadImageWithFreso(mContext, udata.getAvatar(), (SimpleDraweeView)helper.getView(R.id.headView),200,200);
        helper.setText(R.id.tvName, udata.getNickname());
        helper.setText(R.id.tvLevel,"Lv."+udata.getUserLevel());
        helper.setText(R.id.tvContent,udata.getIntroduction());

        // Adding "" passes the age to setText as a string.
        helper.setText(R.id.tvAge,udata.getAge()+"");
        TextView tvAge = helper.getView(R.id.tvAge);
        // Only "f" gets the girl style, and any other gender value gets the man style. Both
        // branches set background and icon, so a reused row is fully restyled.
        if (udata.getGender().equals("f")){
            tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
            tvAge.setCompoundDrawables(girlDrawable, null, null, null);
        }else {

            tvAge.setBackgroundResource(R.drawable.shape_man_bg);
            tvAge.setCompoundDrawables(manDrawable, null, null, null);
        }

        TextView tvCity = helper.getView(R.id.tvCity);
        // Forced visible on each bind so every row shows its city. A null or empty name reads
        // "未知".
        tvCity.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(udata.getCityName())){
            tvCity.setText(udata.getCityName());
        }else {
            tvCity.setText("未知");
        }
        // Set in both branches so a recycled row never keeps another user's VIP tag.
        if (udata.isVIP()){
            helper.getView(R.id.userdata_vip_tv).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.userdata_vip_tv).setVisibility(View.GONE);
        }
    }
}
