/*
 * Full-screen player page that keeps no play state of its own: everything shown comes from
 * playService, inherited from BaseFragment, and every control does nothing while that is null.
 * onViewCreated finds the views, wires the buttons and registers for RadioPlayService.ACTION local
 * broadcasts. Each broadcast, plus one call right away, runs refresh, which redraws the texts,
 * play button, seek bar and times, and the cover when it has changed.
 */
package com.android.jsbcmasterapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.audio.view.RadioDemandDialog;
import com.android.jsbcmasterapp.audio.view.RadioLiveDialog;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.BlurUtils;

/**
 * The full-screen player: cover, what plays, its progress, play/pause, previous/next, and the sheet
 * of the play list (on demand) or of the channel's guide (live). Follows the service's broadcasts.
 */
public class RadioPlayerFragment extends BaseFragment {
    private ImageView bg_img, player_img;
    private TextView player_title, player_name, current_time, total_time, play_btn;
    private SeekBar seek_bar;
    /**
     * Last cover address sent to the image loader, so each refresh does not reload and blur the
     * same picture again.
     */
    private String cover;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("radio_player_fragment"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bg_img = getView(view, Res.getWidgetID("bg_img"));
        player_img = getView(view, Res.getWidgetID("player_img"));
        player_title = getView(view, Res.getWidgetID("player_title"));
        player_name = getView(view, Res.getWidgetID("player_name"));
        current_time = getView(view, Res.getWidgetID("current_time"));
        total_time = getView(view, Res.getWidgetID("total_time"));
        seek_bar = getView(view, Res.getWidgetID("seek_bar"));
        // Play or pause is chosen from the service's isPause flag, not from the button's label.
        play_btn = getView(view, Res.getWidgetID("play_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    if (playService.isPause) {
                        playService.resumePlay();
                    } else {
                        playService.pausePlay();
                    }
                }
            }
        });
        getView(view, Res.getWidgetID("pre_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    playService.previous();
                }
            }
        });
        getView(view, Res.getWidgetID("next_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    playService.next();
                }
            }
        });
        getView(view, Res.getWidgetID("list_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens while nothing plays; a live item shows its channel guide, anything
                // else shows the play list.
                if (playService == null || playService.getNowPlay() == null) {
                    return;
                }
                if (playService.isLive()) {
                    new RadioLiveDialog(getActivity()).show();
                } else {
                    new RadioDemandDialog(getActivity(), playService.getPlayList()).show();
                }
            }
        });
        // Only releasing the thumb seeks, once per drag; the progress is in the same units as the
        // service's position and duration, which refresh puts on the bar.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playService != null) {
                    playService.seekTo(seekBar.getProgress());
                }
            }
        });
        // The refresh right after registering paints the current state without waiting for the
        // first broadcast; onDestroy unregisters.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(RadioPlayService.ACTION));
        refresh();
    }

    /**
     * The broadcast's content is not read; it only signals a redraw from the service.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /** Shows what the service plays and how far. */
    private void refresh() {
        // Without a service or a playing item only the two texts are cleared; the button, bar and
        // times keep what they showed last.
        AudioBean audio = playService == null ? null : playService.getNowPlay();
        if (audio == null) {
            player_title.setText("");
            player_name.setText("");
            return;
        }
        player_title.setText(playService.getPlayEpg());
        player_name.setText(audio.channelName);
        play_btn.setText(Res.getStringID(playService.isPause ? "radio_play" : "radio_pause"));
        // Times are shown in whole seconds: a position of 61900 and a duration of 185000 give 61
        // and 185 to Utils.getTime, while the bar keeps the exact values.
        int duration = playService.getDuration(), position = playService.getCurrentPosition();
        seek_bar.setMax(duration);
        seek_bar.setProgress(position);
        current_time.setText(Utils.getTime(position / 1000));
        total_time.setText(Utils.getTime(duration / 1000));
        // A null cover leaves the previous picture in place.
        if (audio.imageUrl != null && !audio.imageUrl.equals(cover)) {
            cover = audio.imageUrl;
            ImageLoader.getInstance().displayImage(cover, player_img, new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // getActivity is null once the fragment is detached, which can happen before a
                    // slow load finishes, so the blurred background is skipped then.
                    if (bitmap != null && getActivity() != null) {
                        bg_img.setImageBitmap(BlurUtils.fastblur(getActivity(), bitmap, 64));
                    }
                }
            });
        }
    }

    @Override
    public void onShare(View view) {
        // Shares the current program title, the channel name, the cover and its href; nothing
        // happens when nothing plays.
        AudioBean audio = playService == null ? null : playService.getNowPlay();
        if (audio != null) {
            new ShareDialog(getActivity(), false, playService.getPlayEpg(), audio.channelName, audio.imageUrl, audio.href).show();
        }
    }

    @Override
    public void onBackPress() {
        // Back ends the whole hosting activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
