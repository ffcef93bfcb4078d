/*
 * Drives the TV channel detail screen under Robolectric against a local BackendServer. Each test
 * opens the channel page through a TV article's route and waits for its programme guide. It then
 * taps dates, guide rows and booking buttons, and checks the resulting play URL, guide list,
 * appointment rows and scheduled alarms. setUp must run before any page is built. The player URL
 * in PlayerUtils is singleton state shared across clicks, so tests clear it before any click whose
 * effect they read from it.
 */
package com.android.jsbcmasterapp.tvdetail;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.tvdetail.model.WatchTVDetailDefaultAssist;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchTVDetailTest {
    /**
     * Started anew in setUp and stopped in tearDown, so each test sees the server's seeded state.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openByRoute; the first test finds the share button through it.
     */
    private WatchTVDetailActivity page;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Pages read module settings from ModuleConfig.moduleBean, so it is parsed from the app's
        // configuration before any activity is built.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        ((MyApplication) app).playService = Robolectric.buildService(RadioPlayService.class).create().get();
        // Empties the appointment table so bookings from an earlier test don't show as booked; the
        // booking test reads the first row as its own.
        MyApplication.helper.getWritableDatabase().delete("appointment", null, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected network of Wi-Fi type to code that checks connectivity
        // before playing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so an assertion on the URL can only pass if this test's page set it.
        PlayerUtils.getInstance().url = null;
        // Every media source reports a 60,000 ms duration and no preparation delay, so the shadow
        // player can prepare whatever URL the page plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The channel page a TV article's route opens, with its guide loaded. */
    private WatchTVDetailDefaultAssist openByRoute() {
        // The route turns globalId 1, extraId "1" and article type 7 into an intent that it starts
        // on the application; the intent is taken from the shadow and checked before the activity
        // is built from it.
        NewsListBean bean = new NewsListBean();
        bean.globalId = 1;
        bean.extraId = "1";
        bean.articleType = 7;
        bean.Route(app, bean);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchTVDetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its fragment and assist
        // exist when loaded looks them up.
        page = Robolectric.buildActivity(WatchTVDetailActivity.class, intent).setup().get();
        return loaded(page);
    }

    /**
     * Takes the assist of the activity's first fragment and polls until channelDetailBean arrives
     * from the server; the guide adapters are read only after this, since they are filled from
     * that bean.
     */
    private static WatchTVDetailDefaultAssist loaded(WatchTVDetailActivity activity) {
        final WatchTVDetailDefaultAssist assist = (WatchTVDetailDefaultAssist)
                ((WatchTVDetailFragment) activity.getSupportFragmentManager().getFragments().get(0)).assist;
        Waits.until(() -> assist.channelDetailBean != null);
        return assist;
    }

    /**
     * Builds the guide row through the adapter's getView with no recycled view or parent, so it
     * reflects the current right_list and selected date whatever the list has laid out.
     */
    private static View row(WatchTVDetailDefaultAssist assist, int position) {
        return assist.tvLiveContentAdapter.getView(position, null, null);
    }

    @Test
    public void channelShowsLiveStreamAndTodaysGuideAndOtherDates() {
        WatchTVDetailDefaultAssist assist = openByRoute();
        TvLiveContentAdapter guide = assist.tvLiveContentAdapter;
        // The date strip opens on index 5, whose EPG day fills right_list; opening also plays the
        // live stream with the HD query appended.
        assertEquals(5, guide.selectDateIndex);
        assertEquals(assist.channelDetailBean.epg.EPG.get(5).Data, guide.right_list);
        assertEquals(server.url("/files/tv/1/live.m3u8") + "?q=hd", PlayerUtils.getInstance().url);
        page.findViewById(Res.getWidgetID("tv_share")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // Choosing date 0 swaps right_list to that day's programmes; row 1 of that day shows its
        // tv_watch_tv_state view.
        chooseDate(assist, 0);
        assertEquals(0, guide.selectDateIndex);
        assertEquals(assist.channelDetailBean.epg.EPG.get(0).Data, guide.right_list);
        assertEquals(View.VISIBLE, row(assist, 1).findViewById(Res.getWidgetID("tv_watch_tv_state")).getVisibility());

        // The page also opens from an explicit intent carrying channelId and globalId_string, as
        // the bookings list sends it, and loads the same channel.
        Intent intent = new Intent(app, WatchTVDetailActivity.class).putExtra("channelId", "1").putExtra("globalId_string", "1-x-0");
        WatchTVDetailDefaultAssist byActivity = loaded(Robolectric.buildActivity(WatchTVDetailActivity.class, intent).setup().get());
        assertEquals("新闻频道", byActivity.channelDetailBean.name);
    }

    /** Taps the date at position in the date strip. */
    private static void chooseDate(WatchTVDetailDefaultAssist assist, int position) {
        // Creates and binds a date holder without a RecyclerView, then clicks its itemView; the
        // listener set at bind changes selectDateIndex and right_list.
        BaseViewHolder holder = assist.tvLiveTimeAdapter.onCreateViewHolder(null, 0);
        assist.tvLiveTimeAdapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void pastProgrammePlaysAsReplayAndCurrentOneLive() {
        WatchTVDetailDefaultAssist assist = openByRoute();
        chooseDate(assist, 0);
        // Kept as date 0's list, so the expected URL is computed from the programmes the click
        // used.
        List<EPGDetailBean> day = assist.tvLiveContentAdapter.right_list;
        row(assist, 1).performClick();
        // The replay spans from the clicked programme's start to the next one's, both turned from
        // milliseconds to seconds; for example, a timeStamp of 1,700,000,000,000 gives
        // starttime=1700000000.
        assertEquals(server.url("/files/tv/1/replay.m3u8") + "?starttime=" + day.get(1).timeStamp / 1000
                + "&endtime=" + day.get(2).timeStamp / 1000 + "&find=2", PlayerUtils.getInstance().url);

        // Today's date again: the programme airing now plays live.
        chooseDate(assist, 5);
        // nowPlayEpgIndex on today's EPG entry names the row airing now, and clicking it gives the
        // live URL rather than a replay.
        int now = assist.channelDetailBean.epg.EPG.get(5).nowPlayEpgIndex;
        // Opening the page had already set the live URL, so it is cleared to prove this click set
        // it again.
        PlayerUtils.getInstance().url = null;
        row(assist, now).performClick();
        assertEquals(server.url("/files/tv/1/live.m3u8") + "?q=hd", PlayerUtils.getInstance().url);
    }

    @Test
    public void bookingFutureProgrammeSavesAndRemindsAndBookingAgainCancels() {
        WatchTVDetailDefaultAssist assist = openByRoute();
        // Date 6 follows today, so its first programme lies ahead and its row offers a booking
        // button.
        chooseDate(assist, 6);
        EPGDetailBean tomorrow = assist.tvLiveContentAdapter.right_list.get(0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Booking writes one appointment row with article type 80 and the programme's ID, and
        // schedules one alarm at the programme's start time.
        row(assist, 0).findViewById(Res.getWidgetID("tv_appointment")).performClick();
        AppointmentDBDao dao = new AppointmentDBDao();
        assertEquals(80, dao.queryAll().get(0).articletype);
        assertEquals(tomorrow.ID, dao.queryAll().get(0).ID);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(tomorrow.timeStamp, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        // A row rebuilt after booking shows the booked marker; clicking it deletes the row and
        // cancels the alarm.
        View booked = row(assist, 0).findViewById(Res.getWidgetID("tv_appointment_success"));
        assertEquals(View.VISIBLE, booked.getVisibility());
        booked.performClick();
        assertNull(dao.queryNidByEpgId(tomorrow.ID));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
