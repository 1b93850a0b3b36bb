/*
 * Lists purchasable VIP cards as rows showing each card's name and whole-number cost, and lets the
 * user buy one. Tapping a row's buy label opens a confirmation dialog that all rows share.
 * Confirming posts the card id, with the stored user id, to the purchase endpoint. The response's
 * integer "state" is published on the default EventBus as a VipBusResult, so the outcome reaches
 * any subscriber rather than this adapter. A failed request, an empty body or a "{}" body produces
 * no event.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.application.WBApplication;
import cn.drabefen.beautychat.bean.VipCardBean;
import cn.drabefen.beautychat.bean.event.VipBusResult;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.WarningDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCenterAdapter extends BaseAdapter {
    private List<VipCardBean> mDatas;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Created lazily on the first buy tap and reused afterwards. Each showBuyDialog call replaces
     * its listener, so confirm always buys the card from the most recent tap.
     */
    private WarningDialog buyDialog;

    public VipCenterAdapter(Context ctx, List<VipCardBean> datas) {
        this.mContext = ctx;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(ctx);
    }


    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View rowView = view;
        if (rowView == null) {
            holder = new ViewHolder();

            rowView = mInflater.inflate(R.layout.item_vip_list, null);
            holder.tvContent = (TextView) rowView.findViewById(R.id.tvContent);
            holder.tvBuy = (TextView) rowView.findViewById(R.id.tvBuy);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The cost is cast to int, so a fractional cost is truncated, e.g. 29.9 is shown as
        // "29RMB".
        holder.tvContent.setText(mDatas.get(i).getName() + " / " + (int)mDatas.get(i).getCostAmount() + "RMB");
        // A new listener is set on every bind, so a recycled row's buy label uses its current
        // position i, not the position it was first created for.
        holder.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showBuyDialog(mDatas.get(i).getId());
            }
        });
        return rowView;
    }

    private void showBuyDialog(final String vipCardID){

        if (buyDialog == null){
            buyDialog = new WarningDialog(mContext);
        }
        buyDialog.setListener(new BasicDialogListener() {

            @Override
            public void onDialogItemClick(View view) {
                // Any item click closes the dialog. Only the confirm button goes on to buy the card.
                buyDialog.dismiss();
                if (view.getId() == R.id.confirm){
                    buyVip(vipCardID);
                }
            }
        });

        // The tip and button texts are written on every call because the same dialog instance
        // serves every row.
        buyDialog.show();
        buyDialog.setCanceledOnTouchOutside(false);
        buyDialog.tip.setText("是否确认购买?");
        buyDialog.confirm.setText("确定");
        buyDialog.cancel.setText("取消");
    }

    private void buyVip(String vipCardID){
        // The user id is read from preferences under "userID". reinforceParams runs only after
        // both ids are added, so it sees the complete parameter set.
        String userId = PreferencesUtils.getString(WBApplication.applicationContext, "userID");
        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", userId);
        params.put("vipCardID", vipCardID);
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_VIP_BUY, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String json = ResponseUtil.parseData(bytes);

                KLog.json(json);

                // For an empty or "{}" body, nothing is posted and subscribers get no event.
                if (TextUtils.isEmpty(json) || json.equals("{}")){
                    return;
                }

                JSONObject mJson = null;
                try {
                    mJson = new JSONObject(json);
                    // getInt throws JSONException when "state" is missing or not numeric. The
                    // exception is caught below and no event is posted.
                    EventBus.getDefault().post(new VipBusResult(mJson.getInt("state")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    class ViewHolder{

        TextView tvContent;
        TextView tvBuy;

    }
}
