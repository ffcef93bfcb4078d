/*
 * Shows the "images" addresses in a ViewPager, one FIT_CENTER ImageView per page, and starts at
 * "select_index". A counter such as "3/5" follows the selected page. initData fills images before
 * the pager can ask for pages, and the page listener reads the same list.
 */
package com.android.jsbcmasterapp.activity.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

import java.util.ArrayList;

/** Full-screen pictures swiped through: extras "images" (addresses) and "select_index" (the first shown). */
public class FullImagesActivity extends BaseCompatActivity {
    private ViewPager viewpager;
    private TextView index_tv;
    private ArrayList<String> images;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fullimages_layout");
    }

    @Override
    protected void initViews() {
        viewpager = (ViewPager) getView(Res.getWidgetID("viewpager"));
        index_tv = (TextView) getView(Res.getWidgetID("index_tv"));
    }

    @Override
    protected void initListener() {
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, so position 2 of 5 pictures shows "3/5".
                index_tv.setText((position + 1) + "/" + images.size());
            }
        });
    }

    @Override
    protected void initData() {
        images = getIntent().getStringArrayListExtra("images");
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built on demand, and destroyItem removes them again, so only the pages
                // the pager keeps around hold views.
                ImageView image = new ImageView(FullImagesActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.displayImage(images.get(position), image, MyApplication.initDisplayImageOptions(FullImagesActivity.this));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A negative index becomes 0; for example, -1 opens the first picture.
        int index = Math.max(0, getIntent().getIntExtra("select_index", 0));
        viewpager.setCurrentItem(index);
        // Set directly because setCurrentItem(0) on a fresh pager fires no page change, so the
        // listener would not fill the counter.
        index_tv.setText((index + 1) + "/" + images.size());
    }
}
