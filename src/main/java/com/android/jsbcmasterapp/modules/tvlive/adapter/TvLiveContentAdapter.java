/*
 * Renders one day's EPG programme list for a TV or radio channel, putting each row into one of
 * four states. A row can be the marked playing row (currentPlayIndex on the current date), a
 * programme airing now, a past programme offered for playback, or a future programme offered for
 * appointment. The owner sets the public index, mode and URL fields and then refreshes the list;
 * getView reads them on every bind. For the playing and past states, getUrl writes a stream
 * address into the row's bean. Row clicks go to OnPlayListener with a live flag, and the
 * appointment labels go to AppointMentListener with type 0 or 1.
 */
package com.android.jsbcmasterapp.modules.tvlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 直播右侧列表的Adapter
 */

public class TvLiveContentAdapter extends MyBaseAdapter {
    /**
     * Row data; getView writes articletype and, through getUrl, url back into these beans.
     */
    public List<EPGDetailBean> right_list;

    private OnPlayListener onPlayListener;
    public AppointMentListener appointMentListener;
    /**
     * This field and the view fields below are overwritten on every getView call, so they hold
     * only the last bound row; the click listeners capture bean and position instead.
     */
    private ImageView select_view;
    private TextView tv_time;
    private RelativeLayout rl_playing;
    private ImageView image_playing;
    private View view_top;
    private TextView tv_title;
    private RadioPlayService playService;
    public int selectDateIndex;    // 点击的日期
    public int epgLength; // EPG的个数

    public int livePlayingIndex; // 当前正在播放的直播列表的下标
    public int currentDateIndex;
    /**
     * -1 means no row carries the playing marker until the owner or a row click sets an index.
     */
    public int currentPlayIndex = -1;

    private TextView tv_watch_tv_state;
    private TextView tv_appointment;
    private TextView tv_appointment_success;
    private TextView tv_live_playing;

    /**
     * Switches the playback label text, makes getUrl a no-op and changes the isCurrentPlayIndex
     * test.
     */
    public boolean isRadioLive;
    /**
     * Channel stream entries; when null or empty, getUrl leaves bean.url untouched.
     */
    public List<ChannelUrlBean> urlList;
    public int articletype;
    private AppointmentDBDao appointmentDBDao;

    public TvLiveContentAdapter(Context context, List<EPGDetailBean> right_list, OnPlayListener onPlayListener, AppointMentListener appointMentListener) {
        super(context);
        // Requires the application object to be MyApplication; playService may still be null,
        // which getView allows for.
        playService = ((MyApplication) context.getApplicationContext()).playService;
        this.right_list = right_list;
        this.onPlayListener = onPlayListener;
        this.appointMentListener = appointMentListener;
        appointmentDBDao = new AppointmentDBDao();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than failing.
        return right_list == null ? 0 : right_list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("tv_live_content_adapter_item"), null);
        }
        final EPGDetailBean bean = right_list.get(position);
        // Copies the adapter-wide articletype onto the bean so consumers of the bean can read it.
        bean.articletype = articletype;
        tv_appointment_success = (TextView) get(convertView, Res.getWidgetID("tv_appointment_success"));
        tv_live_playing = (TextView) get(convertView, Res.getWidgetID("tv_live_playing"));
        tv_appointment = (TextView) get(convertView, Res.getWidgetID("tv_appointment"));
        select_view = (ImageView) get(convertView, Res.getWidgetID("select_view"));
        tv_time = (TextView) get(convertView, Res.getWidgetID("tv_time"));
        rl_playing = (RelativeLayout) get(convertView, Res.getWidgetID("rl_playing"));
        image_playing = (ImageView) get(convertView, Res.getWidgetID("image_playing"));
        view_top = get(convertView, Res.getWidgetID("view_top"));
        tv_title = (TextView) get(convertView, Res.getWidgetID("tv_title"));
        tv_watch_tv_state = (TextView) get(convertView, Res.getWidgetID("tv_watch_tv_state"));
        // These defaults are reset on every bind because recycled views keep the state of the row
        // they last showed.
        tv_watch_tv_state.setText(Res.getStringID(isRadioLive ? "radio_playback" : "video_playback"));
        tv_watch_tv_state.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));
        tv_appointment.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));
        tv_live_playing.setVisibility(View.GONE);
        tv_title.setText(bean.ProgramName);

        // The text start time is parsed with the full pattern and reformatted to hours and
        // minutes, so a start of 20:30:00 displays as 20:30.
        String startStamp = String.valueOf(Utils.changeDate2Stamp(bean.StartTime, "yyyy-MM-dd HH:mm:ss"));
        String time = Utils.changeTimestamp2Date(startStamp, "HH:mm");
        tv_time.setText(time);

        final long startTime = bean.timeStamp;
        long nowTime = System.currentTimeMillis();
        // True only when the viewed date is the one holding the play marker and this is the marked
        // row. For radio it also needs the play service to be absent or its url to pass
        // JsonUtils.checkStringIsNull.
        final boolean isCurrentPlayIndex = currentDateIndex == selectDateIndex && position == currentPlayIndex && (!isRadioLive || playService == null || JsonUtils.checkStringIsNull(playService.url));
        boolean clickable = false;
        if (isCurrentPlayIndex) {
            // The end bound is the next row's start, or this row's own start for the last row. The
            // live branch of getUrl does not use the times.
            if (position < right_list.size() - 1) {
                getUrl(bean, true, startTime, right_list.get(position + 1).timeStamp);
            } else {
                getUrl(bean, true, startTime, right_list.get(right_list.size() - 1).timeStamp);
            }
            rl_playing.setVisibility(View.VISIBLE);
            tv_watch_tv_state.setVisibility(View.GONE);
            tv_appointment.setVisibility(View.GONE);
            tv_live_playing.setVisibility(View.GONE);
            tv_appointment_success.setVisibility(View.GONE);
            clickable = true;
            Glide.with(context).load(Integer.valueOf(Res.getMipMapID("playing"))).asGif().into(image_playing);
            tv_title.setTextColor(context.getResources().getColor(Res.getColorID("red")));
            tv_time.setTextColor(context.getResources().getColor(Res.getColorID("red")));
            select_view.setImageResource(Res.getDrawableID("circle_red"));
        } else {
            rl_playing.setVisibility(View.GONE);
            // 显示回看按钮
            long nowTime2 = System.currentTimeMillis();
            // Strictly between start and end means airing now; the row is clickable but no URL is
            // built here.
            if (bean.timeStamp < nowTime2 && bean.endTimeStamp > nowTime2) {
                // 播放当前项
                tv_appointment.setVisibility(View.GONE);
                tv_watch_tv_state.setVisibility(View.GONE);
                tv_live_playing.setVisibility(View.VISIBLE);
                tv_appointment_success.setVisibility(View.GONE);
                clickable = true;
            } else if (bean.timeStamp < nowTime2) {
                // 回看
                if (position < right_list.size() - 1) {
                    getUrl(bean, false, startTime, right_list.get(position + 1).timeStamp);
                } else {
                    getUrl(bean, false, startTime, right_list.get(position).endTimeStamp);
                }
                tv_appointment.setVisibility(View.GONE);
                tv_live_playing.setVisibility(View.GONE);
                tv_watch_tv_state.setVisibility(View.VISIBLE);
                tv_appointment_success.setVisibility(View.GONE);
                clickable = true;
            } else {
                // 显示预约按钮
                tv_watch_tv_state.setVisibility(View.GONE);
                tv_live_playing.setVisibility(View.GONE);
                // A future row counts as booked when the DAO returns a non-empty id for the bean's
                // ID, which shows the success label instead of the booking button.
                if (!TextUtils.isEmpty(appointmentDBDao.queryNidByEpgId(bean.ID))) {
                    tv_appointment_success.setVisibility(View.VISIBLE);
                    tv_appointment.setVisibility(View.GONE);
                } else {
                    tv_appointment_success.setVisibility(View.GONE);
                    tv_appointment.setVisibility(View.VISIBLE);
                }
            }
            tv_title.setTextColor(context.getResources().getColor(Res.getColorID("gray_title")));
            tv_time.setTextColor(context.getResources().getColor(Res.getColorID("gray_title")));
            select_view.setImageResource(Res.getDrawableID("tv_circle"));
        }


        // Only playing, airing and past rows are enabled; future rows stay disabled, so their row
        // click does not fire.
        convertView.setEnabled(clickable);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In video mode, a click on a row after livePlayingIndex while selectDateIndex
                // equals epgLength is always reported as not live. currentPlayIndex is set before
                // onPlay, so a redraw triggered by the listener moves the red marker.
                if (!isRadioLive && livePlayingIndex < position && selectDateIndex == epgLength) {
                    currentPlayIndex = position;
                    onPlayListener.onPlay(position, bean, false);
                } else {
                    currentPlayIndex = position;
                    long nowTime = System.currentTimeMillis();
                    // The live flag is true only for the livePlayingIndex row while the current
                    // time lies strictly inside its start and end.
                    if (livePlayingIndex == position && bean.timeStamp < nowTime && bean.endTimeStamp > nowTime) {
                        onPlayListener.onPlay(position, bean, true);
                    } else {
                        onPlayListener.onPlay(position, bean, false);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 预约
        tv_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (appointMentListener != null) {
                    // Type 0 comes from the booking button; type 1 comes from the already-booked
                    // label.
                    appointMentListener.appointment(bean, position, 0);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 预定成功
        tv_appointment_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (appointMentListener != null) {
                    appointMentListener.appointment(bean, position, 1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Does nothing for radio or when there are no URL entries. Otherwise it scans every entry and
     * picks HLS entries whose description is 高清 when getNetworkState returns 2, or 标清 for any
     * other state. The last match wins, and no match leaves bean.url as it was. Live rows take the
     * entry's url. Replays take replayUrl plus start and end in seconds and find=2, joined with &
     * when replayUrl already has a query. For example, 3600000 and 5400000 ms give
     * starttime=3600&endtime=5400&find=2.
     */
    private void getUrl(EPGDetailBean bean, boolean isLive, long tempStartTime, long tempEndTime) {
        if (isRadioLive) {
            return;
        }
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        if (isLive) {
            for (int i = 0; i < urlList.size(); i++) {
                // The network state is read again for each entry, so a change during the loop can
                // mix quality choices.
                int net = NetTools.getInstance().getNetworkState(context);
                if (net == 2) {
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("高清")) {
                        bean.url = urlList.get(i).url;
                    }
                } else {
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("标清")) {
                        bean.url = urlList.get(i).url;
                    }
                }
            }
        } else {
            for (int i = 0; i < urlList.size(); i++) {
                int net = NetTools.getInstance().getNetworkState(context);
                if (net == 2) {
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("高清")) {
                        bean.url = urlList.get(i).replayUrl + (urlList.get(i).replayUrl.contains("?") ? "&" : "?")
                                + "starttime=" + tempStartTime / 1000
                                + "&endtime=" + tempEndTime / 1000
                                + "&find=2";
                    }
                } else {
                    if (urlList.get(i).type.equals("hls") && urlList.get(i).description.equals("标清")) {
                        bean.url = urlList.get(i).replayUrl + (urlList.get(i).replayUrl.contains("?") ? "&" : "?")
                                + "starttime=" + tempStartTime / 1000
                                + "&endtime=" + tempEndTime / 1000
                                + "&find=2";
                    }
                }
            }
        }
    }


    /**
     * 预约的接口
     */
    public interface AppointMentListener {
        /**
         * type is 0 for a new booking from tv_appointment and 1 when the already-booked label is
         * tapped.
         */
        void appointment(EPGDetailBean bean, int position, int type);
    }

    /**
     * 播放的接口
     */
    public interface OnPlayListener {
        /**
         * 播放
         *
         * @param position 点播放是哪个 视屏列表
         * @param bean     视屏列表
         * @param isLive   是否是直播
         */
        void onPlay(int position, EPGDetailBean bean, boolean isLive);
    }
}
