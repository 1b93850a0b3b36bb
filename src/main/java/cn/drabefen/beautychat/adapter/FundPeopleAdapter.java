/*
 * Lists the people who joined a crowdfunding, one row per CrowdFundingJoinRecordData. Row views
 * are recycled through a ViewHolder stored as each view's tag. Each row shows the joiner's avatar
 * and nickname and the amount they paid, followed by the currency suffix. Tapping the avatar opens
 * UserDataActivity for that user.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.data.CrowdFundingJoinRecordData;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import java.util.ArrayList;

public class FundPeopleAdapter extends BaseAdapter {

    private Context c;
    private LayoutInflater inflater;

    /**
     * Each record must hold non-null user info, because getView reads it without checks.
     */
    private ArrayList<CrowdFundingJoinRecordData> listData;

    public FundPeopleAdapter(Context c, ArrayList<CrowdFundingJoinRecordData> data) {

        this.c = c;
        inflater = LayoutInflater.from(c);
        listData = data;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;

        // Only new rows are inflated and looked up; a recycled view already holds its ViewHolder
        // as the tag.
        if (convertView == null) {

            // Rebuilds the inflater if the field is null before inflating.
            if (inflater == null) inflater = LayoutInflater.from(c);

            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_fund_joined_people_item, null);
            vHolder.avatarIv = (ImageView) convertView.findViewById(R.id.fund_avatar_img);
            vHolder.nameTv = (TextView) convertView.findViewById(R.id.fund_name_tv);
            vHolder.amountTv = (TextView) convertView.findViewById(R.id.fund_amount_tv);

            vHolder.vIconIv = (ImageView) convertView.findViewById(R.id.weibo_verify_icon);
            convertView.setTag(vHolder);
        } else {

            vHolder = (ViewHolder) convertView.getTag();
        }

        UserData userData = listData.get(position).getUserInfo();

        ImageLoaderUtils.loadIamgeUrlEmptyPlace(c, userData.getAvatar(), vHolder.avatarIv);
        vHolder.nameTv.setText(userData.getNickname());
        // The pay amount is shown as a number followed by the fixed currency suffix.
        vHolder.amountTv.setText(listData.get(position).getPayAmount() + "聊币");

        // The handler is re-set on each bind and reads the list again at click time, so it opens
        // the profile of whoever sits at this position when tapped.
        vHolder.avatarIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(c, UserDataActivity.class);
                intent.putExtra("id", listData.get(position).getUserInfo().getId());
                c.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView avatarIv, vIconIv;
        TextView nameTv, amountTv;
    }

}
