/*
 * Shows the user's living records in swipeable rows with live type, check count and time elapsed
 * since the record was added, plus a delete icon revealed by swiping. mOpenedSil tracks open swipe
 * layouts; opening or starting to open a row first closes the others, so at most one row stays
 * open. Tapping delete closes open rows without animation and reports the position to the
 * registered ItemChildListener. Removing the record is left to the caller, e.g. through
 * removeItem. setData replaces the data and addMoreData extends it; both refresh the list.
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
import cn.drabefen.beautychat.bean.LivingRecordBean;
import cn.drabefen.beautychat.util.DateUtils;
import cn.drabefen.beautychat.view.BGASwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class WishDeatilAdapterForMy extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount is 0 before setData. setData stores the caller's list itself, so
     * addMoreData and removeItem then change that same list.
     */
    private List<LivingRecordBean> livingRecordBeans = new ArrayList<>();

    public WishDeatilAdapterForMy(Context ctx) {

        mContext = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Filled by the opened callback and emptied by either close method or by the closed callback.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();

    /**
     * 关闭所有打开的 SwipeItemLayout
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    /**
     * Same as the animated variant but snaps rows shut; the delete tap uses it before reporting
     * the position.
     */
    public void closeOpenedSwipeItemLayout() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.close();
        }
        mOpenedSil.clear();
    }

    @Override
    public int getCount() {
        return livingRecordBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return livingRecordBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // Reuses the holder from a recycled row's tag; otherwise inflates the row and caches its
        // five views.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_wishdetail_forme, null);
            viewHolder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            viewHolder.tvTimeAgo = (TextView) view.findViewById(R.id.tvTimeAgo);
            viewHolder.checkTimes = (TextView) view.findViewById(R.id.checkTimes);
            viewHolder.liveType = (TextView) view.findViewById(R.id.liveType);
            viewHolder.swipeItem = (BGASwipeItemLayout) view.findViewById(R.id.swipeItem);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        LivingRecordBean model = livingRecordBeans.get(i);
        viewHolder.liveType.setText("#" + model.getLiveType());
        viewHolder.checkTimes.setText(model.getCheckTimes() + "");
        // The "T" separator is replaced with a space before DateUtils converts the time to
        // elapsed-time text.
        viewHolder.tvTimeAgo.setText(DateUtils.countTimeBetween(model.getAddTime().replace("T", " ")));
        //展开item时的回调
        viewHolder.swipeItem.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                // Other rows are closed and the list cleared before this layout is added, which
                // keeps only this row in the list.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });

        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Without a listener, a delete tap does nothing, not even closing open rows.
                if (mItemChildListener != null) {
                    closeOpenedSwipeItemLayout();
                    mItemChildListener.setItemChildListener(i);
                }
            }
        });
        return view;
    }

    public void setData(ArrayList<LivingRecordBean> data) {

        livingRecordBeans = data;
        notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<LivingRecordBean> tmpdatas) {
        livingRecordBeans.addAll(tmpdatas);
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index; List.remove(int) throws IndexOutOfBoundsException otherwise.
     */
    public void removeItem(int position) {

        livingRecordBeans.remove(position);
        notifyDataSetChanged();
    }

    public void setItemChildListener(ItemChildListener itemChildListener) {
        this.mItemChildListener = itemChildListener;
    }

    class ViewHolder {
        ImageView imgDelete;
        TextView tvTimeAgo;
        TextView checkTimes;
        TextView liveType;
        BGASwipeItemLayout swipeItem;
    }

    /**
     * Receives the position of a row whose delete icon was tapped.
     */
    public interface ItemChildListener {
        void setItemChildListener(int position);
    }

    private ItemChildListener mItemChildListener;
}
