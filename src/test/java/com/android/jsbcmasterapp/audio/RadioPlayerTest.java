/*
 * Drives the radio player through Robolectric against a local BackendServer: an on-demand episode
 * opened from an album, a live channel's past programme, and the mini player that floats over
 * other screens. Both tests share the RadioPlayService obtained in setUp, and their assertions
 * read that service's fields as well as the views. The play-list and guide sheets must track
 * playback through local broadcasts, so receivers() counts LocalBroadcastManager's receivers by
 * reflection: a sheet's receiver must be registered while the sheet is shown and gone once it is
 * dismissed.
 */
package com.android.jsbcmasterapp.audio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.audio.view.RadioDemandDialog;
import com.android.jsbcmasterapp.audio.view.RadioLiveDialog;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.service.RadioPlayService;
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

import java.lang.reflect.Field;
import java.util.Map;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioPlayService service;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        service = RadioAlbumTest.playService(app, 60_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the view up by resource name through Res.getWidgetID; a view that is missing or is not
     * a TextView makes this throw instead of returning.
     */
    private static String text(Activity page, String id) {
        return ((TextView) page.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    private static void tap(Activity page, String id) {
        page.findViewById(Res.getWidgetID(id)).performClick();
    }

    /**
     * Searches the whole content view for the "radio_play_view" tag; returns null once the mini
     * player has been closed and removed, which the first test relies on.
     */
    private static View miniPlayer(Activity page) {
        return page.findViewById(android.R.id.content).findViewWithTag("radio_play_view");
    }

    /** Whether the episode at p of the play-list sheet shows the now-playing marker. */
    private static boolean marked(Dialog sheet, int p) {
        RecyclerView list = (RecyclerView) sheet.findViewById(Res.getWidgetID("listview"));
        // Episode p sits at adapter position p + 1, one past the list's first item. A row that is
        // not laid out has no holder and counts as unmarked, so Waits.until keeps polling.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p + 1);
        return holder != null && holder.itemView.findViewById(Res.getWidgetID("nowplay_layout")).getVisibility() == View.VISIBLE;
    }

    /** Whether row p of the live guide sheet (at the top of the list) shows the now-playing marker. */
    private static boolean playing(ListView rows, int p) {
        // getChildAt counts laid-out children, not adapter positions, so p names the right row
        // only while the list is scrolled to its top.
        return rows.getChildAt(p).findViewById(Res.getWidgetID("rl_playing")).getVisibility() == View.VISIBLE;
    }

    /** How many receivers the app's local broadcasts reach. */
    private int receivers() throws ReflectiveOperationException {
        // mReceivers is the manager's private map keyed by registered receiver, so its size is the
        // receiver count; getDeclaredField throws if the field is absent, hence the declared
        // ReflectiveOperationException.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        return ((Map<?, ?>) field.get(LocalBroadcastManager.getInstance(app))).size();
    }

    @Test
    public void playerShowsProgressPausesResumesSkipsAndItsSheetsFollow() throws ReflectiveOperationException {
        Activity album = RadioAlbumTest.openAlbum(app).get();
        RadioAlbumTest.tapEpisode(album, 0);
        // Builds the player from the very intent the album tap started, so it opens on the episode
        // chosen there.
        Activity player = Robolectric.buildActivity(RadioPlayerActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals("城市故事 第12期", text(player, "player_title"));
        // Waiting for 00:01 shows that progress advances, not only that the player opened.
        Waits.until(() -> text(player, "current_time").equals("00:01"));
        assertEquals("01:00", text(player, "total_time"));

        // The play button toggles: the first tap switches its label to the paused state and sets
        // service.isPause, and the second switches it back. next_btn then moves to episode 11 and
        // pre_btn back to 12.
        tap(player, "play_btn");
        Waits.until(() -> text(player, "play_btn").equals("播放"));
        assertTrue(service.isPause);
        tap(player, "play_btn");
        Waits.until(() -> text(player, "play_btn").equals("暂停"));
        tap(player, "next_btn");
        Waits.until(() -> text(player, "player_title").equals("城市故事 第11期"));
        tap(player, "pre_btn");
        Waits.until(() -> text(player, "player_title").equals("城市故事 第12期"));

        // Counted before the sheet opens, so the sheet's own receiver shows up as exactly one
        // more.
        int listening = receivers();
        tap(player, "list_btn");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof RadioDemandDialog);
        Waits.until(() -> marked(sheet, 0));
        // Playback is advanced from the service, not from the sheet, so the marker can only move
        // from episode 0 to episode 1 through what the sheet receives.
        service.next();
        Waits.until(() -> marked(sheet, 1) && !marked(sheet, 0));
        assertEquals(listening + 1, receivers());
        sheet.dismiss();
        // Closed, the sheet follows playback no more.
        assertEquals(listening, receivers());

        // A live channel's programme five days back: the guide sheet shows the programme playing, the
        // next when it ends, and none once the mini player on the channel page is closed.
        Activity channel = RadioLiveTest.openByRoute(app, service);
        RadioLiveDetailFragment page = RadioLiveTest.guideOf(channel);
        RadioLiveTest.chooseDate(page, 0);
        RadioLiveTest.content(page).getView(0, null, null).performClick();
        // Built with no intent extras, so the title it shows must come from what the service is
        // playing, hence the comparison with getPlayEpg().
        Activity live = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get();
        assertEquals(service.getPlayEpg(), text(live, "player_title"));
        tap(live, "share_btn");
        assertEquals(service.getPlayEpg(), ((ShareDialog) ShadowDialog.getLatestDialog()).title);
        tap(live, "list_btn");
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof RadioLiveDialog);
        ListView rows = (ListView) guide.findViewById(Res.getWidgetID("listview"));
        // At least two rows must be laid out before row 1 can be checked after service.next().
        Waits.until(() -> rows.getChildCount() > 1 && playing(rows, 0));
        service.next();
        Waits.until(() -> playing(rows, 1) && !playing(rows, 0));
        // Closing the mini player on the channel page stops the service and removes the mini view;
        // the guide sheet, still open, then clears its marker.
        miniPlayer(channel).findViewById(Res.getWidgetID("play_view_close")).performClick();
        assertFalse(service.isPlaying);
        assertNull(miniPlayer(channel));
        Waits.until(() -> !playing(rows, 1));
        // Measured again here because the play-list sheet's receiver is already gone; dismissing
        // the guide must remove exactly one more.
        int withGuide = receivers();
        guide.dismiss();
        assertEquals(withGuide - 1, receivers());
    }

    @Test
    public void miniPlayerFloatsOnHomeOpensThePlayerAndPlaybackOutlivesScreensUntilExit() {
        // Opening a channel page with these extras starts playback on its own, and getNowPlay
        // turning non-null marks that.
        ActivityController<RadioDetailActivity> channel = Robolectric.buildActivity(RadioDetailActivity.class,
                new Intent(app, RadioDetailActivity.class).putExtra("extraId", "7001").putExtra("globalId_string", "501")).setup();
        Waits.until(() -> service.getNowPlay() != null);
        assertNotNull(miniPlayer(channel.get()));
        channel.pause().stop().destroy();
        assertTrue(service.isPlaying);

        // Trapping exit lets the test observe the app's exit: the second back press is expected to
        // surface as a SecurityException, with the status recorded in Launch.exitStatus. The
        // finally releases the trap even when an assertion fails.
        Launch.trapExit();
        try {
            MainActivity home = Launch.toHome().get();
            View mini = miniPlayer(home);
            assertNotNull(mini);
            // The title can arrive after the mini view is shown, so the test waits for it to match
            // the service's current programme.
            Waits.until(() -> service.getPlayEpg().equals(((TextView) mini.findViewById(Res.getWidgetID("play_view_title"))).getText().toString()));
            mini.performClick();
            assertEquals(RadioPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(service.isPlaying);

            // The first back press sits outside the try, so it must not exit; only the second
            // leaves the app, with status 0.
            home.onBackPressed();
            try {
                home.onBackPressed();
            } catch (SecurityException expected) {
            }
            assertEquals(Integer.valueOf(0), Launch.exitStatus);
            // Exiting stops playback, and the service stops itself rather than being stopped from
            // outside.
            assertFalse(service.isPlaying);
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            Launch.releaseExit();
        }
    }
}
