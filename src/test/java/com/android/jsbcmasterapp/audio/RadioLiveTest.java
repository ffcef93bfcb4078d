/*
 * Tests live radio channel 7001, opened through a bean's Route. The page plays the live stream,
 * shows the title and a background image, and offers a programme guide by date whose entries play
 * as catch-up or can be booked. A booking goes into the appointment table and schedules a reminder
 * alarm whose extra routes back to the channel; it is also listed under bookings, which reopens
 * and plays the channel. guideOf, content and chooseDate reach into the guide fragment. setUp
 * gives a 60 s media duration and empties the appointment table.
 */
package com.android.jsbcmasterapp.audio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.user.MeRedirectUtil;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioLiveTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioPlayService service;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        service = RadioAlbumTest.playService(app, 60_000);
        // Emptying the table makes the later count of 1 this test's booking alone.
        MyApplication.helper.getWritableDatabase().delete("appointment", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static RadioLiveDetailFragment guideOf(Activity page) {
        RadioDetailFragment detail = (RadioDetailFragment) ((RadioDetailActivity) page).getSupportFragmentManager().getFragments().get(0);
        // The guide is added as a child fragment after the page is created, so it is waited for.
        Waits.until(() -> detail.getChildFragmentManager().getFragments().size() == 1);
        return (RadioLiveDetailFragment) detail.getChildFragmentManager().getFragments().get(0);
    }

    static TvLiveContentAdapter content(RadioLiveDetailFragment guide) {
        return (TvLiveContentAdapter) ((ListView) guide.getView().findViewById(Res.getWidgetID("rv_content"))).getAdapter();
    }

    static void chooseDate(RadioLiveDetailFragment guide, int position) {
        Waits.until(() -> guide.tvLiveTimeAdapter.getItemCount() > position);
        RecyclerView dates = (RecyclerView) guide.getView().findViewById(Res.getWidgetID("rv_time"));
        // A fresh holder is bound at the wanted position and clicked, which runs that date's click
        // handler without scrolling the date list.
        BaseViewHolder holder = guide.tvLiveTimeAdapter.onCreateViewHolder(dates, 0);
        guide.tvLiveTimeAdapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** Opens channel 7001 as a radio article's route does, and waits until it plays live. */
    static Activity openByRoute(Application app, RadioPlayService service) {
        NewsListBean bean = new NewsListBean();
        bean.globalId = 501;
        bean.extraId = "7001";
        bean.articleType = 8;
        // The route starts the page from the application context, and the intent is read back from
        // the application's shadow.
        bean.Route(app, bean);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RadioDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RadioDetailActivity.class, intent).setup().get();
        // getNowPlay becomes non-null once live playback has started.
        Waits.until(() -> service.getNowPlay() != null);
        return page;
    }

    @Test
    public void liveChannelShowsHeaderAndGuidePlaysLiveAndCatchUpAndBooksFutureProgramme() {
        Activity page = openByRoute(app, service);
        assertEquals("新闻广播", ((TextView) page.findViewById(Res.getWidgetID("radio_title"))).getText().toString());
        ImageView bg = (ImageView) page.findViewById(Res.getWidgetID("bg_img"));
        Waits.until(() -> bg.getDrawable() instanceof BitmapDrawable);
        int pixel = ((BitmapDrawable) bg.getDrawable()).getBitmap().getPixel(5, 5);
        // The shifts take red (>>16), green (>>8) and blue (&0xFF), each allowed to differ by less
        // than 8 from the expected value.
        assertTrue(Math.abs((pixel >> 16 & 0xFF) - 0x3A) < 8 && Math.abs((pixel >> 8 & 0xFF) - 0x78) < 8 && Math.abs((pixel & 0xFF) - 0xCF) < 8);

        RadioLiveDetailFragment guide = guideOf(page);
        // Date position 5 is selected on opening; position 0 is five days earlier and 6 the day
        // after.
        assertEquals(5, guide.tvLiveTimeAdapter.selectedPosition);
        int now = guide.epg.EPG.get(5).nowPlayEpgIndex;
        assertEquals(server.url("/files/radio/7001/live.m3u8"), service.url);
        // The service plays the programme at nowPlayEpgIndex of the selected date, and reports
        // that same index.
        assertEquals(guide.epg.EPG.get(5).Data.get(now).ProgramName, service.getPlayEpg());
        assertEquals(now, service.getCurrenPlayIndex());

        // A programme five days back plays as catch-up and opens the player.
        chooseDate(guide, 0);
        EPGDetailBean past = guide.epg.EPG.get(0).Data.get(1);
        content(guide).getView(1, null, null).performClick();
        // Start and end come from programme 1's and programme 2's timeStamp in seconds, e.g. a
        // timeStamp of 3 600 000 ms gives starttime=3600.
        assertEquals(server.url("/files/radio/7001/replay.m3u8") + "?starttime=" + past.timeStamp / 1000
                + "&endtime=" + guide.epg.EPG.get(0).Data.get(2).timeStamp / 1000 + "&find=2", service.url);
        assertEquals(RadioPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Tomorrow's first programme is booked and listed in "my bookings", which opens the channel again.
        chooseDate(guide, 6);
        // The first programme of date 6 is booked from its list row.
        content(guide).getView(0, null, null).findViewById(Res.getWidgetID("tv_appointment")).performClick();
        assertEquals(1, new AppointmentDBDao().queryAll().size());
        // A row built afterwards shows the booked mark, so the adapter reads the stored booking.
        assertEquals(View.VISIBLE, content(guide).getView(0, null, null).findViewById(Res.getWidgetID("tv_appointment_success")).getVisibility());
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // Its reminder, tapped, opens the channel (MainActivity opens what the notification carries).
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The reminder's PendingIntent carries the push extra, which RedirectUtil.pushData turns
        // into a start of the channel page.
        RedirectUtil.pushData(me, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra(JPushInterface.EXTRA_EXTRA));
        Intent byReminder = shadowOf(me).getNextStartedActivity();
        assertEquals(RadioDetailActivity.class.getName(), byReminder.getComponent().getClassName());
        assertEquals("7001", byReminder.getStringExtra("extraId"));
        // redirectByPosition(me, 8) starts the bookings screen, which is built from that intent.
        MeRedirectUtil.redirectByPosition(me, 8);
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) orders.findViewById(Res.getWidgetID("rv_order"));
        Waits.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent byBooking = shadowOf(orders).getNextStartedActivity();
        assertEquals(RadioDetailActivity.class.getName(), byBooking.getComponent().getClassName());
        // Playback is stopped first, so the wait below shows that reopening the page started it
        // again.
        service.stopPlay();
        Activity again = Robolectric.buildActivity(RadioDetailActivity.class, byBooking).setup().get();
        Waits.until(() -> service.getNowPlay() != null);
        assertTrue(service.isPlaying);
        assertEquals("7001", service.getId());
        // The reopened guide again selects date position 5.
        assertEquals(5, guideOf(again).tvLiveTimeAdapter.selectedPosition);
    }
}
