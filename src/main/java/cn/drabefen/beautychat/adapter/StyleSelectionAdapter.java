package cn.drabefen.beautychat.adapter;

import android.content.Context;

import cn.drabefen.beautychat.R;

import java.util.List;

/**
 * Rows of a pop-up choice list (live types, report reasons), one row per string; the caller's
 * item click listener reads the chosen string from its own list by position.
 */
public class StyleSelectionAdapter extends StyleAdapter {

    public StyleSelectionAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_style_selection, R.id.style_selection_tv);
    }
}
