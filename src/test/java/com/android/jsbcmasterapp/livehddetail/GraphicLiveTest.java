/*
 * Opens a live room page on a phone-sized screen and checks its posts tab: posts with pictures and
 * videos, a video that pauses when the network turns to mobile data, and a post pushed from the
 * server that appears on top. setUp loads the module configuration into ModuleConfig, logs out,
 * and registers the room's video with ShadowMediaPlayer. The room controller is kept in a field so
 * that tearDown can destroy it.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.livehddetail.view.VideoPlayView;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** On a phone's screen, where the tabs have room under the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GraphicLiveTest {
    private BackendServer server;
    private ActivityController<LiveVideoActivity> room;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        MyApplication.userInfoBean = null;
        // ShadowMediaPlayer plays a data source only once media info is registered for it;
        // MediaInfo(60_000, 0) gives a 60 s duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/files/live/7001-1.mp4")), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        // Closed, so that its chat client does not join the next test's room when it reconnects.
        room.destroy();
        // PlayerUtils hands out one shared player, so it is released here to keep a playing video
        // from carrying into the next test.
        PlayerUtils.getInstance().release();
        server.stop();
    }

    /** The post at place i of the list (0: the newest), once laid out. */
    private static View row(XRecyclerView list, int i) {
        // Post i is at adapter position i + 1, after the refresh header; the method returns null
        // until that row is laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + 1);
        return holder == null ? null : holder.itemView;
    }

    private static String content(XRecyclerView list, int i) {
        View row = row(list, i);
        // Returns null instead of failing while the row is missing, so it can be polled inside
        // Waits.until.
        return row == null ? null : ((TextView) row.findViewById(Res.getWidgetID("tv_content"))).getText().toString();
    }

    @Test
    public void postsShowWithPicturesAndVideosMobileDataPausesThemAndAPushedPostComesOnTop() throws Exception {
        Intent intent = new Intent(app, LiveVideoActivity.class).putExtra("globalId_string", "8001").putExtra("roomId", "7001");
        room = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        Activity activity = room.get();
        // The tabs come with the room data, so the test waits for all four before selecting the
        // second.
        Waits.until(() -> ((TabLayout) activity.findViewById(Res.getWidgetID("live_tabs"))).getTabCount() == 4);
        ((TabLayout) activity.findViewById(Res.getWidgetID("live_tabs"))).getTabAt(1).select();
        // The posts list can be found only after the selection has taken effect.
        Waits.until(() -> activity.findViewById(Res.getWidgetID("recyclerView")) != null);
        XRecyclerView list = activity.findViewById(Res.getWidgetID("recyclerView"));
        Waits.until(() -> "And they are off! Watch the start.".equals(content(list, 0))
                && "The runners gather at the start line.".equals(content(list, 1)));
        // The older post carries two pictures.
        assertEquals(2, ((ViewGroup) row(list, 1).findViewById(Res.getWidgetID("imgs_view"))).getChildCount());

        ViewGroup videos = (ViewGroup) row(list, 0).findViewById(Res.getWidgetID("video_layout"));
        // Tapping the first video swaps a VideoPlayView into its place. The row is looked up again
        // on each poll because rebinding can replace the layout.
        videos.getChildAt(0).performClick();
        Waits.until(() -> {
            ViewGroup now = (ViewGroup) row(list, 0).findViewById(Res.getWidgetID("video_layout"));
            return now.getChildAt(0) instanceof VideoPlayView && ((VideoPlayView) now.getChildAt(0)).videoView.isPlaying();
        });
        VideoPlayView video = (VideoPlayView) ((ViewGroup) row(list, 0).findViewById(Res.getWidgetID("video_layout"))).getChildAt(0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network, announced with the app's network-change broadcast action,
        // must pause both the view and the shared player.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent("com.mainproject.netchange"));
        Waits.until(() -> !video.videoView.isPlaying() && !PlayerUtils.getInstance().isPlaying());

        // The app must be in the room's chat before the post is made, so that the push can reach
        // it.
        Waits.until(() -> server.chatMembers("7001") == 1);
        HttpURLConnection http = (HttpURLConnection) new URL(server.url("/api/live/graphics")).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write("{\"roomId\":\"7001\",\"userName\":\"Presenter\",\"content\":\"Halfway there.\",\"images\":[\"/files/photo.png\"],\"videos\":[]}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        // There are now three posts with the new one first; the count of 4 is one more than the
        // posts, matching the header offset used by row().
        Waits.until(() -> "Halfway there.".equals(content(list, 0)) && list.getAdapter().getItemCount() == 4);
    }
}
