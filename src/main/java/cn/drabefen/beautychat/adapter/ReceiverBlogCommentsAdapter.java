/*
 * Binds blog comment rows: the commenter's avatar, name, age, level and comment text, a
 * gender-coloured age badge, and a formatted post time. Tapping the avatar opens UserDataActivity
 * with the commenter's id. The two gender drawables are built once in the constructor and reused
 * by every row.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.bean.BlogCommentBean;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.DateUtils;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;

/**
 * Row layout is item_receiver_comments; the list data and view recycling are handled by
 * BGARecyclerViewAdapter.
 */
public class ReceiverBlogCommentsAdapter extends BGARecyclerViewAdapter<BlogCommentBean> {

    private Context mContext;
    //性别标志
    private Drawable girlDrawable;
    private Drawable manDrawable;

    public ReceiverBlogCommentsAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.item_receiver_comments);
        mContext = context;
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets its minimum
        // size here; with unset bounds it would draw with zero size.
        girlDrawable = mContext.getResources().getDrawable(R.drawable.girl_logo);
        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        manDrawable = mContext.getResources().getDrawable(R.drawable.man_logo);
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BlogCommentBean blogCommentBean) {
        final UserData userInfo = blogCommentBean.getUserInfo();
        ImageLoaderUtils.loadImageWithFreso(mContext, userInfo.getAvatar(), (SimpleDraweeView) helper.getView(R.id.imgHead));
        helper.setText(R.id.tvName, userInfo.getNickname());
        helper.setText(R.id.tvAge, "" + userInfo.getAge());
        helper.setText(R.id.tvLevel, "Lv." + userInfo.getUserLevel());
        helper.setText(R.id.tvComments, blogCommentBean.getContents());
        TextView tvAge = helper.getTextView(R.id.tvAge);
        // Only the exact value "f" selects the girl style; any other string falls to the man
        // style, and getGender must not be null.
        if (userInfo.getGender().equals("f")) {//女
            tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
            tvAge.setCompoundDrawables(girlDrawable, null, null, null);
        } else {
            tvAge.setBackgroundResource(R.drawable.shape_man_bg);
            tvAge.setCompoundDrawables(manDrawable, null, null, null);
        }
        SimpleDraweeView imgHead = (SimpleDraweeView) helper.getView(R.id.imgHead);
        // A fresh listener is set on every bind so a recycled row opens the user it currently
        // shows, not an earlier one.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDataActivity.class);
                intent.putExtra("id", userInfo.getId());
                mContext.startActivity(intent);
            }
        });
        // The server time uses a 'T' between date and time; it is swapped for a space before
        // DateUtils parses it, then reformatted with FORMAT_YMDHM_CN_EN.
        Calendar date = DateUtils.str2Calendar(blogCommentBean.getAddTime().replace("T", " "));
        String str = DateUtils.date2Str(date, DateUtils.FORMAT_YMDHM_CN_EN);
        helper.setText(R.id.tvDate, str);
    }
}
