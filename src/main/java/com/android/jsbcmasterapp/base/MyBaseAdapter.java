/*
 * Subclasses supply only getCount and getView: getItem always returns null, an item's id is its
 * position, and get is a shorter name for the typed getView lookup.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/** Base of the app's list adapters: views found in an item by id. */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Context context;

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    protected <T extends View> T get(View parent, int id) {
        return getView(parent, id);
    }
}
