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
 * Rows of a pop-up choice list (live types, report reasons), one row per string; the caller's
 * item click listener reads the chosen string from its own list by position.
 */
public class StyleSelectionAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<String> mData;

    public StyleSelectionAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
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
            convertView = mInflater.inflate(R.layout.item_style_selection, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.style_selection_tv)).setText(mData.get(position));
        return convertView;
    }
}
