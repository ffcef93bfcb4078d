/*
 * Declares the calls only: getLayoutResId returns a View, not an id, and onUpdateViews gets each
 * model with its list position.
 */
package com.android.jsbcmasterapp.view.expandablerecycler.viewholder;

import android.view.View;

/** An item of a list adapter: its view, bound once, then updated with each model. */
public interface AbstractAdapterItem {
    View getLayoutResId();

    void onBindViews(View root);

    void onSetViews();

    void onUpdateViews(Object model, int position);
}
