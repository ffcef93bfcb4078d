// Stand-in for ijkplayer's IMediaPlayer (not served by any registry): only the listener interfaces
// the app's code implements; the app's player (PlayerUtils) plays through android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
