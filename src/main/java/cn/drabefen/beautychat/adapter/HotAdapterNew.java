/*
 * Binds WishesData into RecyclerView tiles through BGARecyclerViewAdapter, showing the publisher's
 * avatar, nickname and city. The constructor computes one avatar height from the screen width, and
 * fillData applies it to each tile it binds before loading the image.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class HotAdapterNew extends BGARecyclerViewAdapter<WishesData> {
    private Context context;
    private int height;
    public HotAdapterNew(Context context, RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_newhot_adater);
        this.context=context;
        // Half of the display width after subtracting 2dp, so two tiles fit side by side; on a
        // 1080px screen where 2dp is 6px this gives (1080-6)/2 = 537px.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        height = (width- CommonUtils.dip2px(mContext,2))/2;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, WishesData model) {
        // The height is set on every bind because tiles are recycled between items.
        View main = helper.getView(R.id.imgHead);
        ViewGroup.LayoutParams params = main.getLayoutParams();
        params.height=height;
        main.setLayoutParams(params);
        UserData udata = model.getPublishUser();
        ImageLoaderUtils.loadImageWithFreso(context, udata.getAvatar(), (SimpleDraweeView) helper.getView(R.id.imgHead), 300, 300);
        helper.setText(R.id.tvName, udata.getNickname());// 姓名
        TextView tvCity = helper.getTextView(R.id.tvCity);
        // An empty or null city name shows a fallback text instead.
        if (!TextUtils.isEmpty(udata.getCityName())) {
            tvCity.setText(udata.getCityName());
        } else {
            tvCity.setText("未知");
        }
    }

}
