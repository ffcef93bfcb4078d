/*
 * Tests the live video room from end to end under Robolectric, against a BackendServer started
 * fresh for each test. setUp resets the static module config and the signed-in user, reports
 * Wi-Fi, and registers media for both of room 7001's lines so that the shadow media player can
 * play them. open() follows a live article's route into LiveVideoActivity and waits until the
 * room's title and playback show that its info has arrived. Every test starts from that open room,
 * and tearDown destroys it and releases the shared player so that nothing carries over into the
 * next test.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.livehddetail.model.VideoLiveBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private BackendServer server;
    private ActivityController<LiveVideoActivity> room;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // ModuleConfig.moduleBean is static and other tests change it, so it is parsed again from
        // the app's own configuration before each test.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        MyApplication.userInfoBean = null;
        // Wi-Fi is reported first so that playback starts without the mobile-data pause that the
        // third test brings on.
        network(ConnectivityManager.TYPE_WIFI);
        for (String line : new String[]{"1", "2"}) {
            // ShadowMediaPlayer plays only sources that have MediaInfo registered. Each line's URL
            // (7001-1, then 7001-2) gets a 60,000 ms duration and no preparation delay, so
            // playback can start at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/files/live/7001-" + line + ".mp4")),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    @After
    public void tearDown() {
        // Closed, so that its chat client does not join the next test's room when it reconnects.
        room.destroy();
        // PlayerUtils is a process-wide instance, so it is released here; otherwise the next
        // test's isPlaying() and url would report this test's stream.
        PlayerUtils.getInstance().release();
        server.stop();
    }

    /**
     * Changes only what the shadowed ConnectivityManager reports as the active network. The app
     * learns of the change only through the broadcast that the mobile-data test sends itself.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The room a live article's route opens, once its info has come. */
    private Activity open() {
        VideoLiveBean bean = new VideoLiveBean();
        bean.globalId = 8001;
        bean.extraId = "7001";
        // With articleType 5 and extraId "7001", Route must start LiveVideoActivity carrying
        // "7001" as its roomId extra, which the next asserts check.
        bean.articleType = 5;
        bean.Route(app, bean);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7001", intent.getStringExtra("roomId"));
        // setup() runs create, start and resume, so the room begins loading its info and its
        // stream here.
        room = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        Activity activity = room.get();
        // The room is treated as ready only when both the title from its info and playback have
        // arrived, so each test starts from a loaded, playing room.
        Waits.until(() -> "City marathon live".equals(text(activity, "tv_title")) && PlayerUtils.getInstance().isPlaying());
        return activity;
    }

    private static String text(Activity activity, String id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if the view is not in the activity yet.
        return ((TextView) activity.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    @Test
    public void aRoomLoadsPlaysItsLinesAndShares() {
        Activity activity = open();
        assertTrue(PlayerUtils.getInstance().url.endsWith("/files/live/7001-1.mp4"));
        RecyclerView lines = activity.findViewById(Res.getWidgetID("perspective_list"));
        // Both line items must be laid out before the second one (index 1) can be clicked.
        Waits.until(() -> lines.getChildCount() == 2);
        lines.getChildAt(1).performClick();
        Waits.until(() -> PlayerUtils.getInstance().url.endsWith("/files/live/7001-2.mp4") && PlayerUtils.getInstance().isPlaying());

        activity.findViewById(Res.getWidgetID("image_share")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // Rebuilt from its saved state, the room holds one page.
        room.recreate();
        // Only fragments in the "content" container are counted. If creation after a restore added
        // a new page beside the restored one, the count would be 2.
        assertEquals(1, room.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == Res.getWidgetID("content")).count());
    }

    @Test
    public void theDescriptionAndTextLiveTabsShowTheirPages() {
        Activity activity = open();
        TabLayout tabs = activity.findViewById(Res.getWidgetID("live_tabs"));
        assertEquals(0, tabs.getSelectedTabPosition());
        tabs.getTabAt(2).select();
        // The description page is built only when its tab is selected, so the view's presence is
        // checked before its text is read.
        Waits.until(() -> activity.findViewById(Res.getWidgetID("desc_tv")) != null
                && text(activity, "desc_tv").startsWith("The marathon from the start line"));
        tabs.getTabAt(3).select();
        Waits.until(() -> activity.findViewById(Res.getWidgetID("rl_content")) != null);
        // The text-live page puts an X5WebView first under rl_content. Its getView() is cast to a
        // platform WebView so that the shadow can report the URL it loaded.
        X5WebView web = (X5WebView) ((android.view.ViewGroup) activity.findViewById(Res.getWidgetID("rl_content"))).getChildAt(0);
        assertEquals(server.url("/h5/live/7001.html"), shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void mobileDataPausesAndBackLeavesFullScreenThenTheRoom() {
        Activity activity = open();
        FullVideoView video = (FullVideoView) ((android.view.ViewGroup) activity.findViewById(Res.getWidgetID("video_container"))).getChildAt(0);
        network(ConnectivityManager.TYPE_MOBILE);
        // Changing the shadow's network alone notifies nobody, so the app's own network-change
        // broadcast is sent for the room to react to mobile data.
        activity.sendBroadcast(new Intent("com.mainproject.netchange"));
        Waits.until(() -> !PlayerUtils.getInstance().isPlaying());
        // Resuming by hand after the pause stands in for the user choosing to keep playing on
        // mobile data.
        PlayerUtils.getInstance().resumePlay(activity);
        Waits.until(() -> PlayerUtils.getInstance().isPlaying());

        // The full-screen button sits in the FullVideoView's controls, and pressing it must
        // request landscape.
        video.findViewById(Res.getWidgetID("tv_full")).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The first back press only leaves full screen. The second one, with full screen already
        // off, finishes the room.
        activity.onBackPressed();
        assertFalse(video.controller.isFullScreen);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
