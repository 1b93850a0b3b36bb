/*
 * Binds a RecyclerView list of guardian users to rows of the activity_defender_list_item layout.
 * The first two positions get their own background and decoration images. Later positions hide
 * those images and show a rank label instead. Each row also shows the user's avatar, nickname,
 * level, grade or pay amount, and an age badge styled by gender. The two gender drawables are
 * created once in the constructor and reused on every bind.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 当前守护
 *
 */
public class DefenderAdapter extends BGARecyclerViewAdapter<UserData> {

    private Context c;
    /**
     * Created once and shared by every row's age badge, so each bind avoids loading them again.
     */
    private Drawable girlDrawable;
    private Drawable manDrawable;

    public DefenderAdapter(RecyclerView recyclerView, Context c) {
        super(recyclerView, R.layout.activity_defender_list_item);
        this.c = c;

        girlDrawable = c.getResources().getDrawable(R.drawable.girl_logo);
        // setCompoundDrawables draws a drawable within its current bounds, so each one is sized to
        // its intrinsic minimum here or it would not show.
        girlDrawable.setBounds(0, 0, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());

        manDrawable = c.getResources().getDrawable(R.drawable.man_logo);
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UserData model) {

        // Position 0 uses the "second" artwork and position 1 the "three" artwork, and both hide
        // the rank-number block.
        if (position == 0) {
            helper.setImageResource(R.id.imgGuardianBg, R.drawable.guardian_second_bg);
            helper.setImageResource(R.id.imgDecorate, R.drawable.guardiant_second_decorate);

            helper.setVisibility(R.id.imgGuardianBg, View.VISIBLE);
            helper.setVisibility(R.id.imgDecorate, View.VISIBLE);
            helper.setVisibility(R.id.rlDeaorate, View.GONE);
        } else if (position == 1) {
            helper.setImageResource(R.id.imgGuardianBg, R.drawable.guardian_three_bg);
            helper.setImageResource(R.id.imgDecorate, R.drawable.guardiant_three_decorate);
            helper.setVisibility(R.id.imgGuardianBg, View.VISIBLE);
            helper.setVisibility(R.id.imgDecorate, View.VISIBLE);
            helper.setVisibility(R.id.rlDeaorate, View.GONE);
        } else {
            // Later rows show a rank label two above the position: position 2 shows "No.4" and
            // position 5 shows "No.7".
            helper.setVisibility(R.id.imgGuardianBg, View.GONE);
            helper.setVisibility(R.id.imgDecorate, View.GONE);
            helper.setVisibility(R.id.rlDeaorate, View.VISIBLE);
            helper.setText(R.id.tvNum, "No." + (position + 2));
        }
        // The avatar is requested at 150 by 150 through the Fresco loader helper.
        ImageLoaderUtils.loadImageWithFreso(c, model.getAvatar(), (SimpleDraweeView) helper.getView(R.id.np_avatar_img), 150, 150);
        helper.setText(R.id.np_name, model.getNickname());
        helper.setText(R.id.userLevel, "Lv." + model.getUserLevel());
        // An empty or null grade falls back to the pay amount as text.
        if (TextUtils.isEmpty(model.getGrand())) {
            helper.setText(R.id.tvGrade, model.getPayAmout() + "");
        } else {
            helper.setText(R.id.tvGrade, model.getGrand());
        }

        helper.setText(R.id.tvAge, model.getAge() + "");

        TextView tvAge = helper.getTextView(R.id.tvAge);
        // Only "f" gets the girl background and icon; any other gender value gets the man styling,
        // and null throws.
        if (model.getGender().equals("f")) {
            helper.setBackgroundRes(R.id.tvAge, R.drawable.shape_girl_bg);
            tvAge.setCompoundDrawables(girlDrawable, null, null, null);
        } else {
            helper.setBackgroundRes(R.id.tvAge, R.drawable.shape_man_bg);
            tvAge.setCompoundDrawables(manDrawable, null, null, null);
        }
    }
}
