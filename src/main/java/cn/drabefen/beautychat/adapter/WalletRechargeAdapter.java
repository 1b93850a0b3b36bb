/*
 * Lists recharge packages as rows showing the amount of in-app currency received and a pay button
 * labelled with the price. Discounted packages also show an image loaded from the package's image
 * source. Tapping pay passes the package's amount, cost and id to the hosting
 * WalletRechargeActivity's isServerUpdating. The adapter therefore needs that activity as its
 * context; any other context makes the cast throw ClassCastException on the first tap.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.WalletRechargeActivity;
import cn.drabefen.beautychat.data.RechargeCardData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import java.util.ArrayList;

public class WalletRechargeAdapter extends BaseAdapter {
    private Context c;
    private LayoutInflater inflater;
    private ArrayList<RechargeCardData> listData;

    public WalletRechargeAdapter(Context c, ArrayList<RechargeCardData> obj) {
        this.c = c;
        inflater = LayoutInflater.from(c);
        this.listData = obj;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the holder from a recycled row's tag; otherwise inflates the row and caches its
        // three views.
        ViewHolder vHolder;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(c);
            }
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_wallet_recharge_item, null);
            vHolder.virtualCurrencyTv = (TextView) convertView.findViewById(R.id.recharge_virtual_currency);
            vHolder.payBtn = (Button) convertView.findViewById(R.id.recharge_pay_btn);
            vHolder.imgDiscount = (ImageView) convertView.findViewById(R.id.imgDiscount);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        RechargeCardData mData = listData.get(position);
        // Both amounts are cast to int, truncating fractions, e.g. a cost of 99.5 is shown as
        // "￥99".
        vHolder.virtualCurrencyTv.setText((int) mData.getGetAmount() + "聊币");
        vHolder.payBtn.setText("￥" + (int) mData.getCostAmount());

        // Visibility is set in both branches, so a recycled row from a discounted package does not
        // keep its image.
        if (mData.isDiscounted()) {
            vHolder.imgDiscount.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadIamgeUrlEmptyPlace(c, mData.getImgSrc(), vHolder.imgDiscount);
        } else {
            vHolder.imgDiscount.setVisibility(View.GONE);
        }

        // Re-set on every bind with the final position. listData is read when the click happens,
        // so the tap uses whatever record is at that index by then.
        vHolder.payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((WalletRechargeActivity) c).isServerUpdating(listData.get(position).getGetAmount(),
                        listData.get(position).getCostAmount(), listData.get(position).getId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView virtualCurrencyTv;
        Button payBtn;
        ImageView imgDiscount;
    }
}
