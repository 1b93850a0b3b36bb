/*
 * Lists the preset tasks an audience member can pick, showing each task's name, its cost and,
 * where the task is limited to VIPs, a VIP icon. Rows are recycled through a ViewHolder kept in
 * the view tag. getItem returns null, so callers must read the task from their own list by
 * position.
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
import cn.drabefen.beautychat.data.AudienceTaskStoreData;

import java.util.ArrayList;

/**
 * 功能：观众可执行的预存任务
 *
 */
public class AudienceTasksAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<AudienceTaskStoreData> taskStoreDatas;

    public AudienceTasksAdapter(Context context, ArrayList<AudienceTaskStoreData> taskStoreDatas) {
        this.context = context;
        this.taskStoreDatas = taskStoreDatas;
    }

    @Override
    public int getCount() {
        return taskStoreDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A local that starts null on every call, so a new inflater is fetched each time a row
        // must be inflated.
        LayoutInflater mInflater = null;
        ViewHolder holder;
        if (convertView == null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(context);//加载布局
            }
            // Passing false with a null root inflates the row without attaching it; the ListView
            // attaches it itself.
            convertView = mInflater.inflate(R.layout.layout_audience_task_item, null, false);

            holder = new ViewHolder();
            holder.contentTv = (TextView) convertView.findViewById(R.id.task_content_tv);
            holder.costTv = (TextView) convertView.findViewById(R.id.task_cost_tv);
            holder.limitedIv = (ImageView) convertView.findViewById(R.id.vip_limit_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.contentTv.setText(taskStoreDatas.get(position).getName());
        // The cost is cast to int and then concatenated with "" so setText gets a String and not a
        // resource id.
        holder.costTv.setText("" + (int) taskStoreDatas.get(position).getCostAmount());
        // Only a limit value of 1 shows the VIP icon; any other value hides it, which also clears
        // a recycled row.
        if (taskStoreDatas.get(position).getUserLimit() == 1) {//加载VIP限制图标
            holder.limitedIv.setVisibility(View.VISIBLE);
        } else {
            holder.limitedIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView contentTv;
        TextView costTv;
        ImageView limitedIv;
    }
}
