/*
 * Builds the rows of a comments list from CommentData entries, recycling row views through a
 * ViewHolder kept in each view's tag. Each row shows the author's avatar, gender icon, nickname
 * and level, plus the comment text and a formatted add time. Tapping the avatar opens the author's
 * UserDataActivity. Tapping the row opens WishDetailActivity. A long press asks the hosting
 * CommentsActivity to show its warning dialog for that comment. The row and long-press handlers
 * cast the context to CommentsActivity, so this adapter must be created with that activity as its
 * context.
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
import cn.drabefen.beautychat.activity.CommentsActivity;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.activity.WishDetailActivity;
import cn.drabefen.beautychat.data.CommentData;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.DateUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.view.CircleImageView;

import java.util.List;

public class CommetsAdapter extends BaseAdapter {

    /**
     * Rows are read straight from this list on every getView, and getCount returns its size.
     */
    private List<CommentData> mListDatas;
    private Context c;
    private LayoutInflater inflater;

    public CommetsAdapter(Context c, List<CommentData> mListDatas) {

        this.c = c;
        inflater = LayoutInflater.from(c);
        this.mListDatas = mListDatas;
    }

    @Override
    public int getCount() {
        return mListDatas.size();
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

        // A recycled view already carries its ViewHolder as the tag, so only new rows are inflated
        // and looked up.
        if (convertView == null) {

            // Rebuilds the inflater if the field is null before inflating.
            if (inflater == null) inflater = LayoutInflater.from(c);

            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_comments_item, null);
            vHolder.avatarIv = (CircleImageView) convertView.findViewById(R.id.comment_avatar_img);
            vHolder.weiboIcon = (ImageView) convertView.findViewById(R.id.weibo_verify_icon);

            vHolder.nameTv = (TextView) convertView.findViewById(R.id.comment_name);
            vHolder.timeTv = (TextView) convertView.findViewById(R.id.comment_add_time);
            vHolder.contentTv = (TextView) convertView.findViewById(R.id.comment_content);

            vHolder.imgHeadSex = (ImageView) convertView.findViewById(R.id.imgHeadSex);
            vHolder.userLevel = (TextView) convertView.findViewById(R.id.userLevel);

            convertView.setTag(vHolder);
        } else {

            vHolder = (ViewHolder) convertView.getTag();
        }

        // Each comment must carry a non-null user, and that user's gender must be non-null, or the
        // lines below throw.
        CommentData cdata = mListDatas.get(position);
        UserData udata = cdata.getUser();

        ImageLoaderUtils.loadIamgeUrlEmptyPlace(c, udata.getAvatar(), vHolder.avatarIv);
        if (udata.getGender().equals("f")) {
            vHolder.imgHeadSex.setImageResource(R.drawable.girl_head_icon);
        } else {
            vHolder.imgHeadSex.setImageResource(R.drawable.man_headicon);
        }
        vHolder.nameTv.setText(udata.getNickname());
        vHolder.contentTv.setText(cdata.getContents());

        vHolder.userLevel.setText("Lv" + udata.getUserLevel());
        // The handlers are set on every bind so they use this row's position rather than the one
        // the recycled view was last bound to.
        vHolder.avatarIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The user id is stored as a string and must parse as a long, or Long.parseLong
                // throws NumberFormatException on tap.
                c.startActivity(new Intent(c, UserDataActivity.class).putExtra("id", Long.parseLong(mListDatas.get(position).getUserID())));
            }
        });
        vHolder.timeTv.setText(DateUtil.getTimeStr(cdata.getAddTime()));

        // The current user's id comes from the "userID" preference and must be numeric; the wish
        // id is read from the hosting CommentsActivity at click time.
        convertView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View arg0) {
                Intent wintent = new Intent(c, WishDetailActivity.class);
                wintent.putExtra("userId", Long.parseLong(PreferencesUtils.getString(c, "userID")));
                wintent.putExtra("wishId", (((CommentsActivity) c).wishId));
                c.startActivity(wintent);


            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                ((CommentsActivity) c).showWarningDialog(mListDatas.get(position).getId(), mListDatas.get(position).getUserID());

                return false;
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views; weiboIcon is looked up but never filled in getView.
     */
    class ViewHolder {

        CircleImageView avatarIv;
        ImageView weiboIcon, imgHeadSex;
        TextView nameTv, timeTv, contentTv, userLevel;
    }
}
