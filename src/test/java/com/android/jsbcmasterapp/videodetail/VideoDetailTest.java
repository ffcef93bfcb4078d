/*
 * Drives the video detail page end to end under Robolectric against a BackendServer that serves
 * videos 9001, 9003 and 9004. The tests cover playback with pause and resume, the mobile-data
 * warning, full screen and back, recommended videos, likes, favourites and sharing, and the
 * comment preview. They also cover watch-time reports, an inline player on the home screen, and an
 * offline item that has no likes or comments. setUp gives each test a new server and resets static
 * app state. The helpers open a page through article routing, find views by resource name via Res,
 * and search the server's history for watch records.
 */
package com.android.jsbcmasterapp.videodetail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.android.jsbcmasterapp.view.VideoViewController;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;

import standin.BackendServer;
import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Likes, favourites and history change: each test gets the seed's state anew. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // The module config is a static field, so it is set again before any page is built.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        ((MyApplication) app).playService = Robolectric.buildService(RadioPlayService.class).create().get();
        // Static, and set to 1 by the mobile-data test's keep-play tap, so without this reset it
        // would carry over into the other tests.
        MyApplication.automaticallPlay = 0;
        // No user means logged out, which is why the favourite first asks for a login.
        MyApplication.userInfoBean = null;
        for (String id : new String[]{"9001", "9003", "9004"}) {
            // Robolectric's media player plays only data sources registered this way. Each served
            // file is declared as 60,000 ms long with no preparation delay, and the key must equal
            // the URL the page plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/files/video/" + id + ".mp4")),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all; any other value gives a connected
        // network of that ConnectivityManager type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page a video article's route opens, shown. */
    private ActivityController<VideoDetailActivity> open(String id) {
        // A bean with articleType 3 is routed from the application, and the intent it starts must
        // target VideoDetailActivity. That intent then builds the page, and setup() takes the page
        // through to resumed.
        NewsListBean bean = new NewsListBean();
        bean.globalId = Long.parseLong(id);
        bean.articleType = 3;
        bean.Route(app, bean);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, String id) {
        // An unchecked cast to whatever the caller expects, so a view of the wrong type fails at
        // the caller with a ClassCastException.
        return (T) activity.findViewById(Res.getWidgetID(id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static IjkVideoView video(Activity activity) {
        return view(activity, "videoview");
    }

    @Test
    public void aVideoShowsItsTextPlaysAndPausesAndResumesWithThePage() {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<VideoDetailActivity> page = open("9001");
        Activity activity = page.get();
        // On Wi-Fi the page starts playing without being asked.
        Waits.until(() -> video(activity).isPlaying());
        assertEquals("Evening news", text(activity, "tv_title"));
        TextView summary = view(activity, "tv_summary");
        assertTrue(summary.getText().toString().startsWith("The day's stories"));
        // The summary starts at two lines, and each tap on arrow_down toggles it between unlimited
        // and two.
        assertEquals(2, summary.getMaxLines());
        view(activity, "arrow_down").performClick();
        assertEquals(Integer.MAX_VALUE, summary.getMaxLines());
        view(activity, "arrow_down").performClick();
        assertEquals(2, summary.getMaxLines());

        // At least 3000 ms of play gives the pause a position to compare against after resuming.
        Waits.until(() -> video(activity).getCurrentPosition() >= 3000);
        page.pause();
        assertFalse(video(activity).isPlaying());
        int stopped = video(activity).getCurrentPosition();
        page.resume();
        Waits.until(() -> video(activity).isPlaying());
        // Resume continues from the paused position rather than starting again.
        assertTrue(video(activity).getCurrentPosition() >= stopped);
    }

    @Test
    public void onMobileDataTheTrafficWarningComesBeforePlaying() {
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<VideoDetailActivity> page = open("9001");
        Activity activity = page.get();
        // Waits for the title rather than for playback, since on mobile data nothing plays until
        // the user agrees.
        Waits.until(() -> "Evening news".equals(text(activity, "tv_title")));
        assertEquals(View.VISIBLE, view(activity, "rl_traffic_tips").getVisibility());
        assertEquals(activity.getString(Res.getStringID("tv_traffic_tips")), text(activity, "tv_data_warning"));
        Waits.until(() -> true);
        assertFalse(video(activity).isPlaying());
        // Left and back before anything played: no watch time is reported.
        page.pause().resume();
        // Allows 500 ms for any report to arrive before asserting that none came.
        Waits.settle(500);
        assertNull(watched("9001"));

        // Keep-play hides the warning, starts playback and stores 1 in the static
        // automaticallPlay.
        view(activity, "tv_keep_play").performClick();
        Waits.until(() -> video(activity).isPlaying());
        assertEquals(View.GONE, view(activity, "rl_traffic_tips").getVisibility());
        assertEquals(1, MyApplication.automaticallPlay);
    }

    @Test
    public void fullScreenAndBackLeavesFullScreenFirst() {
        network(ConnectivityManager.TYPE_WIFI);
        Activity activity = open("9001").get();
        Waits.until(() -> video(activity).isPlaying());
        View top = view(activity, "top");
        // The small-screen container is kept so the test can check that the video returns to it.
        ViewGroup small = (ViewGroup) top.getParent();
        VideoViewController controller = view(activity, "controller");
        view(activity, "tv_full").performClick();
        assertTrue(controller.isFullScreen);
        // Full screen moves the top view into android.R.id.content, turns to landscape and hides
        // the bottom part.
        assertEquals(android.R.id.content, ((View) top.getParent()).getId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, view(activity, "bottom").getVisibility());

        // The first back only leaves full screen and keeps the video playing; only the second back
        // finishes the page.
        activity.onBackPressed();
        assertFalse(controller.isFullScreen);
        assertEquals(small, top.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(activity, "bottom").getVisibility());
        assertTrue(video(activity).isPlaying());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecommendedVideoPlaysInPlace() {
        network(ConnectivityManager.TYPE_WIFI);
        Activity activity = open("9001").get();
        GridView grid = view(activity, "gridview");
        // Two recommendations at first; after the first one is tapped, the list shows a single
        // entry.
        Waits.until(() -> grid.getChildCount() == 2);
        assertEquals("Morning weather", ((TextView) grid.getChildAt(0).findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        grid.getChildAt(0).performClick();
        Waits.until(() -> "Morning weather".equals(text(activity, "tv_title")) && video(activity).isPlaying());
        VideoDetailFragment fragment = (VideoDetailFragment) ((VideoDetailActivity) activity).baseFragment;
        // The same activity now plays the recommended item's file, showing that it played in
        // place.
        assertEquals(server.url("/files/video/9003.mp4"), fragment.playUrl);
        Waits.until(() -> grid.getChildCount() == 1);
    }

    @Test
    public void aLikeCountsOnceAndTheFavouriteNeedsALoginAndToggles() {
        network(ConnectivityManager.TYPE_WIFI);
        Activity activity = open("9001").get();
        Waits.until(() -> "Evening news".equals(text(activity, "tv_title")));
        // The like count stays hidden until the first like.
        assertEquals(View.GONE, view(activity, "prisednum_tv").getVisibility());
        view(activity, "prisedbtn").performClick();
        Waits.until(() -> view(activity, "prisednum_tv").getVisibility() == View.VISIBLE);
        assertEquals("1", text(activity, "prisednum_tv"));
        assertEquals(1, server.state.itemLikes.get("9001").size());
        int requests = server.requests.size();
        // A second like is answered by a local toast; comparing request totals shows that nothing
        // reached the server.
        view(activity, "prisedbtn").performClick();
        assertEquals(Res.getString("hase_prised"), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.size());

        view(activity, "image_share").performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // share_item5 is the favourite entry, labelled "collect" while the item is not a
        // favourite.
        TextView favourite = dialog.findViewById(Res.getWidgetID("share_item5"));
        assertEquals(Res.getString("collect"), favourite.getText().toString());
        favourite.performClick();
        // While logged out, the favourite tap starts LoginActivity and leaves the dialog open, so
        // the test closes it by hand.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // After this login, the server's favourite is looked up under user "10001" and item
        // "9001".
        Launch.loginAsReader();
        int toasts = ShadowToast.shownToastCount();
        view(activity, "icon_share").performClick();
        ((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(Res.getWidgetID("share_item5")).performClick();
        // The toast count rising marks the end of the favourite request.
        Waits.until(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(server.state.favourite("10001", "9001") != null);
        view(activity, "image_share").performClick();
        dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        favourite = dialog.findViewById(Res.getWidgetID("share_item5"));
        // The label flips to "cancel_collect", and tapping it removes the favourite on the server.
        assertEquals(Res.getString("cancel_collect"), favourite.getText().toString());
        favourite.performClick();
        Waits.until(() -> server.state.favourite("10001", "9001") == null);

        view(activity, "image_share").performClick();
        ((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(Res.getWidgetID("share_item0")).performClick();
        // The send may arrive wrapped in a chooser, so the inner EXTRA_INTENT is used when it is
        // present.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        Intent sent = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, (sent != null ? sent : shared).getAction());
        assertTrue((sent != null ? sent : shared).getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url("/share/9001")));
    }

    /** Left by the comments issue: the three-comment preview (CommentAdpater) on a detail page. */
    @Test
    public void theCommentPreviewShowsTheLatestThreeAndOpensTheList() {
        network(ConnectivityManager.TYPE_WIFI);
        Activity activity = open("9001").get();
        ListView preview = view(activity, "list_comment");
        // Twelve comments exist, but the preview shows three, with comment number 12 first.
        Waits.until(() -> preview.getAdapter() != null && preview.getChildCount() == 3);
        assertEquals("Comment number 12 on the evening news.",
                ((TextView) preview.getChildAt(0).findViewById(Res.getWidgetID("comment"))).getText().toString());
        assertEquals("12", text(activity, "replynum_tv"));
        assertEquals(View.VISIBLE, view(activity, "morereply_tv").getVisibility());
        // Both morereply_tv and allreply_btn open the comment list for the item.
        view(activity, "morereply_tv").performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("9001", list.getStringExtra("globalId"));
        view(activity, "allreply_btn").performClick();
        assertEquals("9001", shadowOf(activity).getNextStartedActivity().getStringExtra("globalId"));
    }

    @Test
    public void watchTimeReachesTheStandInOnPauseAndClose() {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<VideoDetailActivity> page = open("9001");
        Activity activity = page.get();
        Waits.until(() -> video(activity).getCurrentPosition() >= 2000);
        page.pause();
        // The pause alone must post a watch record with contentType 3 and at least one unit of
        // duration.
        Waits.until(() -> watched("9001") != null);
        assertEquals(3, watched("9001").get("contentType"));
        assertTrue(((Number) watched("9001").get("duration")).longValue() >= 1);
        // History and the request log are cleared so that the closing report is counted on its
        // own.
        server.state.history.clear();
        page.resume();
        Waits.until(() -> video(activity).isPlaying());
        server.requests.clear();
        // Pause, stop and destroy together must send exactly one behaviour request.
        page.pause().stop().destroy();
        Waits.until(() -> watched("9001") != null);
        // The span the pause reported is not reported again when the page closes.
        Waits.settle(500);
        assertEquals(1, server.count("POST /api/behaviour"));
    }

    /** The stand-in's newest watch record (actionType 40) of the item, or null. */
    private Map<String, Object> watched(String id) {
        // Scans every list in the server's history map and returns the first match found in
        // iteration order.
        for (List<Map<String, Object>> entries : server.state.history.values()) {
            for (Map<String, Object> entry : entries) {
                // Using equals on a boxed 40 means a missing or non-Integer actionType never
                // matches.
                if (id.equals(entry.get("globalId")) && Integer.valueOf(40).equals(entry.get("actionType"))) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** PlayerUtils' inline video: full screen from its controls, back to its container on back. */
    @Test
    public void anInlineVideoOnTheHomeScreenGoesFullScreenAndBackOnBack() {
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<MainActivity> main = Launch.toHome();
        MainActivity home = main.get();
        // A 300 px high frame added to the content view acts as the container that the inline
        // player fills.
        FrameLayout row = new FrameLayout(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // The video starts at a 5000 ms offset, which the position check below confirms.
        PlayerUtils.getInstance().playVideo(home, row, server.url("/files/video/9003.mp4"), 5000);
        Waits.until(() -> PlayerUtils.getInstance().isPlaying());
        FullVideoView inline = (FullVideoView) row.getChildAt(0);
        assertTrue(inline.videoView.getCurrentPosition() >= 5000);

        inline.findViewById(Res.getWidgetID("tv_full")).performClick();
        assertEquals(android.R.id.content, ((View) inline.getParent()).getId());
        // Switches to landscape qualifiers and applies the configuration change before back is
        // pressed.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange();
        // Back leaves full screen and returns the player to its row without finishing the home
        // screen.
        home.onBackPressed();
        assertFalse(inline.controller.isFullScreen);
        assertEquals(row, inline.getParent());
        assertFalse(home.isFinishing());

        PlayerUtils.getInstance().pausePlay(home);
        assertFalse(PlayerUtils.getInstance().isPlaying());
        PlayerUtils.getInstance().resumePlay(home);
        Waits.until(() -> PlayerUtils.getInstance().isPlaying());
        // Release removes the player view from the row.
        PlayerUtils.getInstance().release();
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void aVideoWithoutLikesOrCommentsRefusesThemAndOfflineReloads() {
        // Starts offline, so the no-network panel shows and the first reload only shows a toast.
        network(-1);
        Activity activity = open("9004").get();
        assertEquals(View.VISIBLE, view(activity, "ll_no_net").getVisibility());
        view(activity, "tv_reload").performClick();
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_WIFI);
        view(activity, "tv_reload").performClick();
        Waits.until(() -> "Harbour at night".equals(text(activity, "tv_title")));
        assertEquals(View.GONE, view(activity, "ll_no_net").getVisibility());
        // Item 9004 has neither a summary nor recommendations, so both sections stay hidden.
        assertEquals(View.GONE, view(activity, "rl_summary").getVisibility());
        assertEquals(View.GONE, view(activity, "gridview").getVisibility());

        // Both the like button and the comment box answer with a refusal toast.
        view(activity, "prisedbtn").performClick();
        assertEquals(Res.getString("notopen1"), ShadowToast.getTextOfLatestToast());
        view(activity, "reply_edittext").performClick();
        assertEquals("当前内容不支持评论", ShadowToast.getTextOfLatestToast());
    }
}
