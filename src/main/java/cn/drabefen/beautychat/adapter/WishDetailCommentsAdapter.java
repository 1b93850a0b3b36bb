/*
 * Binds a list of CommentData to rows of the wish-detail comment layout, reusing each row's views
 * through a ViewHolder kept in the view tag. Each row shows the commenter's nickname, the comment
 * text (plain for type 0, tinted for any other type) and a level badge whose background comes from
 * switchBg; tapping the nickname opens UserDataActivity for that commenter.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.data.CommentData;

import java.util.ArrayList;

/**
 * 心愿评论列表适配器
 */

public class WishDetailCommentsAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as passed, not copied, so later changes to it appear once the list
     * view redraws.
     */
    private ArrayList<CommentData> listData;
    private LayoutInflater inflater;
    private Context context;

    public WishDetailCommentsAdapter(Context context,ArrayList<CommentData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listData = data;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Recreates the inflater from context if it is absent, before the first inflation of a
            // row.
            if(inflater==null){
                inflater = LayoutInflater.from(context);
            }
            view = inflater.inflate(R.layout.wish_detail_comments_item, null);
            viewHolder = new ViewHolder();
            viewHolder.content = view.findViewById(R.id.wc_comment_content);
            viewHolder.nameTv = view.findViewById(R.id.wc_comment_name);
            viewHolder.lvTv = view.findViewById(R.id.wc_comment_user_lv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CommentData cdata = listData.get(position);
        // Type 0 shows "name:" with plain text; every other type shows "name " and colours the
        // whole comment, from index 0 to its length, with color_ffcd48.
        if(cdata.getType()==0){
            viewHolder.nameTv.setText(cdata.getUser().getNickname() + ":");
            viewHolder.content.setText(cdata.getContents());
        }else{
            viewHolder.nameTv.setText(cdata.getUser().getNickname() +" ");
            String tmp=cdata.getContents();
            SpannableString s = new SpannableString(tmp);
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ffcd48)), 0, tmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//此处可改变文字颜色
            viewHolder.content.setText(s, TextView.BufferType.SPANNABLE);
        }
        viewHolder.lvTv.setText("Lv" + cdata.getUser().getUserLevel());
        viewHolder.lvTv.setBackgroundResource(switchBg(cdata.getUser().getUserLevel()));
        // The listener reads listData at click time, not bind time; Long.parseLong turns a user id
        // such as "123" into the extra 123L and throws NumberFormatException if the id is not a
        // decimal number.
        viewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,UserDataActivity.class)
                        .putExtra("id",Long.parseLong(listData.get(position).getUserID())));
            }
        });
        return view;
    }

    /**
     * Maps a level to a badge drawable in bands of 20: for 45 the checks against 20 and 40 fail
     * and the one against 60 passes, giving circle_shape_lv60. Zero and negative levels get lv20,
     * while anything above 99 matches no band and returns 0, which setBackgroundResource treats as
     * removing the background.
     */
    private int switchBg(int lv) {
        int drawable = 0;
        if (lv <= 20) {
            drawable = R.drawable.circle_shape_lv20;
        } else if (lv <= 40) {
            drawable = R.drawable.circle_shape_lv40;
        } else if (lv <= 60) {
            drawable = R.drawable.circle_shape_lv60;
        } else if (lv <= 80) {
            drawable = R.drawable.circle_shape_lv80;
        } else if (lv <= 99) {
            drawable = R.drawable.circle_shape_lv99;
        }

        return drawable;
    }

    /**
     * Holds the row's views, found once at inflation and stored as the view tag so recycled rows
     * skip findViewById.
     */
    class ViewHolder {
        TextView content;
        TextView lvTv;
        ImageView giftIv;
        TextView nameTv;
    }

}
