/*
 * Subclasses must supply the layout and onViewCreated; the resume, pause, back and destroy hooks
 * do nothing unless overridden. The two public listener fields are how an assist reaches its
 * fragment's top bar, and they stay null until something sets them.
 */
package com.android.jsbcmasterapp.base;

import android.view.View;

/** The logic of a page, to which its fragment hands the page's views and lifecycle. */
public abstract class BaseAssist {
    public interface OnShowLineListener {
        void showLine();
    }

    public interface OnHiddenTopBarListener {
        void onHideTorbar();
    }

    /** Shows the divider under the fragment's top bar. */
    public OnShowLineListener showLineListener;
    /** Hides the fragment's top bar. */
    public OnHiddenTopBarListener onHiddenTopBarListener;

    /** The layout of the page's content. */
    public abstract int getContentView();

    /** The content view has been made from getContentView. */
    public abstract void onViewCreated(View view);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }
}
