/*
 * Fills a gift picker grid from a list of GiftData. It recycles cells through a ViewHolder kept in
 * each view's tag. Each cell shows the gift's image, its cost as a whole number, and a limit icon
 * when the gift's user limit is 1.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.GiftData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<GiftData> mDataList;

    public GiftGridAdapter(Context c, List<GiftData> datas) {

        mContext = c;
        mDataList = datas;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, instead of the GiftData at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vHolder = null;
        // New cells are inflated and their views looked up once; recycled cells reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_dialog_grid_item, null);
            vHolder = new ViewHolder();
            vHolder.priceTv = (TextView) convertView.findViewById(R.id.gift_price_tv);
            vHolder.giftIv = (ImageView) convertView.findViewById(R.id.gift_item_iv);
            vHolder.limitedIv = (ImageView) convertView.findViewById(R.id.vip_limit_iv);

            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        GiftData gData = mDataList.get(position);
        // The cost is cast to int before display, so any fractional part is dropped rather than
        // rounded.
        vHolder.priceTv.setText((int) gData.getCostAmount() + "");
        ImageLoaderUtils.loadIamgeUrlEmptyPlace(mContext, gData.getImgSrc(), vHolder.giftIv);

        // Only a user limit of exactly 1 shows the limit icon, and every other value hides it, so
        // recycled cells never keep a stale icon.
        if (gData.getUserLimit() == 1) {
            vHolder.limitedIv.setVisibility(View.VISIBLE);
        } else {
            vHolder.limitedIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView priceTv;
        ImageView giftIv, limitedIv;
    }

}
