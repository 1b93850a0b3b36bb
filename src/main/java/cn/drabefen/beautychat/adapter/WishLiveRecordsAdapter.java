/*
 * Lists a wish's live records, one row per LivingRecordBean, showing the live type prefixed with
 * "#", the check count and a relative time text from DateUtils.countTimeBetween. The list starts
 * empty; setData replaces it and addMoreData appends a further page, each followed by
 * notifyDataSetChanged so the attached list redraws.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.LivingRecordBean;
import cn.drabefen.beautychat.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WishLiveRecordsAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount is 0 and nothing is drawn before data arrives.
     */
    private List<LivingRecordBean> livingRecordBeens = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public WishLiveRecordsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return livingRecordBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return livingRecordBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike a fixed id, the row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and its three text views looked up; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_wishdetail, null);
            holder.checkTimes = convertView.findViewById(R.id.checkTimes);
            holder.liveType = convertView.findViewById(R.id.liveType);
            holder.tvTimeAgo = convertView.findViewById(R.id.tvTimeAgo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LivingRecordBean model = livingRecordBeens.get(position);
        holder.liveType.setText("#" + model.getLiveType());
        // Appending "" turns the count into its decimal text, since setText with a bare int would
        // be read as a string resource id.
        holder.checkTimes.setText(model.getCheckTimes() + "");
        // Each "T" in addTime is replaced with a space before the text goes to countTimeBetween.
        holder.tvTimeAgo.setText(DateUtils.countTimeBetween(model.getAddTime().replace("T", " ")));
        return convertView;
    }

    class ViewHolder {
        TextView liveType;
        View viewFirst;
        TextView checkTimes;
        TextView tvTimeAgo;
    }

    /**
     * Keeps the passed list itself, so a later addMoreData appends into the caller's list; passing
     * null makes the next getCount throw.
     */
    public void setData(List<LivingRecordBean> datas) {
        livingRecordBeens = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends after the rows already shown, keeping their positions unchanged.
     */
    public void addMoreData(List<LivingRecordBean> datas) {
        livingRecordBeens.addAll(datas);
        notifyDataSetChanged();
    }

}
