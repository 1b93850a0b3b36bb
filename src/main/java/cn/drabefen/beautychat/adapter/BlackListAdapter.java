/*
 * Shows the blocked users, each row with avatar, name, gender-styled age tag, level and
 * introduction. Tapping the delete icon opens a confirmation dialog, and confirming asks the
 * hosting ManageBlackListActivity to unblock that user by id. Tapping the avatar opens that user's
 * profile. Rows are recycled through a ViewHolder, and both click listeners are attached again on
 * every bind so they always point to the row's current position.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.ManageBlackListActivity;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.view.FreeFromBlackDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 功能：黑名单
 *
 */
public class BlackListAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserData> mDatas;
    private LayoutInflater mInflater;

    private Drawable girlDrawable;
    private Drawable manDrawable;

    /**
     * The context must be a ManageBlackListActivity, because the confirm action in getView casts
     * it to that type.
     */
    public BlackListAdapter(Context context, List<UserData> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);


        // Bounds are set once here because setCompoundDrawables draws a drawable at its existing
        // bounds; both drawables are then shared by all rows.
        girlDrawable = mContext.getResources().getDrawable(R.drawable.girl_logo); // 女的图标
        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
        manDrawable = mContext.getResources().getDrawable(R.drawable.man_logo); // 男的图标
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.activity_blacklist_item, null);
            holder.headView = (SimpleDraweeView) view.findViewById(R.id.headView);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvAge = (TextView) view.findViewById(R.id.tvAge);
            holder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }


        UserData udata = mDatas.get(i);

        ImageLoaderUtils.loadImageWithFreso(mContext, udata.getAvatar(), holder.headView);
        holder.tvName.setText(udata.getNickname());
        // The level shows with a "Lv." prefix, so a level of 3 reads "Lv.3".
        holder.tvLevel.setText("Lv." + udata.getUserLevel());
        holder.tvContent.setText(udata.getIntroduction());

        // Only a gender of exactly "f" gets the girl background and icon; any other value gets the
        // man style.
        if (udata.getGender().equals("f")) {
            holder.tvAge.setBackgroundResource(R.drawable.shape_girl_bg);
            holder.tvAge.setCompoundDrawables(girlDrawable, null, null, null);
        } else {
            holder.tvAge.setBackgroundResource(R.drawable.shape_man_bg);
            holder.tvAge.setCompoundDrawables(manDrawable, null, null, null);
        }


        // A new listener replaces the old one on each bind, so a recycled row acts on its new
        // position i.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is made for each tap. Cancel only closes it.
                final FreeFromBlackDialog dialog = new FreeFromBlackDialog(mContext, R.style.BaseDialogTheme2);

                dialog.show();

                dialog.setmListener(new FreeFromBlackDialog.ClickFreeListener() {
                    @Override
                    public void cancle() {
                        dialog.dismiss();
                    }

                    @Override
                    public void sure() {
                        // The dialog closes first, then the user's id is turned into a String and
                        // sent to the activity, which handles the unblock.
                        dialog.dismiss();
                        ((ManageBlackListActivity) mContext).freeFromBlackList(
                                mDatas.get(i).getId() + "");
                    }
                });


            }
        });

        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, UserDataActivity.class);
                // The id is put into the Intent under "id" in its own type, not as a String.
                intent.putExtra("id", mDatas.get(i).getId());
                mContext.startActivity(intent);

            }
        });


        return view;
    }

    class ViewHolder {
        SimpleDraweeView headView;
        TextView tvName;
        TextView tvAge;
        TextView tvLevel;
        TextView tvContent;
        ImageView imgDelete;
    }


}
