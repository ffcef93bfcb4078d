/*
 * Three kinds of play share one MediaPlayer. playMusic, playLive and playLiveBack set type and the
 * current item and index, then call play, which resets or builds the player, prepares it
 * asynchronously and restarts the one-second ticker. next, previous and the completion listener
 * all go through skip, which takes the neighbouring list item or, for a channel, the neighbouring
 * programme of the same day, played live or as catch-up depending on the clock. isPlaying, isPause
 * and prepared move together: a pause before preparing is honoured in onPrepared, and stopPlay
 * returns every field to the empty state.
 */
package com.android.jsbcmasterapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;

import java.util.List;

/**
 * The audio player service: started in the foreground and bound by MyApplication. It plays a live
 * radio channel, a past programme of it (catch-up) or an audio of a list, and tells the screens
 * every change (and the progress each second) by the local broadcast ACTION, extra "action":
 * start, pause, stop, change, progress, complete, error.
 */
public class RadioPlayService extends Service {
    public static final String ACTION = "com.android.jsbcmasterapp.myplay";
    private static final String CHANNEL_ID = "radio_play";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Values of type; they decide how position, duration, seeking and skipping behave.
     */
    private static final int LIVE = 0, LIVE_BACK = 1, DEMAND = 2;

    private final IBinder binder = new LocalBinder();
    /**
     * Used for broadcasts when set; otherwise the application context is.
     */
    private Context context;
    /** True while something is loaded, also while paused. */
    public boolean isPlaying;
    /** The address of what plays; empty when nothing does. */
    public String url;
    /** True while what is loaded is paused. */
    public boolean isPause;
    /** False while the player screen is in front, so no progress broadcast is needed. */
    public boolean isBroadcast = true;
    /** The programmes of the playing date (live and catch-up). */
    public List<EPGDetailBean> epgList;
    /** The playing date's index in the channel's guide. */
    public int dateIndex;

    /**
     * Built on the first play and reused through reset; only exit releases and nulls it.
     */
    private MediaPlayer player;
    /**
     * True from onPrepared until the next play, error or stop; the player's position, duration,
     * seek, pause and start are only used while it is true.
     */
    private boolean prepared;
    private int type;
    private AudioBean nowPlay;
    private List<AudioBean> playList;
    /** Position in playList (on demand) or in epgList (live, catch-up). */
    private int playIndex = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs tick each second on the main looper; every start removes it first so only one chain
     * runs, and pause, completion and stop remove it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
            handler.postDelayed(this, 1000);
        }
    };

    public class LocalBinder extends Binder {
        public RadioPlayService getService() {
            return RadioPlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both the channel and Notification.Builder with a channel id need API 26, so the
        // foreground start and every notification stay inside this check.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            startForeground(NOTIFICATION_ID, notification(getApplicationInfo().loadLabel(getPackageManager()), null));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Plays list[position] and keeps the list for next and previous. */
    public void playMusic(List<AudioBean> list, int position) {
        // Out-of-range input leaves the current playback untouched.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        type = DEMAND;
        playList = list;
        playIndex = position;
        nowPlay = list.get(position);
        // Clearing epgList keeps programme lookups from using an earlier channel's guide.
        epgList = null;
        play(nowPlay.playUrl);
    }

    /** Plays the channel's live stream; epgIndex is the programme airing now on date dateIndex. */
    public void playLive(ChannelDetailBean channel, int dateIndex, int epgIndex) {
        // setChannel checks before changing anything, so a channel without a guide, the date or a
        // playable line leaves playback as it was.
        if (!setChannel(channel, dateIndex, epgIndex)) {
            return;
        }
        type = LIVE;
        play(line(channel).url);
    }

    /** Plays a past programme of the channel from its time-shift address. */
    public void playLiveBack(ChannelDetailBean channel, EPGDetailBean programme, int dateIndex, int epgIndex) {
        if (!setChannel(channel, dateIndex, epgIndex)) {
            return;
        }
        type = LIVE_BACK;
        // The catch-up ends where the next programme starts, or at this programme's own end when
        // it is the day's last.
        long end = epgIndex < epgList.size() - 1 ? epgList.get(epgIndex + 1).timeStamp : programme.endTimeStamp;
        String replay = line(channel).replayUrl;
        // Times go from ms to seconds: a programme starting at 7,200,000 ms with the next at
        // 9,000,000 gives starttime=7200&endtime=9000, joined with & when the address already has
        // a query.
        play(replay + (replay.contains("?") ? "&" : "?") + "starttime=" + programme.timeStamp / 1000
                + "&endtime=" + end / 1000 + "&find=2");
    }

    private boolean setChannel(ChannelDetailBean channel, int dateIndex, int epgIndex) {
        if (channel == null || channel.epg == null || channel.epg.EPG == null || dateIndex < 0
                || dateIndex >= channel.epg.EPG.size() || line(channel) == null) {
            return false;
        }
        EPGBean day = channel.epg.EPG.get(dateIndex);
        this.dateIndex = dateIndex;
        epgList = day.Data;
        playIndex = epgIndex;
        playList = null;
        // A fresh AudioBean stands for the channel, so getId gives the channel's id; the programme
        // name comes from epgList through getPlayEpg.
        nowPlay = new AudioBean();
        nowPlay.globalId = channel.extraId;
        nowPlay.extraId = channel.extraId;
        nowPlay.title = channel.channelName;
        nowPlay.channelName = channel.channelName;
        nowPlay.imageUrl = channel.channelImg;
        nowPlay.href = channel.shareUrl;
        nowPlay.channelDetailBean = channel;
        nowPlay.epgBean = day;
        return true;
    }

    private static ChannelUrlBean line(ChannelDetailBean channel) {
        // Only the first play info of the first live entry is used; any missing level gives null,
        // which setChannel treats as unplayable.
        if (channel.liveInfo == null || channel.liveInfo.data == null || channel.liveInfo.data.isEmpty()
                || channel.liveInfo.data.get(0).playInfos == null || channel.liveInfo.data.get(0).playInfos.isEmpty()) {
            return null;
        }
        return channel.liveInfo.data.get(0).playInfos.get(0);
    }

    private void play(String address) {
        // State is set before preparing, so a pause arriving before onPrepared is kept by isPause.
        url = address;
        isPlaying = true;
        isPause = false;
        prepared = false;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // After a pause during preparation the player is ready but not started;
                    // resumePlay starts it.
                    if (!isPause) {
                        mp.start();
                    }
                    broadcast("progress");
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // An audio or a past programme goes on with the next one; after the last it
                    // stays paused at its end.
                    if (type == LIVE || !next()) {
                        isPause = true;
                        handler.removeCallbacks(ticker);
                        broadcast("complete");
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error handled, so the completion listener is not
                    // called too; isPlaying and the ticker stay as they are.
                    prepared = false;
                    broadcast("error");
                    return true;
                }
            });
        } else {
            // reset brings the reused player back to the idle state that setDataSource requires.
            player.reset();
        }
        try {
            player.setDataSource(address);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showNotification();
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
        broadcast("start");
    }

    /** Live: moves on when the programme ends; tells the progress while the screens want it. */
    private void tick() {
        // When the clock passes the airing programme's end, only the index moves: the live stream
        // keeps playing, the notification shows the new name and the screens get change. The day's
        // last programme never advances.
        if (type == LIVE && epgList != null && playIndex >= 0 && playIndex < epgList.size() - 1
                && System.currentTimeMillis() >= epgList.get(playIndex).endTimeStamp) {
            playIndex++;
            showNotification();
            broadcast("change");
        } else if (isBroadcast) {
            broadcast("progress");
        }
    }

    /** The current item; null when nothing plays. */
    public AudioBean getNowPlay() {
        return nowPlay;
    }

    /** The playing programme's index in epgList; -1 when no programme plays. */
    public int getCurrenPlayIndex() {
        return type != DEMAND && nowPlay != null ? playIndex : -1;
    }

    /** On demand the audio's id, live the channel's. */
    public String getId() {
        return nowPlay == null ? null : nowPlay.getGlobalId();
    }

    /** On demand the audio's title, live the programme's name. */
    public String getPlayEpg() {
        if (nowPlay == null) {
            return null;
        }
        if (type == DEMAND) {
            return nowPlay.title;
        }
        // An index outside the guide falls back to the channel name.
        return epgList != null && playIndex >= 0 && playIndex < epgList.size() ? epgList.get(playIndex).ProgramName : nowPlay.title;
    }

    /** The list of what plays on demand, else null. */
    public List<AudioBean> getPlayList() {
        return type == DEMAND ? playList : null;
    }

    public boolean isLive() {
        return nowPlay != null && type != DEMAND;
    }

    /** ms into what plays; live, into the programme airing. */
    public int getCurrentPosition() {
        if (type == LIVE && getCurrenPlayIndex() >= 0) {
            // Live position is clock time since the programme's start, e.g. 90,000 for one that
            // began a minute and a half ago, not the player's position.
            return (int) (System.currentTimeMillis() - epgList.get(playIndex).timeStamp);
        }
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** ms of what plays; live, of the programme airing. */
    public int getDuration() {
        if (type == LIVE && getCurrenPlayIndex() >= 0) {
            EPGDetailBean programme = epgList.get(playIndex);
            // E.g. a programme from 0 to 3,600,000 ms lasts one hour, whatever the stream has
            // buffered.
            return (int) (programme.endTimeStamp - programme.timeStamp);
        }
        return prepared ? player.getDuration() : 0;
    }

    public void seekTo(int ms) {
        // Live streams can't seek, and before preparing the call is dropped.
        if (prepared && type != LIVE) {
            player.seekTo(ms);
        }
    }

    /** The next audio, or the next programme that has begun; false at the end of the list. */
    public boolean next() {
        return skip(1);
    }

    /** The audio or programme before; false at the start of the list. */
    public boolean previous() {
        return skip(-1);
    }

    private boolean skip(int step) {
        if (nowPlay == null) {
            return false;
        }
        // From index 4, next tries 5 and previous tries 3.
        int index = playIndex + step;
        if (type == DEMAND) {
            // playList is set whenever type is DEMAND, by playMusic.
            if (index < 0 || index >= playList.size()) {
                return false;
            }
            playMusic(playList, index);
            return true;
        }
        if (epgList == null || index < 0 || index >= epgList.size()) {
            return false;
        }
        EPGDetailBean programme = epgList.get(index);
        long now = System.currentTimeMillis();
        // A programme not yet begun can't play, so next stops at the one airing now.
        if (programme.timeStamp > now) {
            return false;
        }
        // A programme still airing plays live; one already over plays as catch-up from the
        // time-shift address.
        if (programme.endTimeStamp > now) {
            playLive(nowPlay.channelDetailBean, dateIndex, index);
        } else {
            playLiveBack(nowPlay.channelDetailBean, programme, dateIndex, index);
        }
        return true;
    }

    /** Reports the playback state again to the screens that show it. */
    public void refreshProgress(int type) {
        broadcast("progress");
    }

    /** Pauses what plays. */
    public void pausePlay() {
        // Nothing loaded or already paused: no change and no broadcast.
        if (!isPlaying || isPause) {
            return;
        }
        isPause = true;
        if (prepared) {
            player.pause();
        }
        handler.removeCallbacks(ticker);
        broadcast("pause");
    }

    /** Goes on with what was paused. */
    public void resumePlay() {
        if (!isPlaying || !isPause) {
            return;
        }
        isPause = false;
        // Not yet prepared: onPrepared will start it, since isPause is now false.
        if (prepared) {
            player.start();
        }
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
        broadcast("start");
    }

    /** Stops and forgets what plays. */
    public void stopPlay() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.reset();
        }
        prepared = false;
        isPlaying = false;
        isPause = false;
        // Empty rather than null, as the url field's contract states.
        url = "";
        nowPlay = null;
        playList = null;
        epgList = null;
        playIndex = -1;
        // With nowPlay null the notification falls back to the app label and has no tap action.
        showNotification();
        broadcast("stop");
    }

    /** Stops, releases the player, leaves the foreground and stops the service. */
    public void exit() {
        stopPlay();
        if (player != null) {
            // Released after stopPlay reset it; a later play builds a new player.
            player.release();
            player = null;
        }
        // Removes the notification along with the foreground state.
        stopForeground(true);
        stopSelf();
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(context != null ? context : getApplicationContext())
                .sendBroadcast(new Intent(ACTION).putExtra("action", action));
    }

    private void showNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The title is getPlayEpg (the audio title or programme name) and the text is the
            // item's channel name.
            manager.notify(NOTIFICATION_ID, nowPlay == null
                    ? notification(getApplicationInfo().loadLabel(getPackageManager()), null)
                    : notification(getPlayEpg(), nowPlay.channelName));
        }
    }

    /** Tapping it opens the player. */
    private Notification notification(CharSequence title, String text) {
        // The player screen is named by a class string; the intent only goes into the notification
        // while something plays.
        Intent intent = new Intent().setClassName(getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE keeps other apps from altering the tap intent, and FLAG_UPDATE_CURRENT
        // refreshes an existing one.
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(nowPlay == null ? null : PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
    }
}
