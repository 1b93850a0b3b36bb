/*
 * Shows a user's one-to-one call history. For each record it decides whether the call went out or
 * came in by comparing the caller's ID with the logged-in user's stored "userID", then shows the
 * other party's avatar and name, an icon for the direction and outcome, and the time and date
 * split from the record's add time. Rows are recycled, and the name colour saved at inflation is
 * restored before every bind.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.LiveOneToOneData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.PreferencesUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CallRecordAdapter extends BaseAdapter {
    private Context c;
    private LayoutInflater inflater;
    private ArrayList<LiveOneToOneData> listData;

    public CallRecordAdapter(Context c, ArrayList<LiveOneToOneData> oneToOneDatas) {
        this.c = c;
        inflater = LayoutInflater.from(c);
        this.listData = oneToOneDatas;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so row data must be read from the caller's
        // list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(c);
            }
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_call_record_item, null);
            vHolder.callStateIv = (ImageView) convertView.findViewById(R.id.call_state_iv);
            vHolder.avatarIv = (SimpleDraweeView) convertView.findViewById(R.id.call_user_avatar);
            vHolder.nameTv = (TextView) convertView.findViewById(R.id.call_user_name);
            // The layout's original name colours are saved once so that later binds can restore
            // them.
            vHolder.nameColors = vHolder.nameTv.getTextColors();
            vHolder.timeTv = (TextView) convertView.findViewById(R.id.call_time);
            vHolder.timeTv1 = (TextView) convertView.findViewById(R.id.call_time1);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        LiveOneToOneData oneToOneData = listData.get(position);
        // The saved colour is restored first, so a row recycled from a finished call does not keep
        // the darker colour set below.
        vHolder.nameTv.setTextColor(vHolder.nameColors);

        // The other party is the receiver when the logged-in user made the call, and the caller
        // otherwise.
        if (!oneToOneData.getUserID().equals(PreferencesUtils.getString(c, "userID"))) {//判断登录人ID是否为发起方，如果相等则为呼出,反之呼入
            if (oneToOneData.getUserInfo() != null) {
                ImageLoaderUtils.loadImageWithFreso(c, oneToOneData.getUserInfo().getAvatar(), vHolder.avatarIv);
                vHolder.nameTv.setText("" + oneToOneData.getUserInfo().getNickname());
                // Only a FINISHED state counts as successful and darkens the name; any other state
                // shows the failed icon with the default colour.
                if (oneToOneData.getState() == LiveOneToOneData.FINISHED) {//根据状态赋值
                    vHolder.callStateIv.setImageResource(R.drawable.call_in_successful_icon);
                    vHolder.nameTv.setTextColor(c.getResources().getColor(R.color.color_3f3f3f));
                } else {
                    vHolder.callStateIv.setImageResource(R.drawable.call_in_failed_icon);
                }
            } else {
                // Without user info the avatar and name are cleared. The state icon is not set in
                // this case.
                vHolder.avatarIv.setImageURI((Uri) null);
                vHolder.nameTv.setText("");
            }
        } else {
            if(oneToOneData.getToUserInfo()!=null) {
                ImageLoaderUtils.loadImageWithFreso(c, oneToOneData.getToUserInfo().getAvatar(), vHolder.avatarIv);
                vHolder.nameTv.setText("" + oneToOneData.getToUserInfo().getNickname());
                if (oneToOneData.getState() == LiveOneToOneData.FINISHED) {//根据状态赋值
                    vHolder.nameTv.setTextColor(c.getResources().getColor(R.color.color_3f3f3f));
                    vHolder.callStateIv.setImageResource(R.drawable.call_out_successful_icon);
                } else {
                    vHolder.callStateIv.setImageResource(R.drawable.call_out_failed_icon);
                }
            } else {
                vHolder.avatarIv.setImageURI((Uri) null);
                vHolder.nameTv.setText("");
            }
        }
        // addTime must contain "T". The part after the first "T" is shown as the time. For a value
        // shaped "yyyy-MM-ddTHH:mm:ss", timeTv shows "HH:mm:ss".
        vHolder.timeTv.setText(oneToOneData.getAddTime().substring(oneToOneData.getAddTime().indexOf("T") + 1, oneToOneData.getAddTime().length()));
        // The part before "T" is shown as the date with every "-" replaced by "/", so "yyyy-MM-dd"
        // becomes "yyyy/MM/dd".
        vHolder.timeTv1.setText(oneToOneData.getAddTime().substring(0, oneToOneData.getAddTime().indexOf("T")).replace("-", "/"));
        return convertView;
    }

    /**
     * Holds the row's views and the name colours captured when the row was inflated.
     */
    class ViewHolder {
        ImageView callStateIv;
        SimpleDraweeView avatarIv;
        TextView nameTv;
        ColorStateList nameColors;
        TextView timeTv;
        TextView timeTv1;
    }
}
