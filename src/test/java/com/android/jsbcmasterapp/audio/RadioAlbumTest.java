/*
 * Tests radio album 9001, opened by tapping item 14 in topic 800's list. It checks the title and
 * description and the episodes, paged ten at a time in descending orderIndex. It also checks that
 * RadioPlayService plays the episodes in list order, and covers sharing and the listening report
 * sent when the page closes. playService, which RadioLiveTest also calls, parses the
 * configuration, creates the service, installs it on MyApplication and sets the media duration.
 * openAlbum, episodes and tapEpisode walk the screens.
 */
package com.android.jsbcmasterapp.audio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.specialdetail.TopicDetailActivity;
import com.android.jsbcmasterapp.utils.ModuleConfig;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioAlbumTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioPlayService service;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // A 2 000 ms duration makes an episode end quickly, so the move to the next one falls
        // within a wait.
        service = RadioAlbumTest.playService(app, 2_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's radio service, the configuration read, each audio lasting durationMs. */
    static RadioPlayService playService(Application app, int durationMs) {
        // The configuration is parsed before the service is built, so the service and later pages
        // both see ModuleConfig.moduleBean.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        RadioPlayService service = Robolectric.buildService(RadioPlayService.class).create().get();
        ((MyApplication) app).playService = service;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return service;
    }

    /** Album 9001's page, opened by a tap on it in topic 800's list, with its first page of episodes. */
    static ActivityController<RadioDetailActivity> openAlbum(Application app) {
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, new Intent(app, TopicDetailActivity.class)
                .putExtra("globalId_string", "800")).setup().get();
        RecyclerView items = (RecyclerView) topic.findViewById(Res.getWidgetID("listview"));
        Waits.until(() -> items.getAdapter() != null);
        // Item 14 is not laid out at first, so the list scrolls to it and waits for its holder.
        items.scrollToPosition(14);
        Waits.until(() -> items.findViewHolderForAdapterPosition(14) != null);
        items.findViewHolderForAdapterPosition(14).itemView.performClick();
        Intent intent = shadowOf(topic).getNextStartedActivity();
        ActivityController<RadioDetailActivity> controller = Robolectric.buildActivity(RadioDetailActivity.class, intent).setup();
        // More than two items means at least one episode has arrived besides the header and
        // footer.
        Waits.until(() -> episodes(controller.get()).getAdapter().getItemCount() > 2);
        return controller;
    }

    static RecyclerView episodes(Activity page) {
        return (RecyclerView) page.findViewById(Res.getWidgetID("listview"));
    }

    /** Taps episode p of the list (after XRecyclerView's refresh header). */
    static void tapEpisode(Activity page, int p) {
        RecyclerView list = episodes(page);
        Waits.until(() -> list.findViewHolderForAdapterPosition(p + 1) != null);
        // Position p + 1 skips the refresh header.
        list.findViewHolderForAdapterPosition(p + 1).itemView.performClick();
    }

    @Test
    public void albumShowsDescriptionAndEpisodesPagedByOrderIndexAndPlaysThemInOrder() {
        Activity page = openAlbum(app).get();
        assertEquals("城市故事", ((TextView) page.findViewById(Res.getWidgetID("radio_title"))).getText().toString());
        assertEquals("每期一个城市故事，十二期讲完一座城。", ((TextView) page.findViewById(Res.getWidgetID("desc_tv"))).getText().toString());
        // The tab bar is the view of the first child fragment of the page's first fragment.
        View tabs = ((RadioDetailActivity) page).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0).getView();
        tabs.findViewById(Res.getWidgetID("radio_desc")).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(Res.getWidgetID("desc_layout")).getVisibility());
        tabs.findViewById(Res.getWidgetID("radio_list")).performClick();

        RecyclerView list = episodes(page);
        // The header, the newest ten (orderIndex 12 to 3), the footer; the end of the list asks for the rest.
        assertEquals(12, list.getAdapter().getItemCount());
        // A scroll far past the end reaches the footer, which requests the next page. The count
        // then grows from 12 (1 + 10 + 1) to 14 (1 + 12 + 1).
        list.scrollBy(0, 100_000);
        Waits.until(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(0);

        tapEpisode(page, 0);
        assertEquals(RadioPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The first episode is orderIndex 12, so the title ends in 12 and the id reads 9001-12.
        assertEquals("城市故事 第12期", service.getPlayEpg());
        assertEquals("9001-12", service.getId());
        assertEquals(server.url("/files/audio/9001/12.wav"), service.url);
        // When it ends the next one in the list plays.
        Waits.until(() -> "9001-11".equals(service.getId()));
        assertTrue(service.isPlaying);
    }

    @Test
    public void pagesFollowTheLastOrderIndexAndEndEmpty() {
        final List<List<Long>> pages = new ArrayList<>();
        // The cursor is the last orderIndex already seen: "0" gives 12 to 3, "3" gives 2 and 1,
        // and "1" gives nothing.
        for (String cursor : new String[]{"0", "3", "1"}) {
            RadioBiz.getInstance().obtainAudioCategory(app, "城市故事", "9001", "", "", cursor, new OnHttpRequestListListener<AudioBean>() {
                @Override
                public void onResult(int code, String msg, ArrayList<AudioBean> data) {
                    List<Long> order = new ArrayList<>();
                    for (AudioBean audio : data) {
                        order.add(audio.orderIndex);
                        assertEquals("城市故事", audio.channelName);
                    }
                    pages.add(order);
                }
            });
            // The target is fixed before the wait, so each pass waits for exactly its own answer
            // before the next request.
            final int count = pages.size() + 1;
            Waits.until(() -> pages.size() == count);
        }
        assertEquals(10, pages.get(0).size());
        assertEquals(12L, (long) pages.get(0).get(0));
        assertEquals(3L, (long) pages.get(0).get(9));
        assertArrayEquals(new Object[]{2L, 1L}, pages.get(1).toArray());
        assertTrue(pages.get(2).isEmpty());
    }

    @Test
    public void shareOpensShareDialogAndClosingReportsTheListening() {
        Launch.loginAsReader();
        ActivityController<RadioDetailActivity> controller = openAlbum(app);
        controller.get().findViewById(Res.getWidgetID("share_btn")).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("城市故事", share.title);
        assertEquals(server.url("/share/audio/9001"), share.link);
        assertArrayEquals(new int[]{6, 7}, share.filterPlatform);

        // Destroying the page sends the listening report, which is stored under the reader's id
        // 10001 with the values asserted below.
        controller.pause().stop().destroy();
        Waits.until(() -> server.state.history.get("10001") != null && !server.state.history.get("10001").isEmpty());
        Map<String, Object> entry = server.state.history.get("10001").get(0);
        assertEquals("9001", entry.get("globalId"));
        assertEquals(51, entry.get("actionType"));
        assertEquals(4, entry.get("contentType"));
    }
}
