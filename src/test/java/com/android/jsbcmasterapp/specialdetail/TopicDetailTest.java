/*
 * Exercises the topic page against the local backend. Topic 800 is either routed as an articleType
 * 4 list item into DetailActivity or opened directly as TopicDetailActivity. The tests read its
 * header, channel chips and the RecyclerView rows built from the backend's channels. Helpers wait
 * for the adapter and build single rows off-screen through it. Another helper polls image views
 * until the loaded picture has the expected colour, which needs the native graphics mode so
 * bitmaps hold real pixels. Further tests cover the offline and unknown-topic empty views, the
 * channel page and its paging, row taps, sharing, and leaving a video's full screen with back.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.DetailActivity;
import com.android.jsbcmasterapp.newsdetail.NewsDetailActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.view.MultipleTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicDetailTest {
    /**
     * One server serves the whole class; it is started before the first test and stopped after the
     * last.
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

    @Before
    public void setUp() {
        // Runs before each test, so the app's configuration is parsed before any page is built.
        SystemBiz.getInstance().parseConfig(RuntimeEnvironment.getApplication());
    }

    /** The topic as a list item routes it: a topic article, in the route's host activity. */
    private static ActivityController<DetailActivity> routed(long id) {
        // TypeUtils.getBean(4) picks the class for articleType 4, and the assertion checks that it
        // is TopicDetailBean, so the routing under test is that type's Route.
        NewsListBean bean = (NewsListBean) new Gson().fromJson("{\"globalId\":" + id + ",\"articleType\":4}", TypeUtils.getBean(4));
        assertTrue(bean instanceof TopicDetailBean);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        bean.Route(from, bean);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can drive configuration
        // changes on it.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    private static TopicDetailActivity opened(String id) {
        // The direct entry passes the id under globalId_string, the same key the chips and the
        // more row pass on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("globalId_string", id);
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    private static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(Res.getWidgetID(id));
    }

    /** The list once the topic has come: its header, then the channels' rows. */
    private static RecyclerView loaded(Activity activity) {
        RecyclerView list = view(activity, "listview");
        // The adapter is set only once the topic has loaded, so a non-null adapter marks the end
        // of loading.
        Waits.until(() -> list.getAdapter() != null);
        return list;
    }

    /** Row p of the topic's list (after the header), made and bound by the list's adapter. */
    private static View row(RecyclerView list, int p) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Position p + 1 skips the header at adapter position 0; the holder is created and bound
        // directly, so the row need not be on screen and is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p + 1));
        adapter.bindViewHolder(holder, p + 1);
        return holder.itemView;
    }

    private static String text(View parent, String id) {
        return ((TextView) parent.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    /** Waits until the image view shows a picture of this colour (as 16-bit colour keeps it). */
    private static void showsColour(ImageView image, int rgb) {
        Waits.until(() -> {
            if (!(image.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            // Only the top-left pixel is sampled, so each test picture is expected to be a single
            // colour.
            int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
            // Shifts 0, 8 and 16 compare blue, green and red, and alpha is ignored. The tolerance
            // of 8 covers 16-bit colour, which keeps 5 bits of red and blue and 6 of green: red
            // 0x2E (46) kept in 5 bits comes back as 40 or 41, within 8.
            for (int shift = 0; shift < 24; shift += 8) {
                if (Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * RGB colours the pictures must show: PHOTO and PHOTO2 in article rows, COVER in the topic
     * header.
     */
    private static final int PHOTO = 0x2E8B57, PHOTO2 = 0xD8A01E, COVER = 0x3A7BD5;

    @Test
    public void aRoutedTopicShowsCoverSummaryChipsAndFiveArticlesPerChannel() {
        Activity activity = routed(800).get();
        RecyclerView list = loaded(activity);
        assertEquals("Metro line 5", text(activity.getWindow().getDecorView(), "title_tv"));
        assertEquals("Everything about the new line from the east bank to the airport.",
                text(activity.getWindow().getDecorView(), "dec_textview"));
        showsColour(view(activity, "news_img"), COVER);
        MultipleTextView chips = view(activity, "topic_titles");
        assertEquals(3, chips.getChildCount()); // the channel without articles is left out
        assertEquals("要闻", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("便民服务", ((TextView) chips.getChildAt(1)).getText().toString());
        // header; 要闻: title, five of its twelve articles, "more"; 便民服务: title, its three items; 视听: title, two
        assertEquals(1 + 7 + 4 + 3, list.getAdapter().getItemCount());
        assertEquals("要闻", text(row(list, 0), "tv_title"));
        assertEquals("Route map of the new metro line", text(row(list, 1), "tv_title"));
        // Row 5 is the fifth article, directly above the more row, so its divider is hidden.
        View beforeMore = row(list, 5);
        assertEquals("Bus links to the stations", text(beforeMore, "tv_title"));
        assertEquals(View.GONE, beforeMore.findViewById(Res.getWidgetID("list_divider")).getVisibility());
        // Row 6 is the more row for 要闻, which has twelve articles of which five are shown.
        assertEquals("查看更多", text(row(list, 6), "morenews_tv"));
        assertEquals("便民服务", text(row(list, 7), "tv_title"));
    }

    @Test
    public void tappingAChipOpensItsChannelsArticles() {
        Activity activity = opened("800");
        loaded(activity);
        MultipleTextView chips = view(activity, "topic_titles");
        // Chip 1 is the second channel with articles, 便民服务, whose channel id is 802.
        chips.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicAllNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("800", intent.getStringExtra("globalId_string"));
        assertEquals("802", intent.getStringExtra("channelid"));
        assertEquals("便民服务", intent.getStringExtra("title"));
    }

    @Test
    public void withoutNetworkTheEmptyViewShowsAndReloadLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the page see no connection; the saved info is put back
        // before reloading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TopicDetailActivity activity = opened("800");
        ViewGroup empty = view(activity, "empty_view");
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Child 0 of the empty view holds the message, and child 1 is the reload control tapped
        // below.
        assertEquals(Res.getString("net_warning"), ((TextView) empty.getChildAt(0)).getText().toString());
        RecyclerView list = view(activity, "listview");
        // While offline the list is left without an adapter.
        assertEquals(null, list.getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        empty.getChildAt(1).performClick();
        loaded(activity);
        assertEquals(View.GONE, empty.getVisibility());
        // 15 rows, the same as the routed page: 1 + 7 + 4 + 3.
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void anUnknownTopicShowsNoData() {
        TopicDetailActivity activity = opened("999");
        ViewGroup empty = view(activity, "empty_view");
        Waits.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(Res.getString("data_warning"), ((TextView) empty.getChildAt(0)).getText().toString());
        // For a topic with no data the reload control is hidden, unlike in the offline case.
        assertEquals(View.GONE, empty.getChildAt(1).getVisibility());
    }

    @Test
    public void theMoreRowOpensTheChannelWhichPagesItsArticles() {
        Activity activity = opened("800");
        // Row 6 is the more row of the first channel, 要闻, so the channel id passed on is 801.
        View more = row(loaded(activity), 6);
        more.findViewById(Res.getWidgetID("morenews_tv")).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("801", intent.getStringExtra("channelid"));

        TopicAllNewsActivity all = Robolectric.buildActivity(TopicAllNewsActivity.class, intent).setup().get();
        assertEquals("要闻", text(all.getWindow().getDecorView(), "tv_title"));
        RecyclerView list = view(all, "xRecyclerView");
        // refresh header, the first page of ten, footer
        Waits.until(() -> list.getAdapter().getItemCount() == 12 && list.getChildCount() > 1);
        // Cleared so that the check below only sees requests made because of the scroll.
        server.requests.clear();
        // Scrolling far past the end brings the footer into view, which asks for the next page.
        list.scrollBy(0, 100_000);
        // 14 means two more articles arrived, bringing 要闻 up to its twelve.
        Waits.until(() -> list.getAdapter().getItemCount() == 14);
        assertTrue(server.requests.contains("GET /api/topic/news"));
        Waits.until(() -> list.getChildCount() > 1);
        list.scrollBy(0, 100_000);
        // Position 12 is the twelfth article, the last of the second page; it must be laid out
        // before its holder exists.
        Waits.until(() -> list.findViewHolderForAdapterPosition(12) != null);
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(12);
        assertEquals("What comes next: line 6", text(last.itemView, "tv_title"));
    }

    @Test
    public void eachRowShowsItsItemAndATapOpensIt() {
        Activity activity = opened("800");
        RecyclerView list = loaded(activity);

        View left = row(list, 1); // one picture, showType 11: at the left
        ImageView leftImage = left.findViewById(Res.getWidgetID("iv_image"));
        // Index 1 in its parent puts the picture at the left; the right-hand variant below has it
        // at index 2.
        assertEquals(1, ((ViewGroup) leftImage.getParent()).indexOfChild(leftImage));
        assertEquals("City desk", text(left, "tv_from"));
        showsColour(leftImage, PHOTO);
        View plain = row(list, 2);
        assertEquals("Stations open on opening day", text(plain, "tv_title"));
        // A row without a picture has no iv_image view at all.
        assertEquals(null, plain.findViewById(Res.getWidgetID("iv_image")));
        View three = row(list, 3);
        showsColour((ImageView) three.findViewById(Res.getWidgetID("iv_image1")), PHOTO2);
        showsColour((ImageView) three.findViewById(Res.getWidgetID("iv_image2")), PHOTO);
        View right = row(list, 10); // showType 12: the picture at the right
        ImageView rightImage = right.findViewById(Res.getWidgetID("iv_image"));
        assertEquals(2, ((ViewGroup) rightImage.getParent()).indexOfChild(rightImage));

        left.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // Tapping the left-picture row opens the article in NewsDetailActivity with its id, 8101.
        assertEquals("8101", article.getStringExtra("id"));

        View even = row(list, 8); // a public-service grid: five services and an empty cell
        assertEquals("办事大厅", text(even, "tv_nodeName"));
        GridView grid = even.findViewById(Res.getWidgetID("gridView"));
        // Five services plus one empty cell; cell 5 is the one with a blank title.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Passports", text(grid.getAdapter().getView(3, null, grid), "tv_title"));
        assertEquals("", text(grid.getAdapter().getView(5, null, grid), "tv_title"));
        // A grid cell opens its service's share address in WebJSActivity.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent cell = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), cell.getComponent().getClassName());
        assertEquals(server.url("/share/8212"), cell.getStringExtra("url"));

        View threeSlots = row(list, 9); // one large, two small, the rest in the grid
        assertEquals("Hospitals", text(threeSlots, "tv_left_title"));
        assertEquals("Weather online", text(threeSlots, "tv_right_down_content"));
        GridView rest = threeSlots.findViewById(Res.getWidgetID("gridView"));
        assertEquals(2, rest.getAdapter().getCount());
        assertEquals("Parking", text(rest.getAdapter().getView(1, null, rest), "tv_title"));
        threeSlots.findViewById(Res.getWidgetID("rl_right_up")).performClick();
        // The right-upper slot opens its item with 8222 as globalId_string.
        assertEquals("8222", shadowOf(activity).getNextStartedActivity().getStringExtra("globalId_string"));
    }

    @Test
    public void shareOffersTheTopicsShareData() {
        Activity activity = routed(800).get();
        loaded(activity);
        view(activity, "share_btn").performClick();
        // The share button shows a ShareDialog, whose fields are then read directly.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("Metro line 5", share.title);
        assertEquals("Everything about the new line from the east bank to the airport.", share.summary);
        assertEquals(server.url("/files/photo.png"), share.image);
        assertEquals(server.url("/share/topic/800"), share.link);
        assertEquals("City desk", share.docFrom);
        assertArrayEquals(new int[]{6, 7}, share.filterPlatform);
    }

    @Test
    public void backFromTheTvCardsFullScreenLeavesFullScreenThenThePage() {
        // The TV card plays through a shadowed MediaPlayer, so its sources get a one-minute
        // duration and are ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<DetailActivity> controller = routed(800);
        Activity activity = controller.get();
        RecyclerView list = loaded(activity);
        // Adapter position 13 is the first item of 视听, the TV card; scrolling there lays it out so
        // that its holder exists.
        list.scrollToPosition(13);
        Waits.until(() -> list.findViewHolderForAdapterPosition(13) != null);
        View card = list.findViewHolderForAdapterPosition(13).itemView;
        card.findViewById(Res.getWidgetID("iv_play")).performClick();
        card.findViewById(Res.getWidgetID("tv_keep_play")).performClick(); // on a mobile network it asks first
        View video = card.findViewById(Res.getWidgetID("videoview"));
        video.findViewById(Res.getWidgetID("tv_full")).performClick();
        // Full screen requests landscape; the test then turns the device itself with qualifiers
        // and a configuration change.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land"); // the phone turns
        controller.configurationChange();
        // Getting the same instance after the change shows that the activity handles the rotation
        // itself rather than being recreated.
        assertSame(activity, controller.get());

        // The first back only leaves full screen: the video view returns to the card's
        // video_layout and portrait is requested.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertSame(card.findViewById(Res.getWidgetID("video_layout")), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Once full screen is left, back finishes the page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Opened directly with no video playing, TopicDetailActivity finishes on the first back.
        TopicDetailActivity portrait = opened("800");
        loaded(portrait);
        portrait.onBackPressed();
        assertTrue(portrait.isFinishing());
    }
}
