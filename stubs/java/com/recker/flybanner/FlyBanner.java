/*
 * Stand-in for the FlyBanner view library (com.recker.flybanner.FlyBanner): a banner that pages
 * through images given by URL in a ViewPager, each shown by a Fresco SimpleDraweeView, with a row
 * of points marking the page shown (centre, left or right; hidden on request or when there is only
 * one image). A tap on an image reports its position to the OnItemClickListener. It does not turn
 * pages by itself: the app never asks it to.
 */
package com.recker.flybanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * setImagesUrl refills the shared URL list, and the adapter then makes every page again. The row
 * of points is rebuilt to one point per URL. The page listener repaints the points on each page
 * change, so the point for the page shown is the only white one.
 */
public class FlyBanner extends RelativeLayout {
    private static final int CENTER = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private static final int POINT_DP = 6;
    private static final int POINT_GAP_DP = 4;
    private static final int POINTS_MARGIN_DP = 10;

    private final List<String> imageUrls = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout points;
    private OnItemClickListener onItemClickListener;
    private boolean pointsVisible = true;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new ImagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markPoint(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        points = new LinearLayout(context);
        points.setOrientation(LinearLayout.HORIZONTAL);
        points.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = dp(POINTS_MARGIN_DP);
        pointsParams.setMargins(margin, margin, margin, margin);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(points, pointsParams);
        setPoinstPosition(CENTER);
    }

    /** Where the points stand at the bottom: CENTER (0), LEFT (1) or RIGHT (2). */
    public void setPoinstPosition(int position) {
        LayoutParams params = (LayoutParams) points.getLayoutParams();
        params.removeRule(CENTER_HORIZONTAL);
        params.removeRule(ALIGN_PARENT_LEFT);
        params.removeRule(ALIGN_PARENT_RIGHT);
        if (position == LEFT) {
            params.addRule(ALIGN_PARENT_LEFT);
        } else if (position == RIGHT) {
            params.addRule(ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(CENTER_HORIZONTAL);
        }
        points.setLayoutParams(params);
    }

    public void setPointsIsVisible(boolean visible) {
        pointsVisible = visible;
        updatePointsVisibility();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setImagesUrl(List<String> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        buildPoints();
    }

    private void buildPoints() {
        points.removeAllViews();
        int size = dp(POINT_DP);
        int gap = dp(POINT_GAP_DP);
        for (int i = 0; i < imageUrls.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(gap / 2, 0, gap / 2, 0);
            points.addView(point, params);
        }
        markPoint(pager.getCurrentItem());
        updatePointsVisibility();
    }

    private void markPoint(int selected) {
        for (int i = 0; i < points.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            points.getChildAt(i).setBackground(dot);
        }
    }

    private void updatePointsVisibility() {
        points.setVisibility(pointsVisible && imageUrls.size() > 1 ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // new URLs: every page is made again
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            image.setImageURI(imageUrls.get(position));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
