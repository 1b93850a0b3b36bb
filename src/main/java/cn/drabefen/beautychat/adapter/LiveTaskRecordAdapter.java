/*
 * Binds task-record rows into item_task_record views for a list. Each row shows one side of the
 * record: when the record carries userInfo, that user and the gained amount are shown, otherwise
 * toUserInfo and the spent amount. Rows reuse inflated views through a ViewHolder kept in each
 * view's tag. The list is replaced with setData or extended with addMoreData, and each call
 * refreshes the display afterwards.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.LiveTaskRecordBean;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.DateUtils;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveTaskRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before any setData call. setData later puts the caller's
     * own list in its place.
     */
    private List<LiveTaskRecordBean> livingRecordBeans = new ArrayList<>();

    public LiveTaskRecordAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return livingRecordBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return livingRecordBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a record's id shifts when rows are inserted or removed above
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no view to recycle. The row is inflated once, each
        // child is looked up once, and the children are kept in a holder on the tag so later binds
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_task_record, null);
            holder.headVeiw = (SimpleDraweeView) convertView.findViewById(R.id.headVeiw);
            holder.imgHeadSex = (ImageView) convertView.findViewById(R.id.imgHeadSex);
            holder.imgReceiverTask = (ImageView) convertView.findViewById(R.id.imgReceiverTask);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.userLevel = (TextView) convertView.findViewById(R.id.userLevel);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.tvCostAmount = (TextView) convertView.findViewById(R.id.tvCostAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveTaskRecordBean model = livingRecordBeans.get(position);
        UserData userInfo;
        // The presence of userInfo decides the side shown. With it, that user and getGetAmount are
        // used. Without it, the code falls back to toUserInfo and getCostAmount, and the lines
        // below then read that user with no further null check.
        if (model.getUserInfo() != null) {
            userInfo = model.getUserInfo();
            holder.tvCostAmount.setText(model.getGetAmount() + "");
        } else {
            userInfo = model.getToUserInfo();
            holder.tvCostAmount.setText(model.getCostAmount() + "");
        }
        ImageLoaderUtils.loadImageWithFreso(mContext, userInfo.getAvatar(), holder.headVeiw);
        holder.userLevel.setText("Lv" + userInfo.getUserLevel());
        // Only "m" and "f" are checked. "f" picks the girl icon, while "m" and any other value get
        // the man icon.
        if (userInfo.getGender().equals("m")) {
            holder.imgHeadSex.setImageResource(R.drawable.man_headicon);
        } else if (userInfo.getGender().equals("f")) {
            holder.imgHeadSex.setImageResource(R.drawable.girl_head_icon);
        } else {
            holder.imgHeadSex.setImageResource(R.drawable.man_headicon);
        }

        // State 1 shows the task_yes image and every other state shows task_no. Both branches set
        // an image, so a recycled row never keeps the old one.
        if (model.getState() == 1) {
            holder.imgReceiverTask.setImageResource(R.drawable.task_yes);
        } else {
            holder.imgReceiverTask.setImageResource(R.drawable.task_no);
        }
        // The stored time has a "T" between date and time. It is swapped for a space so
        // DateUtils.str2Date can parse it, and the parsed value is then reformatted with
        // FORMAT_YMDHM_1 for display.
        Date dateTime = DateUtils.str2Date(model.getAddTime().replace("T", " "));
        String date = DateUtils.date2Str(dateTime, DateUtils.FORMAT_YMDHM_1);
        holder.tvDate.setText(date);
        holder.userName.setText(userInfo.getNickname());
        holder.tvContent.setText(model.getName());

        return convertView;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so a later addMoreData appends
     * into that same list object.
     */
    public void setData(List<LiveTaskRecordBean> data) {
        livingRecordBeans = data;
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and refreshes. The target is whatever list setData last
     * installed, or the initial empty list.
     */
    public void addMoreData(List<LiveTaskRecordBean> tasksBean) {
        livingRecordBeans.addAll(tasksBean);
        notifyDataSetChanged();
    }

    class ViewHolder {
        SimpleDraweeView headVeiw;
        ImageView imgHeadSex;
        ImageView imgReceiverTask;
        TextView userName;
        TextView userLevel;
        TextView tvContent;
        TextView tvDate;
        TextView tvCostAmount;
    }
}
