/*
 * Shows a radio channel's programme guide as a horizontal strip of dates above a list of that
 * date's programmes, and drives live or catch-up playback and reminders from it. onViewCreated
 * builds both adapters and onActivityCreated fetches the shared play service, and setData needs
 * both. setData fills the adapters, picks today's date (or the last one) and, inside
 * RadioDetailActivity, starts live playback. Tapping a date calls changeEpg, which pushes that
 * date's programmes and playing indexes into the content adapter. Tapping a programme plays it
 * through the service and opens RadioPlayerActivity, and the reminder button adds or cancels an
 * appointment.
 */
package com.android.jsbcmasterapp.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveTimeAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Calendar;
import java.util.List;

@NBSInstrumented
public class RadioLiveDetailFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    private List<EPGBean> list;
    private RecyclerView rv_time;
    private ListView rv_content;
    public TvLiveTimeAdapter tvLiveTimeAdapter;
    private TvLiveContentAdapter tvLiveContentAdapter;
    public EPGInfoBean epg;
    public String currentDate;

    public int articletype;
    /**
     * Index in list of the date whose programme is now playing; seeded from the EPG in setData and
     * moved to the selected date whenever a programme is played.
     */
    private int nowPlayDateIndex;
    /**
     * Date index chosen by setData: today's entry if present, otherwise the last one; playNow
     * reuses it.
     */
    int defaultIndex;
    /**
     * Programme index that changeEpg returned for defaultIndex, used as the live starting
     * programme.
     */
    int currentPlayIndex;
    private RadioPlayService playService;
    private ChannelDetailBean channelDetailBean;
    /**
     * Programme index of the last item played from the list; -1 until something has been played.
     */
    public int current_index = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioLiveDetailFragment");
        View view = inflater.inflate(Res.getLayoutID("radio_detail_live"), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.audio.RadioLiveDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_time = (RecyclerView) view.findViewById(Res.getWidgetID("rv_time"));
        ViewTool.setListviewStyleHorizontal(getActivity(), rv_time);
        rv_content = (ListView) view.findViewById(Res.getWidgetID("rv_content"));
        // Both adapters start with no data and are filled later by setData, so setData must not
        // run before this method.
        tvLiveTimeAdapter = new TvLiveTimeAdapter(getActivity(), null);
        rv_time.setAdapter(tvLiveTimeAdapter);
        tvLiveTimeAdapter.setOnUpdateRightItemListener(new TvLiveTimeAdapter.UpdateRightItemListener() {
            @Override
            public void UpdateRightItem(int index) {
                changeEpg(index);
            }
        });
        tvLiveContentAdapter = new TvLiveContentAdapter(getActivity(), null, new TvLiveContentAdapter.OnPlayListener() {
            @Override
            public void onPlay(int current_index, EPGDetailBean bean, boolean isLive) {

                // Marks the selected date as the playing date, both here and in the adapter, so
                // later changeEpg calls highlight the right day.
                nowPlayDateIndex = tvLiveContentAdapter.currentDateIndex = tvLiveContentAdapter.selectDateIndex;
                // Catch-up items pass their bean to the service, while live playback needs only
                // the date and programme indexes.
                if (!isLive) {
                    if (playService != null)
                        playService.playLiveBack(channelDetailBean, bean, tvLiveTimeAdapter.selectedPosition, current_index);
                } else {
                    playService.playLive(channelDetailBean, tvLiveTimeAdapter.selectedPosition, current_index);
                }
                RadioViewUtils.getInstance().addPlayView(getActivity());
                Intent intent = new Intent();
                // The player screen is started by class name from the app's own package.
                intent.setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity");
                startActivity(intent);
                redirectTransition();
                RadioLiveDetailFragment.this.current_index = current_index;
            }
        }, new TvLiveContentAdapter.AppointMentListener() {
            @Override
            public void appointment(EPGDetailBean bean, int position, int type) {
                // Copies the fragment's articletype onto the programme before it is stored or
                // removed; type 0 adds a reminder and any other value cancels it.
                bean.articletype = articletype;
                if (type == 0) {
                    addAppointment(bean, position);
                } else {
                    cancalAppointment(bean, position);
                }
            }
        });
        tvLiveContentAdapter.isRadioLive = true;
        rv_content.setAdapter(tvLiveContentAdapter);

    }

    private void cancalAppointment(EPGDetailBean bean, int position) {
        AppointmentUtils.getInstance().cancalAppointment(getActivity(), bean, position);
        // Redraws the list so the programme's reminder state refreshes.
        tvLiveContentAdapter.notifyDataSetChanged();
    }

    private void addAppointment(EPGDetailBean bean, int position) {
        bean.isRadio = true;
        // The reminder takes the extraId of the item the service is playing now, so playService
        // must be set and getNowPlay must return an item.
        bean.extraId = playService.getNowPlay().extraId;
        // The list redraws only when AppointmentUtils reports that the reminder was added.
        if (AppointmentUtils.getInstance().addAppointment(getActivity(), currentDate, bean, epg)) {
            tvLiveContentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // playService is read here; setData, playNow and the play callbacks all depend on it.
        playService = ((MyApplication)getActivity().getApplication()).playService;
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Null data only clears channelDetailBean and returns; a missing or empty EPG list returns
     * before either adapter is touched.
     */
    public void setData(ChannelDetailBean data) {
        this.channelDetailBean = data;
        if (data != null) {
            epg = data.epg;
            nowPlayDateIndex = data.epg.nowPlayDateIndex;
        } else
            return;
        list = data.epg.EPG;
        if (list == null || list.isEmpty())
            return;
        // Example: with seven dates and none matching today, defaultIndex stays 6, the last date.
        defaultIndex = list.size() - 1;
        Calendar calendar = Calendar.getInstance();
        // Today's key as year-month-day; Calendar.MONTH counts from zero, hence the +1, and month
        // and day go through Utils.addZero before being compared with each EPGBean.Date.
        String day = calendar.get(Calendar.YEAR) + "-" + Utils.addZero(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.addZero(calendar.get(Calendar.DATE));
        for (int i = 0; i < list.size(); i++) {
            if (day.equals(list.get(i).Date)) {
                defaultIndex = i;
                break;
            }
        }
        currentDate = list.get(defaultIndex).Date;
        tvLiveTimeAdapter.list = list;
        tvLiveTimeAdapter.selectedPosition = defaultIndex;

        // Play URLs come from the first live info entry, when there is one.
        if (data.liveInfo != null && data.liveInfo.data != null && data.liveInfo.data.size() > 0)
            tvLiveContentAdapter.urlList = data.liveInfo.data.get(0).playInfos;
        tvLiveTimeAdapter.notifyDataSetChanged();
        // changeEpg returns the date's now-playing programme index, which becomes the live start
        // point.
        currentPlayIndex = changeEpg(defaultIndex);
        // Live playback starts by itself only when the host is RadioDetailActivity.
        if (InstanceOfUtils.isInstanceOf(getActivity(), "com.android.jsbcmasterapp.audio.RadioDetailActivity")) {
            playService.playLive(data, defaultIndex, currentPlayIndex);
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }
    }

    /**
     * Counterpart of the auto-start in setData for the main screen; it replays the indexes setData
     * computed, so setData must have run first.
     */
    public void playNow() {
        if (InstanceOfUtils.isInstanceOfMain(getActivity())) {
            playService.playLive(channelDetailBean, defaultIndex, currentPlayIndex);
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }
    }


    /**
     * Loads the programmes of date position into the content adapter and returns that date's
     * nowPlayEpgIndex, or 0 when there is no EPG list; position must be a valid index into list.
     */
    private int changeEpg(int position) {
        int defaultItem = 0;
        if (list == null || list.size() == 0) {
            return defaultItem;
        }

        final EPGBean epgBean = list.get(position);
        // This local list hides the field and holds only one date's programmes.
        List<EPGDetailBean> list = epgBean.Data;

        tvLiveContentAdapter.selectDateIndex = position;
        tvLiveContentAdapter.currentDateIndex = nowPlayDateIndex;
        // The date's now-playing index is used as the live marker, as the current play marker and
        // as the return value.
        tvLiveContentAdapter.livePlayingIndex = defaultItem = tvLiveContentAdapter.currentPlayIndex = epgBean.nowPlayEpgIndex;
        tvLiveContentAdapter.right_list = list;
        tvLiveContentAdapter.notifyDataSetChanged();
        // The list scrolls to the live programme only when the shown date is the playing date;
        // post delays setSelection until the view has taken in the data change.
        if (tvLiveContentAdapter.selectDateIndex == tvLiveContentAdapter.currentDateIndex) {
            rv_content.post(new Runnable() {
                @Override
                public void run() {
                    rv_content.setSelection(epgBean.nowPlayEpgIndex);
                }
            });
        }
        return defaultItem;
    }


    /**
     * Copies the service's current programme index into the adapter so the highlight follows
     * playback; does nothing until both the adapter and the service exist.
     */
    public void refreshPlayProgress() {
        if (tvLiveContentAdapter != null && playService != null) {
            tvLiveContentAdapter.currentPlayIndex = playService.getCurrenPlayIndex();
            tvLiveContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the super calls in NBS tracing begin and
     * end hooks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioLiveDetailFragment");
        super.onResume();

        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioLiveDetailFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioLiveDetailFragment");
        super.onStart();

        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioLiveDetailFragment");
    }
}
