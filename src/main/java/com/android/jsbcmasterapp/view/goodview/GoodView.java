/*
 * A borderless pop-up holding one ImageView: setImage picks its picture, and show plays a single
 * rise-and-fade over an anchor view, then dismisses the pop-up when the animation ends.
 */
package com.android.jsbcmasterapp.view.goodview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/** The "+1" of a like: an image that rises from its anchor and fades. */
public class GoodView extends PopupWindow {
    private final ImageView image;

    public GoodView(Context context) {
        super(context);
        image = new ImageView(context);
        setContentView(image);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        // Not touchable, so touches on its area pass to the window underneath.
        setTouchable(false);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void show(View anchor) {
        // Resets what the last animation left (alpha 0, raised), so a reused GoodView starts
        // visible again at the anchor.
        image.setAlpha(1f);
        image.setTranslationY(0);
        // A drop-down sits below its anchor; moving it up by the anchor's height puts it over the
        // anchor, e.g. a 48 px anchor places the image's top at the anchor's top.
        showAsDropDown(anchor, 0, -anchor.getHeight());
        // Rises one anchor height while fading to 0 over 800 ms; the end action closes the pop-up,
        // so each show needs no dismiss of its own.
        image.animate().translationY(-anchor.getHeight()).alpha(0f).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }).start();
    }
}
