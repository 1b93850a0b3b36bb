/*
 * Shows a call's chat lines in a ListView, reading the caller's own ArrayList from its end, so a
 * line appended to that list appears at row 0 once the adapter is told of the change. getView
 * reuses rows through a ViewHolder kept in each row's tag. It fills level, name and text from the
 * ChatEntity that getItem picks for the row.
 */
package cn.drabefen.beautychat.tencent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.tencent.model.ChatEntity;
import cn.drabefen.beautychat.tencent.util.TencentConstants;

import java.util.ArrayList;

/**
 * The call's chat list. The newest line is at position 0 (CallActivity selects position 0 after
 * each new line). Each row shows the sender's level, name and the text; a gift line
 * (TencentConstants.SEND_GIFT) reads "送了一个" and the gift's name.
 */
public class ChatMsgListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * This is the very list object the constructor received, not a copy, so lines the caller adds
     * are seen on the next getCount and getView.
     */
    private ArrayList<ChatEntity> listMessage;

    public ChatMsgListAdapter(Context context, ListView listView, ArrayList<ChatEntity> objects) {
        inflater = LayoutInflater.from(context);
        listMessage = objects;
    }

    @Override
    public int getCount() {
        return listMessage.size();
    }

    @Override
    public Object getItem(int position) {
        // Maps a row to a storage index in reverse. With 5 lines, row 0 reads index 4, the last
        // appended, and row 4 reads index 0.
        return listMessage.get(listMessage.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so a message's id shifts by one each time a new line
        // arrives.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so the three findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chatmsg, parent, false);
            holder = new ViewHolder();
            holder.lvTv = (TextView) convertView.findViewById(R.id.chat_item_lv_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.chat_item_name_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.chat_item_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatEntity entity = (ChatEntity) getItem(position);
        holder.lvTv.setText("Lv." + entity.getUserLv());
        holder.nameTv.setText(entity.getSenderName() + ":");
        // Only SEND_GIFT gets the prefix; every other type shows the stored text as it is.
        if (entity.getType() == TencentConstants.SEND_GIFT) {
            holder.contentTv.setText("送了一个" + entity.getContext());
        } else {
            holder.contentTv.setText(entity.getContext());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView lvTv;
        TextView nameTv;
        TextView contentTv;
    }
}
