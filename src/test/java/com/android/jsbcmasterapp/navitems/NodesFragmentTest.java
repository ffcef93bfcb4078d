/*
 * Robolectric tests of NodesFragment, the tabbed pager of channels, which is reached two ways: as
 * the home screen's second tab, or routed into a DetailActivity for a node id. homeNodes and
 * routed build the fragment in each of these ways. Each test then waits for pager(...) to get an
 * adapter before asserting, because channels arrive from the server asynchronously. One
 * BackendServer runs for the whole class, so any test that checks its request log clears that log
 * first. The tests cover tab layout for three, one and no channels, pausing playback on a page
 * change, passing activity results on to child pages, and the back button.
 */
package com.android.jsbcmasterapp.navitems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.DetailActivity;
import com.android.jsbcmasterapp.adapter.FragmentItemAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.policy.AskPoliticsFragment;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.androidkun.xtablayout.XTabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NodesFragmentTest {
    /**
     * Started once in startServer and stopped in stopServer, so its state and request log are
     * shared by every test in the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The home page's second tab, once its channels have loaded. */
    private static NodesFragment homeNodes() {
        // Takes the first child of the fragment in home_content as the NodesFragment; the cast
        // fails if some other fragment comes first.
        MainActivity main = Launch.toHome().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        NodesFragment nodes = (NodesFragment) home.getChildFragmentManager().getFragments().get(0);
        // The pager gets an adapter only after the channel list has loaded, so this is the signal
        // that loading is done.
        Waits.until(() -> pager(nodes).getAdapter() != null);
        // the ask-politics page beside the first shows its questions: no answer is left in flight to
        // reach a later test's screens
        Waits.until(() -> politicsRow(nodes) != null);
        return nodes;
    }

    /**
     * Returns the cb_select view of the first AskPoliticsFragment whose view exists, or null while
     * none has been created; homeNodes polls this until it is non-null.
     */
    private static View politicsRow(NodesFragment nodes) {
        for (Fragment page : nodes.getChildFragmentManager().getFragments()) {
            if (page instanceof AskPoliticsFragment && page.getView() != null) {
                return page.getView().findViewById(Res.getWidgetID("cb_select"));
            }
        }
        return null;
    }

    private static ViewPager pager(NodesFragment nodes) {
        // getView is null until the fragment has created its view, so callers use this only after
        // the fragment is shown.
        return nodes.getView().findViewById(Res.getWidgetID("viewpager"));
    }

    /** NodesFragment as a route opens it: in its own activity, for the node with this id. */
    private static NodesFragment routed(long node) {
        // Builds a bean with articleType 10 and the node id, and routes it from a bare Activity;
        // the resulting DetailActivity holds the NodesFragment in its content container.
        NewsListBean bean = new NewsListBean();
        bean.articleType = 10;
        bean.globalId = node;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        bean.Route(from, bean);
        // Under Robolectric, Route only records the start, so the intent is read back here and the
        // target activity is built from it by hand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        DetailActivity host = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        return (NodesFragment) host.getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
    }

    @Test
    public void homeSecondTabShowsOneTabPerChannel() {
        NodesFragment nodes = homeNodes();
        XTabLayout tabs = nodes.tabs;
        // The server's three channels give three tabs; the second tab has the expected label, and
        // the third page receives "1003" as its id argument.
        assertEquals(3, tabs.getTabCount());
        assertEquals("问政", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        FragmentItemAdapter adapter = (FragmentItemAdapter) pager(nodes).getAdapter();
        assertEquals("1003", adapter.getItem(2).getArguments().getString("id"));
    }

    @Test
    public void oneChannelIsATitleAndNoneLeavesThePageEmpty() {
        NodesFragment single = routed(200);
        Waits.until(() -> pager(single).getAdapter() != null);
        // With a single channel (node 200), the tab strip is hidden and the channel's name appears
        // in both single_title and tv_title.
        assertEquals(View.GONE, single.tabs.getVisibility());
        TextView title = single.getView().findViewById(Res.getWidgetID("single_title"));
        assertEquals("专题", title.getText().toString());
        assertEquals("专题", single.tv_title.getText().toString());

        // Clearing the log first means the contains check below can only match the request made
        // for node 300.
        server.requests.clear();
        NodesFragment none = routed(300);
        // With no channels there is no adapter to wait for, so the test waits for the navs request
        // itself and then checks that no adapter was set.
        Waits.until(() -> server.requests.contains("GET /api/navs"));
        assertNull(pager(none).getAdapter());
    }

    @Test
    public void swipingToAnotherChannelPausesPlayback() {
        NodesFragment nodes = homeNodes();
        String url = server.origin + "/files/voice.mp3";
        // Registers a 60 000 ms duration for this URL so that Robolectric's shadow player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayerUtils.getInstance().playVideo(nodes.getActivity(), null, url, 0);
        Waits.until(() -> PlayerUtils.getInstance().isPlaying());
        // Changing the page must stop playback at once: the assert follows with no wait.
        pager(nodes).setCurrentItem(1);
        assertFalse(PlayerUtils.getInstance().isPlaying());
        // Releases the singleton player so that its playing state does not carry into later tests.
        PlayerUtils.getInstance().release();
    }

    /** A page that keeps the request code of the last result it got. */
    public static class ResultPage extends Fragment {
        int requestCode;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An empty FrameLayout gives the page a view, so it counts as shown inside
            // contentLayout.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }

    @Test
    public void fromAnActivityItHasABackButtonAndHandsResultsToVisiblePages() {
        NodesFragment nodes = routed(200);
        // its channels (and the token before them) have arrived: no request is left in flight
        Waits.until(() -> pager(nodes).getAdapter() != null);
        ResultPage page = new ResultPage();
        // commitNow attaches the page synchronously, so it is in place before the result is
        // dispatched.
        nodes.getChildFragmentManager().beginTransaction().add(Res.getWidgetID("contentLayout"), page).commitNow();
        // The parent receives 0x24010 and the child must see 0x4010, which is 0x24010 & 0xFFFF, so
        // NodesFragment forwards the result with only the low 16 bits.
        nodes.onActivityResult(0x24010 /* a child's request 0x4010 */, Activity.RESULT_OK, new Intent());
        assertEquals(0x4010, page.requestCode);

        // In the routed form, default_back finishes the hosting activity.
        nodes.getView().findViewById(Res.getWidgetID("default_back")).performClick();
        assertTrue(nodes.getActivity().isFinishing());
    }
}
