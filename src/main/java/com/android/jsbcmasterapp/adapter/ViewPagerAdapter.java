/*
 * Keeps a list of page views that add appends to, then tells the pager the count changed. When the
 * pager wants a page, instantiateItem attaches that same View object to the container and then
 * calls the subclass's loadData on it. So a page is filled again each time it comes back after
 * destroyItem detached it.
 */
package com.android.jsbcmasterapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Pages that are ready-made views; loadData fills a page each time it is put in the pager. */
public abstract class ViewPagerAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<>();

    public void add(List<View> pages) {
        views.addAll(pages);
        notifyDataSetChanged();
    }

    public abstract void loadData(View view, int position);

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        loadData(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
