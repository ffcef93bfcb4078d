/*
 * Wires the inflated controls to an IjkVideoView given later by setSurface_view, which must come
 * before any playback call. A Handler loop refreshes the seek bar and times while playing and
 * records the furthest point reached. restart and the end of a seek drag start the loop; pause,
 * stop, completion and the start of a drag stop it. Full screen moves the layout top from its
 * parent into the activity content and back, remembering its index and layout parameters. The
 * public listeners are optional hooks for taps, lock, screen change, completion and play start.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The controls over a video view: play/pause, seek bar with times, full screen and, in full
 * screen, a lock. Full screen moves the player's layout (top) over the whole activity in landscape;
 * small screen puts it back where it was.
 */
public class VideoViewController extends RelativeLayout {
    public interface OnVideoClickListener {
        void onVideClick(boolean isLandscape, boolean isPlaying);
    }

    public interface ShowHideListnener {
        void showhide();
    }

    public interface OnLockClickListener {
        void onLockClick(boolean isLock);
    }

    public interface OnScreenChangeListener {
        void onScreenChange(boolean isFullScreen);
    }

    public interface OnCompleteListener {
        void onCompletion();
    }

    public interface OnPlayListener {
        void onPlay(View v, int id, String path, boolean isPlay);
    }

    public OnVideoClickListener onVideoClickListener;
    /** Told when the user works a control, so the page keeps its own bar up a while longer. */
    public ShowHideListnener showHideListnener;
    public OnLockClickListener onLockClickListener;
    public OnScreenChangeListener screenChangeListener;
    public OnCompleteListener completeListener;
    public OnPlayListener playListener;
    /**
     * Flips at the end of changeScreen, after the views have moved.
     */
    public boolean isFullScreen;
    public boolean isLock;
    /** The layout the player goes back to from full screen; by default the one it was in. */
    public ViewGroup parentViewGroup;

    private static final int PROGRESS = 1;
    private RelativeLayout top;
    private IjkVideoView videoView;
    private View control_bar;
    private TextView tv_play, tv_time, tv_total, tv_full, tv_lock;
    private SeekBar seekbar;
    private String url;
    /** The furthest point reached, in ms. */
    private int maxPosition;
    /**
     * The index and layout parameters top had in its parent before full screen, reused to put it
     * back.
     */
    private int smallIndex;
    private ViewGroup.LayoutParams smallParams;

    public VideoViewController(Context context) {
        this(context, null);
    }

    public VideoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(Res.getLayoutID("video_controller_layout"), this);
        control_bar = findViewById(Res.getWidgetID("control_bar"));
        tv_play = (TextView) findViewById(Res.getWidgetID("tv_play"));
        tv_time = (TextView) findViewById(Res.getWidgetID("tv_time"));
        tv_total = (TextView) findViewById(Res.getWidgetID("tv_total"));
        tv_full = (TextView) findViewById(Res.getWidgetID("tv_full"));
        tv_lock = (TextView) findViewById(Res.getWidgetID("tv_lock"));
        seekbar = (SeekBar) findViewById(Res.getWidgetID("seekbar"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, taps on the video neither toggle the bar nor reach
                // onVideoClickListener.
                if (isLock) {
                    return;
                }
                control_bar.setVisibility(control_bar.isShown() ? GONE : VISIBLE);
                if (onVideoClickListener != null) {
                    onVideoClickListener.onVideClick(isFullScreen, videoView.isPlaying());
                }
            }
        });
        tv_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pauseAndChangePlayImage();
                } else {
                    // Resuming is a restart at the current position, which also restarts the
                    // progress loop and notifies playListener.
                    restart(videoView.getCurrentPosition());
                }
                touched();
            }
        });
        tv_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen();
                touched();
            }
        });
        tv_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the state after toggling.
                lock(!isLock);
                if (onLockClickListener != null) {
                    onLockClickListener.onLockClick(isLock);
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the time here, because the handler sets progress
                    // itself and writes the time directly.
                    tv_time.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops updates during the drag so the loop does not move the thumb back under the
                // finger.
                handler.removeMessages(PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in ms, since the handler sets max to the duration, so it serves
                // directly as the seek target.
                videoView.seekTo(seekBar.getProgress());
                handler.sendEmptyMessage(PROGRESS);
                touched();
            }
        });
    }

    /** top: the layout of the player, which full screen moves; v: the video view in it. */
    public void setSurface_view(RelativeLayout top, IjkVideoView v) {
        this.top = top;
        videoView = v;
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // No more updates come after the end. maxPosition is raised to the duration so a
                // full watch counts completely even if the last tick came earlier.
                handler.removeMessages(PROGRESS);
                maxPosition = Math.max(maxPosition, videoView.getDuration());
                changePlayImage(true);
                if (completeListener != null) {
                    completeListener.onCompletion();
                }
            }
        });
    }

    /** Plays url from its start. */
    public void play(String url) {
        this.url = url;
        videoView.setVideoPath(url);
        restart(0);
    }

    /** Plays on from positionMs. */
    public void restart(int positionMs) {
        videoView.seekTo(positionMs);
        videoView.start();
        changePlayImage(false);
        // Removing pending messages before sending keeps a single update loop, even when restart
        // runs while already playing.
        handler.removeMessages(PROGRESS);
        handler.sendEmptyMessage(PROGRESS);
        if (playListener != null) {
            playListener.onPlay(this, getId(), url, true);
        }
    }

    public void pause() {
        videoView.pause();
        handler.removeMessages(PROGRESS);
    }

    public void pauseAndChangePlayImage() {
        pause();
        changePlayImage(true);
    }

    /** paused: the button offers to play; else to pause. */
    public void changePlayImage(boolean paused) {
        tv_play.setText(Res.getString(paused ? "video_play" : "video_pause"));
    }

    /** Stops what played and clears the times, for a new video. */
    public void resetPlayer() {
        stop();
        // Zeroed so getMaxTime does not carry the last video's furthest point into the new one.
        maxPosition = 0;
        seekbar.setProgress(0);
        tv_time.setText(time(0));
        tv_total.setText(time(0));
        changePlayImage(true);
    }

    /** Gives the player's layout the screen's width and a height of 9/16 of it. */
    public void getScreenSize() {
        // Uses the shorter side of the display, so the height is the same in either orientation:
        // 1080 by 1920 gives 1080 * 9 / 16 = 607.
        int width = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // In full screen top has the content's parameters, so the small-screen ones are edited
        // instead and apply on return.
        ViewGroup.LayoutParams params = isFullScreen ? smallParams : top.getLayoutParams();
        params.height = width * 9 / 16;
        top.requestLayout();
    }

    public void stop() {
        videoView.stopPlayback();
        handler.removeMessages(PROGRESS);
    }

    /** The furthest point played, in seconds. */
    public long getMaxTime() {
        // Integer seconds, rounded down: 90500 ms gives 90.
        return Math.max(maxPosition, videoView.getCurrentPosition()) / 1000;
    }

    /** Full screen (landscape, over the whole activity) or back to where the player was. */
    public void changeScreen() {
        Activity activity = activity(getContext());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (!isFullScreen) {
            // Only the first full screen records the parent, and only when none was set, so a
            // layout given by setParentViewGroup is kept.
            ViewGroup parent = (ViewGroup) top.getParent();
            if (parentViewGroup == null) {
                parentViewGroup = parent;
            }
            smallIndex = parent.indexOfChild(top);
            smallParams = top.getLayoutParams();
            parent.removeView(top);
            // Added last to the content frame, so it draws over the activity's views.
            content.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            content.removeView(top);
            // The index is clamped to the child count because addView rejects an index past the
            // end. That can happen when the parent has lost children, or is a different layout
            // from the one the index came from.
            parentViewGroup.addView(top, Math.min(smallIndex, parentViewGroup.getChildCount()), smallParams);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Leaving full screen always unlocks, which brings the control bar back.
            lock(false);
        }
        // Toggled after the move in both branches, so the branches read the old value.
        isFullScreen = !isFullScreen;
        tv_full.setText(Res.getString(isFullScreen ? "video_small" : "video_full"));
        // The lock button exists only in full screen.
        tv_lock.setVisibility(isFullScreen ? VISIBLE : GONE);
        if (screenChangeListener != null) {
            screenChangeListener.onScreenChange(isFullScreen);
        }
    }

    /** Locked, only the lock button shows and taps change nothing. */
    private void lock(boolean lock) {
        isLock = lock;
        control_bar.setVisibility(lock ? GONE : VISIBLE);
        tv_lock.setText(Res.getString(lock ? "video_unlock" : "video_lock"));
    }

    private void touched() {
        if (showHideListnener != null) {
            showHideListnener.showhide();
        }
    }

    private static Activity activity(Context context) {
        // Unwraps context wrappers until an Activity is reached, for a view created with a wrapped
        // context.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static String time(int ms) {
        // Formats as mm:ss with minutes not capped: 125000 ms gives 02:05, and 3725000 ms gives
        // 62:05.
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Shows the time played twice a second while playing. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler uses the looper of the thread that built the view, so ticks
            // run there and can touch the views.
            int position = videoView.getCurrentPosition();
            maxPosition = Math.max(maxPosition, position);
            seekbar.setMax(videoView.getDuration());
            seekbar.setProgress(position);
            tv_time.setText(time(position));
            tv_total.setText(time(videoView.getDuration()));
            // Each run schedules the next, so one message keeps the loop alive until
            // removeMessages(PROGRESS).
            sendEmptyMessageDelayed(PROGRESS, 500);
        }
    };
}
