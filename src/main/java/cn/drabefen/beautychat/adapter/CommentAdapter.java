/*
 * Builds the list rows for a blog's comments, one row per entry in the list the caller passes in.
 * In the special case of a single entry with no user info, it shows one placeholder row with blank
 * text instead. Otherwise each row shows the comment text and the commenter's avatar, name, age,
 * level, gender styling, and verified and VIP badges. The text colour depends on the comment type.
 * Tapping the avatar opens UserDataActivity for that commenter.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.bean.BlogCommentBean;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * The caller's list is kept as given; getCount, getItem and getView read it on every call, so
     * its current size and order decide the rows.
     */
    private List<BlogCommentBean> blogComments;

    public CommentAdapter(final Context c, List<BlogCommentBean> blogCommentBeen) {

        mContext = c;
        this.blogComments = blogCommentBeen;
        // The inflater field is declared at the end of the class and must be set here before
        // getView runs.
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return blogComments.size();
    }

    @Override
    public Object getItem(int position) {
        return blogComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are always inflated fresh; the recycled view may be the "empty" placeholder
        View mView = null;

        // Exactly one entry with null user info is the empty state: one placeholder row with its
        // text cleared, tagged with the string "empty" rather than a ViewHolder.
        if (blogComments.size() == 1 && blogComments.get(position).getUserInfo() == null) {

            mView = inflater.inflate(R.layout.listitem_empey_textview, null);
            TextView tvEmpty = (TextView) mView.findViewById(R.id.tvEmpty);
            tvEmpty.setText("");
            mView.setTag("empty");
        } else {

            ViewHolder vholder;
            // The child views are looked up once per inflated row and kept in the holder stored as
            // the row's tag.
            if (mView == null && blogComments.size() != 0) {
                vholder = new ViewHolder();
                mView = inflater.inflate(R.layout.item_blog_comment, null);
                vholder.imgHead = (SimpleDraweeView) mView.findViewById(R.id.imgHead);

                vholder.tvName = (TextView) mView.findViewById(R.id.tvName);
                vholder.tvAge = (TextView) mView.findViewById(R.id.tvAge);
                vholder.tvLevel = (TextView) mView.findViewById(R.id.tvLevel);
                vholder.tvContents = (TextView) mView.findViewById(R.id.tvContents);
                vholder.imgIsVip = (ImageView) mView.findViewById(R.id.imgIsVip);
                vholder.imgSex = (ImageView) mView.findViewById(R.id.imgSex);
                vholder.rlBg1 = (RelativeLayout) mView.findViewById(R.id.rlBg1);
                vholder.tvVip = (TextView) mView.findViewById(R.id.userdata_vip_tv);
                mView.setTag(vholder);
            } else {
                vholder = (ViewHolder) mView.getTag();
            }
            // From here on userInfo must be non-null, because every field below reads from it.
            final UserData userInfo = blogComments.get(position).getUserInfo();
            // Type 1 shows the comment text in the highlight colour; any other type value shows it
            // in grey.
            if (blogComments.get(position).getType() == 1) {
                vholder.tvContents.setTextColor(mContext.getResources().getColor(R.color.color_7c40fd));
            } else {
                vholder.tvContents.setTextColor(mContext.getResources().getColor(R.color.color_a0a0a0));
            }
            vholder.tvContents.setText(blogComments.get(position).getContents());
            ImageLoaderUtils.loadImageWithFreso(mContext, userInfo.getAvatar(), vholder.imgHead);
            vholder.tvName.setText(userInfo.getNickname());
            vholder.tvAge.setText(userInfo.getAge() + "");
            vholder.tvLevel.setText("Lv." + userInfo.getUserLevel());

            if (userInfo.isWeiboIsVerified()) {
                vholder.imgIsVip.setVisibility(View.VISIBLE);
            } else {
                vholder.imgIsVip.setVisibility(View.GONE);
            }
            // Only the exact string "f" selects the girl icon and background; any other value
            // selects the man styling, and a null gender throws here.
            if (userInfo.getGender().equals("f")) {
                vholder.imgSex.setImageResource(R.drawable.girl_logo);
                vholder.rlBg1.setBackgroundResource(R.drawable.shape_girl_bg);
            } else {
                vholder.imgSex.setImageResource(R.drawable.man_logo);
                vholder.rlBg1.setBackgroundResource(R.drawable.shape_man_bg);
            }
            // The listener is set again on each bind so it captures this row's userInfo and passes
            // its id as the "id" extra.
            vholder.imgHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent2UserData = new Intent(mContext, UserDataActivity.class);
                    intent2UserData.putExtra("id", userInfo.getId());
                    mContext.startActivity(intent2UserData);
                }
            });
            if (userInfo.isVIP()) {
                vholder.tvVip.setVisibility(View.VISIBLE);
            } else {
                vholder.tvVip.setVisibility(View.GONE);
            }
        }
        return mView;
    }


    /**
     * Holds the child views of one inflated comment row so getView can fill them without further
     * lookups.
     */
    class ViewHolder {
        SimpleDraweeView imgHead;

        TextView tvName, tvAge, tvLevel, tvContents, tvVip;
        ImageView imgIsVip, imgSex;
        RelativeLayout rlBg1;
    }

    private LayoutInflater inflater;
}
