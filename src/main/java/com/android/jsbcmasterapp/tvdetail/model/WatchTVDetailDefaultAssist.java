/*
 * Builds the TV channel page from one channel-info request. loadChannel fetches and parses it,
 * setData stores the guide and starts the live stream, and changeEpg points the programme list at
 * one date. A tap on a date in the horizontal date strip calls changeEpg. A programme tap plays
 * either the live line or that programme's own url, and a booking tap adds or cancels an
 * appointment. Both adapters share the date indexes this class sets on them, and the player
 * follows the host's resume, pause and destroy through PlayerUtils.
 */
package com.android.jsbcmasterapp.tvdetail.model;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveTimeAdapter;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A TV channel page: the player on top, the channel's dates and the programmes of the chosen
 * date. The programme airing now plays live, a past one as replay, a future one can be booked.
 */
public class WatchTVDetailDefaultAssist extends WatchTvDetailAssist {
    private AppCompatActivity activity;
    private String channelId;
    private String globalId;
    /**
     * Null until a channel reply with a non-empty guide arrives; the share button does nothing
     * before then.
     */
    public ChannelDetailBean channelDetailBean;
    private ViewGroup video_container;
    private TextView tv_channel_name;
    private RecyclerView rv_time;
    private ListView lv_content;
    public TvLiveTimeAdapter tvLiveTimeAdapter;
    public TvLiveContentAdapter tvLiveContentAdapter;
    /**
     * The channel's dates, the same list the date adapter shows. changeEpg indexes into it, so it
     * must be set before any date is chosen.
     */
    private List<EPGBean> list;
    /**
     * Index of the date whose programme is playing. It is set from the reply, then moved to the
     * selected date whenever a programme is played from the list.
     */
    private int nowPlayDateIndex;

    public WatchTVDetailDefaultAssist(AppCompatActivity activity, String channelId, String globalId) {
        this.activity = activity;
        this.channelId = channelId;
        this.globalId = globalId;
    }

    @Override
    public int getContentView() {
        return Res.getLayoutID("watch_tv_detail");
    }

    @Override
    public void onViewCreated(View view) {
        video_container = (ViewGroup) view.findViewById(Res.getWidgetID("video_container"));
        tv_channel_name = (TextView) view.findViewById(Res.getWidgetID("tv_channel_name"));
        rv_time = (RecyclerView) view.findViewById(Res.getWidgetID("rv_time"));
        lv_content = (ListView) view.findViewById(Res.getWidgetID("lv_content"));
        view.findViewById(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        view.findViewById(Res.getWidgetID("tv_share")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelDetailBean != null) {
                    new ShareDialog(activity, false, channelDetailBean.name, channelDetailBean.name, "", channelDetailBean.shareUrl).show();
                }
            }
        });
        rv_time.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Both adapters start with no data; setData fills them once the channel reply arrives.
        tvLiveTimeAdapter = new TvLiveTimeAdapter(activity, null);
        tvLiveTimeAdapter.setOnUpdateRightItemListener(new TvLiveTimeAdapter.UpdateRightItemListener() {
            @Override
            public void UpdateRightItem(int position) {
                changeEpg(position);
            }
        });
        rv_time.setAdapter(tvLiveTimeAdapter);
        tvLiveContentAdapter = new TvLiveContentAdapter(activity, null, new TvLiveContentAdapter.OnPlayListener() {
            @Override
            public void onPlay(int position, EPGDetailBean bean, boolean isLive) {
                // Playing from the list makes the shown date the playing date, in both this field
                // and the adapter's currentDateIndex, before the redraw.
                nowPlayDateIndex = tvLiveContentAdapter.currentDateIndex = tvLiveContentAdapter.selectDateIndex;
                tvLiveContentAdapter.notifyDataSetChanged();
                // A live row plays the network-matched live line, and any other row plays its own
                // url. A null url leaves the player untouched.
                play(isLive ? liveUrl() : bean.url);
            }
        }, new TvLiveContentAdapter.AppointMentListener() {
            @Override
            public void appointment(EPGDetailBean bean, int position, int type) {
                // The booking is stamped with the page's articletype, channel id and channel name
                // before it is saved or cancelled.
                bean.articletype = articletype;
                bean.channelId = channelId;
                bean.channelName = channelDetailBean.name;
                // Type 0 adds a booking under the date now selected in the list; any other type
                // cancels the booking at position.
                if (type == 0) {
                    AppointmentUtils.getInstance().addAppointment(activity, list.get(tvLiveContentAdapter.selectDateIndex).Date, bean, channelDetailBean.epg);
                } else {
                    AppointmentUtils.getInstance().cancalAppointment(activity, bean, position);
                }
                tvLiveContentAdapter.notifyDataSetChanged();
            }
        });
        lv_content.setAdapter(tvLiveContentAdapter);
        // The request starts only after both adapters exist, so setData always finds them ready.
        loadChannel();
    }

    private void loadChannel() {
        // The channel id and the constant 1 fill the two slots of the CHANNELINFO format.
        ApiRequest.getInstace().getCall(activity, String.format(Urls.CHANNELINFO, channelId, 1), new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    String data = JsonUtils.validStringIsNull(new JSONObject(response), "data");
                    setData(HomBiz.gson.fromJson(data, ChannelDetailBean.class));
                } catch (Exception e) {
                    // A reply that can't be parsed is only logged, and the page keeps its empty
                    // lists.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored as well, leaving the page with no guide, no stream and
            // no message.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /** Shows today's guide (the last date when today is absent) and plays the live stream. */
    public void setData(ChannelDetailBean data) {
        // A channel without dates is ignored entirely. Any earlier data is kept, and on a first
        // load channelDetailBean stays null.
        if (data == null || data.epg == null || data.epg.EPG == null || data.epg.EPG.isEmpty()) {
            return;
        }
        channelDetailBean = data;
        tv_channel_name.setText(data.name);
        list = data.epg.EPG;
        nowPlayDateIndex = data.epg.nowPlayDateIndex;
        // Example: with seven dates and today at index 4, defaultIndex becomes 4 and that date is
        // marked selected. If today is missing, it stays 6, the last date. Today is formatted as
        // yyyy-MM-dd, so the reply's Date strings only match in that form.
        int defaultIndex = list.size() - 1;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int i = 0; i < list.size(); i++) {
            if (today.equals(list.get(i).Date)) {
                defaultIndex = i;
                list.get(i).isSelected = true;
            }
        }
        tvLiveTimeAdapter.list = list;
        tvLiveTimeAdapter.selectedPosition = defaultIndex;
        tvLiveTimeAdapter.notifyDataSetChanged();
        if (data.liveInfo != null && data.liveInfo.data != null && data.liveInfo.data.size() > 0) {
            // The live lines come only from the first liveInfo entry. Without one, urlList keeps
            // its previous value, null on a first load, and liveUrl then returns null.
            tvLiveContentAdapter.urlList = data.liveInfo.data.get(0).playInfos;
        }
        tvLiveContentAdapter.isRadioLive = false;
        tvLiveContentAdapter.articletype = articletype;
        tvLiveContentAdapter.epgLength = list.size();
        // changeEpg runs only after the adapter fields above are set. The live stream starts even
        // when the shown date is not today.
        changeEpg(defaultIndex);
        play(liveUrl());
    }

    /** The live line for the network: 高清 on wifi, 标清 otherwise, as the guide's rows choose. */
    private String liveUrl() {
        String url = null;
        // A getNetworkState result of 2 picks the first quality label; any other state picks the
        // second.
        String quality = NetTools.getInstance().getNetworkState(activity) == 2 ? "高清" : "标清";
        if (tvLiveContentAdapter.urlList != null) {
            for (ChannelUrlBean bean : tvLiveContentAdapter.urlList) {
                // The last hls row whose description matches the wanted quality wins. No match
                // returns null, which play ignores.
                if ("hls".equals(bean.type) && quality.equals(bean.description)) {
                    url = bean.url;
                }
            }
        }
        return url;
    }

    private void play(String url) {
        if (url != null) {
            PlayerUtils.getInstance().playVideo(activity, video_container, url, 0);
        }
    }

    private void changeEpg(int position) {
        EPGBean epgBean = list.get(position);
        // selectDateIndex is the date shown and currentDateIndex the date playing. They differ
        // when the user browses a date other than the one on air.
        tvLiveContentAdapter.selectDateIndex = position;
        tvLiveContentAdapter.currentDateIndex = nowPlayDateIndex;
        // Both programme indexes are reset to this date's nowPlayEpgIndex, so switching dates
        // overwrites any programme index set earlier.
        tvLiveContentAdapter.livePlayingIndex = tvLiveContentAdapter.currentPlayIndex = epgBean.nowPlayEpgIndex;
        tvLiveContentAdapter.right_list = epgBean.Data;
        tvLiveContentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Resume and pause pass straight to the shared PlayerUtils player.
        PlayerUtils.getInstance().resumePlay(activity);
    }

    @Override
    public void onPause() {
        PlayerUtils.getInstance().pausePlay(activity);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole host activity; no inner state is unwound first.
        activity.finish();
    }

    @Override
    public void onDestroy() {
        // Releases the shared player when the page is destroyed.
        PlayerUtils.getInstance().release();
    }
}
