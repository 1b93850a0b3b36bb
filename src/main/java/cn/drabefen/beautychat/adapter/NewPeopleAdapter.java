/*
 * Adapter over WishesData rows in item_new_people, showing each publisher's avatar, nickname and
 * city. The head image height is computed once from the screen width and applied again on every
 * bind.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 *
 *   新秀列表
 */

public class NewPeopleAdapter extends BGAAdapterViewAdapter<WishesData> {
    private Context mContext;
    private int height;
    public NewPeopleAdapter(Context mContext) {
        super(mContext, R.layout.item_new_people);
        this.mContext = mContext;
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Splits the screen width, less 10dp, into thirds. If the screen is 1080 px wide and
        // dip2px returns 30, each head image is (1080 − 30) / 3 = 350 px tall. The width is read
        // only once, so the height stays fixed for the adapter's lifetime.
        height = (screenWidth - CommonUtils.dip2px(mContext,10))/3;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, WishesData model) {
        View main = helper.getView(R.id.imgHead);

        // The height is set on every bind because recycled views would otherwise keep whatever
        // height their layout gave them.
        ViewGroup.LayoutParams params = main.getLayoutParams();
        params.height = height;
        main.setLayoutParams(params);

        // Loads the avatar through the loader overload that takes 150 and 150.
        ImageLoaderUtils.loadImageWithFreso(mContext,model.getPublishUser().getAvatar(),(SimpleDraweeView)helper.getView(R.id.imgHead),150,150);
        helper.setText(R.id.tvName, model.getPublishUser().getNickname());
        // A null or empty city name shows "未知".
        if (!TextUtils.isEmpty(model.getPublishUser().getCityName())){
            helper.setText(R.id.tvCity, model.getPublishUser().getCityName());
        }else {
            helper.setText(R.id.tvCity, "未知");
        }

    }
}
