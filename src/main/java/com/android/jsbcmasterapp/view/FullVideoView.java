/*
 * Stacks an IjkVideoView and a VideoViewController so both fill the same area, with the controller
 * on top so it draws and takes taps over the picture. The controller is given this layout as the
 * view it moves for full screen, so video and controls leave the row and come back together.
 * Listener setters return this for chaining. play resets the controller before starting a new url.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/** A video in a list row, with its controls; full screen takes it out of the row and back. */
public class FullVideoView extends RelativeLayout {
    public final IjkVideoView videoView;
    public final VideoViewController controller;
    /** The list position of the row it plays in. */
    public int position;

    public FullVideoView(Context context) {
        this(context, null);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new IjkVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new VideoViewController(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This must run before any play call: here the controller keeps the video view and
        // installs its own completion listener on it.
        controller.setSurface_view(this, videoView);
    }

    /** Whether the controls show over the video. */
    public void setIsShow(boolean isShow) {
        controller.setVisibility(isShow ? VISIBLE : GONE);
    }

    /** The row's layout, which the video goes back to from full screen. */
    public void setParentViewGroup(ViewGroup parent) {
        controller.parentViewGroup = parent;
    }

    public FullVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        videoView.setOnPreparedListener(listener);
        return this;
    }

    public FullVideoView setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        // Completion goes through the controller, which already owns the video view's completion
        // listener and calls completeListener after its own updates. The wrapped listener always
        // receives null as its player.
        controller.completeListener = new VideoViewController.OnCompleteListener() {
            @Override
            public void onCompletion() {
                listener.onCompletion(null);
            }
        };
        return this;
    }

    public FullVideoView setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
        return this;
    }

    /** Plays url from its start in the row at position. */
    public void play(String url, int position) {
        this.position = position;
        setVisibility(VISIBLE);
        // Stops any earlier video and zeroes the times and the furthest position before the new
        // url starts.
        controller.resetPlayer();
        controller.play(url);
    }
}
