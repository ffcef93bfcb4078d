/*
 * Extends FullVideoView to report screen changes and playback errors outward. Each switch between
 * full screen and the row goes first to GraphicFragment's static handler, when set, then to an
 * optional MediaPlayerImpl listener. pause, stop and changeScreen pass straight to the controller.
 */
package com.android.jsbcmasterapp.livehddetail.view;

import android.content.Context;

import com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.android.jsbcmasterapp.view.VideoViewController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The video of a picture-and-text post, played in its row; full screen and back tell GraphicFragment. */
public class VideoPlayView extends FullVideoView {
    /**
     * Callbacks for the row's host: onExpend and onShrik follow full-screen changes, onError
     * follows playback errors.
     */
    public interface MediaPlayerImpl {
        void onExpend();

        void onShrik();

        void onError();

        void recalculate();
    }

    /**
     * Optional; while null, screen changes still reach GraphicFragment's handler and errors are
     * still reported as handled.
     */
    private MediaPlayerImpl mediaPlayerListenr;

    public VideoPlayView(Context context) {
        super(context);
        controller.screenChangeListener = new VideoViewController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean isFullScreen) {
                if (GraphicFragment.handler != null) {
                    // Message 1 carries isFullScreen as its obj.
                    GraphicFragment.handler.obtainMessage(1, isFullScreen).sendToTarget();
                }
                if (mediaPlayerListenr != null) {
                    if (isFullScreen) {
                        mediaPlayerListenr.onExpend();
                    } else {
                        mediaPlayerListenr.onShrik();
                    }
                }
            }
        };
        setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (mediaPlayerListenr != null) {
                    mediaPlayerListenr.onError();
                }
                // Returning true reports the error as handled by this listener.
                return true;
            }
        });
    }

    public void setMediaPlayerListenr(MediaPlayerImpl mediaPlayerListenr) {
        this.mediaPlayerListenr = mediaPlayerListenr;
    }

    public void pause() {
        controller.pause();
    }

    public void stop() {
        controller.stop();
    }

    /** To full screen (true) or back to the row (false); nothing when already there. */
    public void changeScreen(boolean toFull) {
        // The comparison decides whether to call, since controller.changeScreen takes no target
        // side.
        if (controller.isFullScreen != toFull) {
            controller.changeScreen();
        }
    }
}
