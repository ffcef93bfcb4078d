/*
 * Keeps the Context given at construction for subclasses to inflate rows and build holders with.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** Base of the app's RecyclerView adapters, whose holders are BaseViewHolders. */
public abstract class BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }
}
