/*
 * Adds, updates and removes one mini-player view on an activity's content root, found again by its
 * tag so repeated adds reuse it. Its buttons drive the RadioPlayService held by MyApplication.
 * refreshData mirrors that service's state and removes the view when nothing plays. A preference
 * flag shows the hint view only the first time the view is ever created.
 */
package com.android.jsbcmasterapp.activity.radio.model;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The floating mini player shown at the bottom of a screen while the radio plays: what plays, play
 * or pause, close (stops). Tapping it opens the player. The first time it shows a hint.
 */
public class RadioViewUtils {
    private static final String TAG = "radio_play_view";
    private static final String GUIDE_KEY = "radio_play_guide";

    /**
     * Holder idiom: the instance is created once, when getInstance first loads this class.
     */
    private static final class RadioViewUtilsInstance {
        private static final RadioViewUtils instance = new RadioViewUtils();
    }

    public static RadioViewUtils getInstance() {
        return RadioViewUtilsInstance.instance;
    }

    /**
     * android.R.id.content is the activity's content root, a FrameLayout, which is why FrameLayout
     * params with BOTTOM gravity are used below.
     */
    private static ViewGroup root(Activity activity) {
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private static View playView(Activity activity) {
        ViewGroup root = root(activity);
        // Searching by tag finds the view that addPlayView put there, so each root has at most
        // one.
        return root == null ? null : root.findViewWithTag(TAG);
    }

    public void addPlayView(final Activity activity) {
        ViewGroup root = root(activity);
        if (root == null) {
            return;
        }
        // Only a missing view is built; an existing one is just refreshed at the end.
        if (playView(activity) == null) {
            final View view = View.inflate(activity, Res.getLayoutID("radio_play_view"), null);
            view.setTag(TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            root.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the player also hides the first-use hint.
                    hideGuide(activity);
                    // The player is started by class name inside this package.
                    activity.startActivity(new Intent().setClassName(activity.getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity"));
                }
            });
            view.findViewById(Res.getWidgetID("play_view_play")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioPlayService playService = service(activity);
                    if (playService != null) {
                        if (playService.isPause) {
                            playService.resumePlay();
                        } else {
                            playService.pausePlay();
                        }
                        // Redraws the button label and title after the toggle.
                        refreshData(activity, playService);
                    }
                }
            });
            view.findViewById(Res.getWidgetID("play_view_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioPlayService playService = service(activity);
                    if (playService != null) {
                        playService.stopPlay();
                    }
                    removePlayView(activity);
                }
            });
            // The pref is 0 until set, and it is written as 1 before the hint shows, so the hint
            // appears once per install data, even if the view is closed at once.
            if (Utils.obtainIntData(activity, GUIDE_KEY, 0) == 0) {
                Utils.saveIntData(activity, GUIDE_KEY, 1);
                view.findViewById(Res.getWidgetID("play_view_guide")).setVisibility(View.VISIBLE);
            }
        }
        // Runs for both new and existing views; it removes the view again at once when nothing
        // plays.
        refreshData(activity, service(activity));
    }

    private static RadioPlayService service(Activity activity) {
        // Reads the application's playService field, which may be null; every caller checks.
        return ((MyApplication) activity.getApplication()).playService;
    }

    public void removePlayView(Activity activity) {
        View view = playView(activity);
        if (view != null) {
            root(activity).removeView(view);
        }
    }

    /** Shows the service's state; removes the view when nothing plays. */
    public void refreshData(Activity activity, RadioPlayService playService) {
        View view = playView(activity);
        if (view == null) {
            return;
        }
        // The view shows only when a service exists, reports playing and has a current item.
        if (playService == null || !playService.isPlaying || playService.getNowPlay() == null) {
            removePlayView(activity);
            return;
        }
        ((TextView) view.findViewById(Res.getWidgetID("play_view_title"))).setText(playService.getPlayEpg());
        ((TextView) view.findViewById(Res.getWidgetID("play_view_name"))).setText(playService.getNowPlay().channelName);
        ((TextView) view.findViewById(Res.getWidgetID("play_view_play"))).setText(Res.getStringID(playService.isPause ? "radio_play" : "radio_pause"));
        ImageView image = (ImageView) view.findViewById(Res.getWidgetID("play_view_img"));
        // The address, with null turned into "null", is kept as the image's tag, so a refresh
        // loads the picture again only when the channel's address changes.
        if (!String.valueOf(playService.getNowPlay().imageUrl).equals(image.getTag())) {
            image.setTag(String.valueOf(playService.getNowPlay().imageUrl));
            ImageLoader.getInstance().displayImage(playService.getNowPlay().imageUrl, image);
        }
    }

    /** Hides the first-use hint; true when it was showing. */
    public boolean hideGuide(Activity activity) {
        View view = playView(activity);
        if (view != null) {
            View guide = view.findViewById(Res.getWidgetID("play_view_guide"));
            if (guide.getVisibility() == View.VISIBLE) {
                guide.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }
}
