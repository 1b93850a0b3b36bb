package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

import java.util.List;

/**
 * The user's styles as tags in a grid, one tag per string. The list is kept, not copied, so
 * changes to it show after notifyDataSetChanged().
 */
public class StyleAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<String> mData;
    private final int mLayout;
    private final int mTextId;

    public StyleAdapter(Context context, List<String> data) {
        this(context, data, R.layout.item_style_tag, R.id.style_tag_tv);
    }

    /** One item of layout per string, shown in its TextView textId. */
    protected StyleAdapter(Context context, List<String> data, int layout, int textId) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mLayout = layout;
        mTextId = textId;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, parent, false);
        }
        ((TextView) convertView.findViewById(mTextId)).setText(mData.get(position));
        return convertView;
    }
}
