/*
 * Feeds a grid of photo cells from a list of image paths. In edit mode with one to seven paths,
 * one extra cell at the end shows an add icon. Each cell's height is a quarter of the screen width
 * after a 15dp margin is taken off, so the grid rows come out square-ish. The Activity is used
 * only to read display metrics. The Context is used for inflating views and loading images.
 */
package cn.drabefen.beautychat.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.socks.library.KLog;

import java.util.List;

/**
 * 展示图片GridAdapter
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context mContext;
    private Activity mActivity;
    private List<String> mDataSourceList;
    private boolean isEditMode;

    public PhotoGridAdapter(Context mContext, Activity mActivity, List<String> mDataSourceList, boolean isEditMode) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mDataSourceList = mDataSourceList;
        this.isEditMode = isEditMode;

    }

    @Override
    public int getCount() {
        // Edit mode adds the add cell only for 1..7 paths: 3 paths give 4 cells, while 0 or 8
        // paths give exactly 0 or 8 cells, so an empty list shows no add cell.
        if (isEditMode) {
            if (mDataSourceList.size() > 0 && mDataSourceList.size() <= 7) {
                return mDataSourceList.size() + 1;
            } else {
                return mDataSourceList.size();
            }
        } else {
            return mDataSourceList.size();

        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
            viewHolder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams para = viewHolder.itemImg.getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        // densityDpi/160 converts 15dp to pixels; e.g. width 1080 and densityDpi 480 give 45px, so
        // (1080-45)/4 = 258px per cell.
        para.height = (metric.widthPixels - metric.densityDpi * 15 / 160) / 4;
        viewHolder.itemImg.setLayoutParams(para);
        viewHolder.itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The placeholder is set first so a recycled cell does not keep showing the previous row's
        // image while the new one loads.
        viewHolder.itemImg.setImageResource(R.drawable.display_no_img);
        // position equals size only for the extra cell that getCount adds in edit mode; in view
        // mode every position is below size.
        if (position == mDataSourceList.size()) {
            KLog.v("TAG", "add_icon");
            ImageLoaderUtils.loadImageWithFreso(mContext, R.drawable.userdata_photo_add_icon, viewHolder.itemImg, 150, 150);
        } else if (position < mDataSourceList.size()) {
            ImageLoaderUtils.loadImageWithFreso(mContext, mDataSourceList.get(position), viewHolder.itemImg, 150, 150);
        }
        return convertView;
    }

    /**
     * Cached in the row's tag so findViewById runs once per inflated view.
     */
    class ViewHolder {
        SimpleDraweeView itemImg;
    }

}
