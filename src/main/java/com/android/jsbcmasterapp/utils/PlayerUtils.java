/*
 * A single shared player. playVideo first releases whatever played, then either builds a
 * FullVideoView inside the given container or prepares a plain MediaPlayer for sound. pausePlay
 * and resumePlay share the isPause flag, and release tears down both paths. Every playVideo clears
 * the completion listener, so setCompletionListener must be called after it.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.view.FullVideoView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The app's one inline player: a page plays through it, and it pauses and resumes with the page
 * and is released when the network changes.
 */
public class PlayerUtils {
    /** What plays, or played last. */
    public String url;
    /**
     * Set only for sound-only playback, while inline is set only for video, so at most one of the
     * two is non-null.
     */
    private MediaPlayer player;
    /** The video playVideo put in its container, or null (sound only). */
    private FullVideoView inline;
    /**
     * True only after pausePlay actually paused something, so resumePlay never starts playback
     * that was not running.
     */
    private boolean isPause;
    private IMediaPlayer.OnCompletionListener completionListener;

    private static final class PlayerUtilsInstance {
        private static final PlayerUtils instance = new PlayerUtils();
    }

    public static PlayerUtils getInstance() {
        return PlayerUtilsInstance.instance;
    }

    /**
     * Plays url from position (ms) in place of what played before: as a video with its controls in
     * container, or, with none, as sound only.
     */
    public void playVideo(Context context, ViewGroup container, String url, final int position) {
        // Releasing first means a second playVideo call replaces the first instead of playing two
        // streams at once.
        release();
        // Cleared so that the listener registered for the previous item is not told when the new
        // one ends.
        completionListener = null;
        this.url = url;
        if (container != null) {
            inline = new FullVideoView(context);
            inline.setIsShow(true);
            inline.setParentViewGroup(container);
            container.addView(inline, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Forwards the video view's completion to completionListener, which is read at
            // completion time, so a listener set after playVideo still applies. The listener
            // receives null rather than a player.
            inline.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion(null);
                    }
                }
            }).play(url, 0);
            // The video is started at 0 and then restarted at position through its controller, so
            // an item picks up from the given millisecond.
            inline.controller.restart(position);
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad data source the half-built player is released and nothing plays; no
            // completion call follows.
            release();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeking has to wait for onPrepared, because prepareAsync returns before the
                // player can seek or start.
                mp.seekTo(position);
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
            }
        });
        player.prepareAsync();
    }

    public boolean isPlaying() {
        // Either path counts. With nothing set up, this is false.
        return player != null && player.isPlaying() || inline != null && inline.videoView.isPlaying();
    }

    /** Stops what plays and takes the video out of its container. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (inline != null) {
            // Full screen is left first, so the view is back in its container before it is removed
            // from its parent.
            changeSmallScreen(null);
            inline.controller.stop();
            ((ViewGroup) inline.getParent()).removeView(inline);
            inline = null;
        }
        // Reset so that a later resumePlay does nothing after a release.
        isPause = false;
    }

    /** Leaves full screen: a full-screen video (its own or a row's) goes back in its container and the page to portrait. */
    public void changeSmallScreen(Activity activity) {
        if (inline != null && inline.controller.isFullScreen) {
            inline.controller.changeScreen();
        }
        if (activity != null) {
            // A list row's own video (a TV card) in full screen lies last over the page.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View last = content.getChildAt(content.getChildCount() - 1);
            if (last instanceof FullVideoView && ((FullVideoView) last).controller.isFullScreen) {
                ((FullVideoView) last).controller.changeScreen();
            }
            // Portrait is requested whenever an activity is given, even if nothing was in full
            // screen.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Resumes what pausePlay paused. */
    public void resumePlay(Context context) {
        if (player != null && isPause) {
            player.start();
            isPause = false;
        }
        if (inline != null && isPause) {
            // The video restarts from the position videoView reports, which is where pausePlay
            // stopped it.
            inline.controller.restart(inline.videoView.getCurrentPosition());
            isPause = false;
        }
    }

    public void pausePlay(Context context) {
        if (isPlaying()) {
            if (player != null) {
                player.pause();
            } else {
                // Reached only for a video, since isPlaying was true while player is null.
                inline.controller.pauseAndChangePlayImage();
            }
            isPause = true;
        }
    }

    /** Told when what plays now reaches its end (set after playVideo). */
    public void setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /** Stops what plays and lets it go. */
    public void stopPlay(Context context) {
        release();
    }
}
