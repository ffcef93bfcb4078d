// Stand-in for ijkplayer's IMediaPlayer (not served by any registry): only the listener interfaces
// the app's code implements; the app plays through android.media.MediaPlayer (PlayerUtils, and the
// IjkVideoView stand-in).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
