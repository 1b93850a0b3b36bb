/*
 * Shows a list of strings in a dialog anchored to the bottom of the screen and passes row taps
 * straight to the AdapterView.OnItemClickListener given at construction. The caller's ArrayList is
 * held by reference, not copied, and the inner SelectionAdapter reads it on each getCount and
 * getView. showDialog sets the window's position and animation and then shows it; the first show
 * runs onCreate, which inflates the layout and attaches the adapter and listener to the ListView.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

import java.util.ArrayList;

public class StyleListDialog extends Dialog {

    private Context context;
    private AdapterView.OnItemClickListener listener;
    private Window window = null;
    private ListView simpleList;
    private ArrayList<String> listDatas;
    private SelectionAdapter adapter;

    /**
     * attrs is passed to Dialog as the theme id. listDatas must be non-null, since getCount calls
     * size() on it.
     */
    public StyleListDialog(Context context,int attrs,AdapterView.OnItemClickListener listener, ArrayList<String> listDatas) {
        super(context, attrs);
        this.context = context;
        this.listener = listener;
        this.listDatas = listDatas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.style_selection_dialog);
        init();
    }

    private void init() {
        simpleList = (ListView) findViewById(R.id.selection_listview);
        adapter = new SelectionAdapter();
        simpleList.setAdapter(adapter);
        // The listener receives the tapped position, which indexes listDatas directly because each
        // row shows listDatas.get(position).
        simpleList.setOnItemClickListener(listener);
    }

    public void showDialog(int x, int y){
        windowDeploy(x, y);

        setCanceledOnTouchOutside(true);
        show();
    }

    public void windowDeploy(int x, int y){
        window = getWindow(); //得到dialog的窗体
        window.setWindowAnimations(R.style.BaseDialogAnimation);
        WindowManager.LayoutParams wlParams = window.getAttributes();
        wlParams.x = x;
        wlParams.y = y;
        // With BOTTOM gravity, y offsets the dialog up from the bottom edge, and FILL_HORIZONTAL
        // stretches it to full width.
        wlParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        window.setAttributes(wlParams);
    }

    public class SelectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the list's current size each time the ListView asks.
            return listDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so the row text has to be taken from listDatas by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, so the id in the click callback equals the index
            // into listDatas.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = null;
            ViewHolder viewHolder;
            // A new row is inflated and its TextView cached in a ViewHolder stored as the view's
            // tag. A recycled row reuses that holder, so only the text changes for each position.
            if (convertView == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                // Inflated with no parent; the ListView attaches the row when getView returns it.
                convertView = inflater.inflate(R.layout.simple_text_item_white, null,false);
                viewHolder = new ViewHolder();
                viewHolder.content = (TextView) convertView.findViewById(R.id.simple_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 根据所绘制行的Position，设置TextView显示的文本
            viewHolder.content.setText(listDatas.get(position));

            // 返回Item所使用的绘制视图
            return convertView;
        }

        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView content;
        }

    }

}
