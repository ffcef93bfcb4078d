/*
 * A self-contained floating control that reports its buttons through newsReadStatusListener and
 * keeps its own playing flag. The cover rotates by an endless animator, which changePlayBtn(true)
 * starts or resumes. Setting the state to false does not stop the animator, so pauseAnim is a
 * separate call. Closing reports first and then removes the view.
 */
package com.android.jsbcmasterapp.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The floating read-aloud player: a turning cover while reading, play/pause and close. */
public class NewsReadFloatView extends LinearLayout {
    /** status -1 closed, 0 play (resume), 1 pause. */
    public interface OnNewsReadStatusListener {
        void onNewsReadStatus(int status);
    }

    public OnNewsReadStatusListener newsReadStatusListener;
    private final ImageView read_cover;
    private final TextView read_play;
    private final ObjectAnimator animator;
    private boolean playing;

    public NewsReadFloatView(Context context, String bgImg) {
        super(context);
        LayoutInflater.from(context).inflate(Res.getLayoutID("news_read_float_view"), this);
        // These gravity parameters take effect in a FrameLayout parent, where they place the view
        // in its bottom-right corner.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        read_cover = (ImageView) findViewById(Res.getWidgetID("read_cover"));
        read_play = (TextView) findViewById(Res.getWidgetID("read_play"));
        if (!TextUtils.isEmpty(bgImg)) {
            ImageLoader.getInstance().displayImage(bgImg, read_cover, MyApplication.initDisplayImageOptions(context));
        }
        // One full turn every 6 s at constant speed, repeating without end until cancel.
        animator = ObjectAnimator.ofFloat(read_cover, "rotation", 0f, 360f);
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        read_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, then reports the new state: a view now playing sends 0, a view
                // now paused sends 1.
                changePlayBtn(!playing);
                report(playing ? 0 : 1);
            }
        });
        findViewById(Res.getWidgetID("read_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears -1 while the view is still attached, before stopPlay removes
                // it.
                report(-1);
                stopPlay();
            }
        });
        // The view starts by showing play, with the animator not yet started.
        changePlayBtn(false);
    }

    private void report(int status) {
        if (newsReadStatusListener != null) {
            newsReadStatusListener.onNewsReadStatus(status);
        }
    }

    public void startAnim() {
        // After pause the animator still counts as started, so resume continues from the paused
        // angle. After cancel it does not, so start begins again from 0.
        if (animator.isStarted()) {
            animator.resume();
        } else {
            animator.start();
        }
    }

    public void pauseAnim() {
        animator.pause();
    }

    /** Shows the button of the state: "pause" while reading, else "play". */
    public void changePlayBtn(boolean playing) {
        this.playing = playing;
        read_play.setText(Res.getString(playing ? "read_pause" : "read_play"));
        if (playing) {
            startAnim();
        }
    }

    /** Reading is over: the player goes. */
    public void stopPlay() {
        changePlayBtn(false);
        animator.cancel();
        // The check lets stopPlay run on a view that was never added or was already removed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
