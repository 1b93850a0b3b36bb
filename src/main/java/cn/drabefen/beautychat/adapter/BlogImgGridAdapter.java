/*
 * Backs the image grid of a blog post being written. Up to 6 chosen images are shown with a delete
 * button, and an extra "add" tile follows them while fewer than 6 are chosen. Tapping delete
 * removes the path from the shared list and redraws the grid. getDatas hands the current paths
 * back to the caller.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：正在发布的博客用图片列表适配器
 *
 */
public class BlogImgGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<String> mDatas;

    public BlogImgGridAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Below 6 images one extra cell is added for the add tile. For example, 3 images give 4
        // cells, with the add tile at position 3; 6 images give 6 cells and no add tile.
        if (mDatas.size() >= 0 && mDatas.size() < 6) {
            return mDatas.size() + 1;
        }
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_blog_imgs, null);
            holder.imgPhoto = (SimpleDraweeView) view.findViewById(R.id.imgPhoto);
            holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        //加载图片
        if (i == mDatas.size()) {
            ImageLoaderUtils.loadImageWithFreso(mContext,
                    "res://cn.drabefen.beautychat/" + R.drawable.blog_img_add,
                    holder.imgPhoto);
            holder.imgDelete.setVisibility(View.GONE);
        } else {
            holder.imgDelete.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageWithFreso(mContext, mDatas.get(i), holder.imgPhoto);
        }


        // The listener captures position i, so after the removal and redraw each row is bound
        // again with its new position. The add tile also gets this listener, but its button is
        // hidden.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //删除图片
                mDatas.remove(i);
                notifyDataSetChanged();
            }
        });


        return view;
    }

    /**
     * Never returns null; an empty list stands in when no list was given.
     */
    public List<String> getDatas() {
        return mDatas == null ? new ArrayList<String>() : mDatas;
    }


    class ViewHolder {
        SimpleDraweeView imgPhoto;
        ImageView imgDelete;
    }
}
