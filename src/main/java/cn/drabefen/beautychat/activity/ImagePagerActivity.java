/*
 * Shows a full-screen, black-backed pager of remote pictures. onCreate reads the URL array and
 * start index from the intent, falling back to an empty array and index 0. It then attaches an
 * inner adapter that builds one Fresco view per page when the pager asks for it. The urls field is
 * shared by the adapter and the indicator, so it must be set before the adapter is attached. A
 * page-change listener keeps the indicator in step with swipes, and the direct showIndicator call
 * covers the opening page, since setCurrentItem(0) on a fresh pager fires no onPageSelected.
 */
package cn.drabefen.beautychat.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片查看器: pages through the "image_urls" extra starting at "image_index" (as
 * ImageBrowerUtil hands them over), with an "n/total" indicator; a tap on a picture closes it.
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager imagePager;
    private TextView tvIndicator;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        showTitleBar(false);
        setConttentBg(R.color.color_000000);
        imagePager = (ViewPager) findViewById(R.id.imagePager);
        tvIndicator = (TextView) findViewById(R.id.tvIndicator);

        urls = getIntent().getStringArrayExtra("image_urls");
        if (urls == null) {
            urls = new String[0];
        }
        int index = getIntent().getIntExtra("image_index", 0);
        // An out-of-range index, which is any index when the array is empty, falls back to 0; e.g.
        // index 5 with 3 URLs opens the first picture.
        if (index < 0 || index >= urls.length) {
            index = 0;
        }
        imagePager.setAdapter(new ImagePagerAdapter());
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        imagePager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Shows a 1-based position, e.g. position 2 with 5 URLs reads "3/5"; with no URLs the text
        // is empty rather than "1/0".
        tvIndicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object each page returns from instantiateItem is the view itself, so
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(ImagePagerActivity.this);
            // FIT_CENTER keeps the whole picture visible at its own aspect ratio.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            ImageLoaderUtils.loadImageWithFreso(ImagePagerActivity.this, urls[position], imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The pager expects instantiateItem to add the page view to the container; destroyItem
            // removes that same object.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
