package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The app's one inline player: a page plays through it, and it pauses and resumes with the page
 * and is released when the network changes.
 */
public class PlayerUtils {
    /** What plays, or played last. */
    public String url;
    private MediaPlayer player;
    private boolean isPause;
    private IMediaPlayer.OnCompletionListener completionListener;

    private static final class PlayerUtilsInstance {
        private static final PlayerUtils instance = new PlayerUtils();
    }

    public static PlayerUtils getInstance() {
        return PlayerUtilsInstance.instance;
    }

    /** Plays url from position (ms) in place of what played before. */
    public void playVideo(Context context, ViewGroup container, String url, final int position) {
        release();
        completionListener = null;
        this.url = url;
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            release();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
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
        return player != null && player.isPlaying();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        isPause = false;
    }

    /** Leaves full screen: the page turns back to portrait. */
    public void changeSmallScreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Resumes what pausePlay paused. */
    public void resumePlay(Context context) {
        if (player != null && isPause) {
            player.start();
            isPause = false;
        }
    }

    public void pausePlay(Context context) {
        if (isPlaying()) {
            player.pause();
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
