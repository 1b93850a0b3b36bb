/*
 * Shows wallet transaction records as rows with a title, a signed amount and a date. The title is
 * the record's details text, except for records whose toUserID is "10000". The sign comes from
 * addOrCut, and the date is cut from addTime up to its "T". getView recreates the inflater if it
 * is missing before it inflates a new row.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.WalletRecordData;

import java.util.ArrayList;

public class WalletAdapter extends BaseAdapter {
    private Context c;
    private LayoutInflater inflater;
    private ArrayList<WalletRecordData> listData;

    public WalletAdapter(Context c, ArrayList<WalletRecordData> obj) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a new row caches its three TextViews in its tag, and a recycled row
        // reads them back.
        ViewHolder viewHolder;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(c);
            }
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_wallet_item, null);
            viewHolder.account = (TextView) convertView.findViewById(R.id.wallet_item_account);
            viewHolder.time = (TextView) convertView.findViewById(R.id.wallet_item_time);
            viewHolder.title = (TextView) convertView.findViewById(R.id.wallet_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WalletRecordData walletRecordData = listData.get(position);

        // Records whose toUserID equals "10000" get an empty title. A null toUserID throws
        // NullPointerException.
        if (!walletRecordData.getToUserID().equals("10000")) {
            int type = walletRecordData.getType();
            String tipStr = "";
            tipStr = walletRecordData.getDetails();
            viewHolder.title.setText(tipStr);
        } else {
            viewHolder.title.setText("");
        }

        // Only addOrCut == 1 gets a "+" prefix; any other value, including 0, gets "-".
        if (walletRecordData.getAddOrCut() == 1) {
            viewHolder.account.setText("+" + walletRecordData.getAmount());
        } else {
            viewHolder.account.setText("-" + walletRecordData.getAmount());
        }
        // Keeps the text before the first "T" and turns dashes into slashes, e.g.
        // "YYYY-MM-DDThh:mm" becomes "YYYY/MM/DD". An addTime without "T" makes indexOf return -1,
        // and substring throws StringIndexOutOfBoundsException.
        String time = walletRecordData.getAddTime().substring(0, walletRecordData.getAddTime().indexOf("T")).replaceAll("-", "/");
        viewHolder.time.setText(time);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView account;
        TextView time;
    }
}
