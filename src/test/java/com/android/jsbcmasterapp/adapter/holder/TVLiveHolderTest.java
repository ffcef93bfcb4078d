/*
 * Binds one TV-live list item through NewsAdapter and checks the card's programme lines. It also
 * checks the data-traffic warning that comes before inline playback, and that rebinding the same
 * holder to a channel without programme data blanks those lines. setUp starts a BackendServer that
 * serves the stream URL and gives every ShadowMediaPlayer source a 60 000 ms duration; tearDown
 * stops the server. The steps must run in order: bind, tap play, accept the warning, wait for the
 * spinner to go, then rebind.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TVLiveHolderTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // MediaInfo(60_000, 0) gives any data source a 60 s duration and no preparation delay, so
        // the inline player can be prepared for whatever URL the card passes it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tvCardShowsPlayingAndNextAndPlaysInlineAfterTrafficWarning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected TYPE_MOBILE network, and under it the play tap is
        // expected to show the traffic tips before anything plays.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // automaticallPlay is a static field, so it is set here rather than left to whatever ran
        // earlier in the same process.
        MyApplication.automaticallPlay = 0;
        NewsListBean bean = new NewsListBean();
        bean.showType = 7;
        bean.articleType = 7;
        bean.extraJsonBean = new ExtraJsonBean();
        bean.extraJsonBean.playing = "早间新闻";
        bean.extraJsonBean.nextPlay = "午间新闻";
        bean.extraJsonBean.name = "新闻频道";
        // The stream URL points at the local BackendServer, so the player has something real to
        // prepare.
        bean.extraJsonBean.url = server.url("/files/tv/1/live.m3u8");
        NewsAdapter adapter = new NewsAdapter(activity);
        // A one-element list makes position 0 this bean, and getItemViewType(0) picks the holder
        // layout for it.
        adapter.list = Collections.singletonList(bean);
        FrameLayout parent = new FrameLayout(activity);
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        View card = holder.itemView;
        // Each expected text is a fixed label joined to the bean's field, e.g. the label followed
        // by playing.
        assertEquals("正在播出:早间新闻", ((TextView) card.findViewById(Res.getWidgetID("tv_live_content"))).getText().toString());
        assertEquals("即将播出:午间新闻", ((TextView) card.findViewById(Res.getWidgetID("tv_next_content"))).getText().toString());

        card.findViewById(Res.getWidgetID("iv_play")).performClick();
        // On mobile data the play tap only reveals rl_traffic_tips; tapping tv_keep_play hides it
        // and starts playback.
        assertEquals(View.VISIBLE, card.findViewById(Res.getWidgetID("rl_traffic_tips")).getVisibility());
        card.findViewById(Res.getWidgetID("tv_keep_play")).performClick();
        assertEquals(View.GONE, card.findViewById(Res.getWidgetID("rl_traffic_tips")).getVisibility());
        final View progress = card.findViewById(Res.getWidgetID("progress_view"));
        // The progress view stays visible until the player is prepared, so its disappearing marks
        // playback as started.
        Waits.until(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, card.findViewById(Res.getWidgetID("videoview")).getVisibility());

        // The card reused for a channel with no programme shows none of the last one's.
        NewsListBean empty = new NewsListBean();
        empty.showType = 7;
        empty.extraJsonBean = new ExtraJsonBean();
        empty.extraJsonBean.name = "体育频道";
        // The list now holds both beans so position 1 exists, and the same holder is bound again
        // as a recycled view would be.
        adapter.list = Arrays.asList(bean, empty);
        adapter.onBindViewHolder(holder, 1);
        // Empty strings mean the bind overwrites both lines when playing and nextPlay are null,
        // rather than leaving the previous channel's text.
        assertEquals("", ((TextView) card.findViewById(Res.getWidgetID("tv_live_content"))).getText().toString());
        assertEquals("", ((TextView) card.findViewById(Res.getWidgetID("tv_next_content"))).getText().toString());
    }
}
