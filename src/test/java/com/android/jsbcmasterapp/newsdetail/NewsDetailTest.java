/*
 * Robolectric tests of the article screen opened by a NewsListBean route with articleType 1. Every
 * test gets a new BackendServer, and the user is reset to a guest, because likes and favourites
 * change server state. open routes from the home activity and builds whichever of
 * NewsDetailActivity or DetailActivity the intent names. Small helpers fetch the NewsDetailAssist,
 * text views, and the platform WebView behind X5WebView. The article loads asynchronously, so
 * tests wait for its title before touching the page, then check the body, the failure state,
 * related lists, likes, favourites, sharing, the login prompt, the publisher link, read-aloud and
 * the share-style layout.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.DetailActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.newsdetail.adapter.RelatedRecommendAdapter;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailAssist;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * Started in setUp and stopped in tearDown for each test, so each test sees the seeded state
     * unchanged.
     */
    private BackendServer server;
    private Activity main;

    /** Tests change likes and favourites: each gets the seed's state anew. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Clearing the static user makes every test start as a guest; tests that need a user call
        // Launch.loginAsReader themselves.
        MyApplication.userInfoBean = null;
        main = Launch.toHome().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen a news article's route (articleType 1) opens from the home screen, shown. */
    private BaseCompatActivity open(long id) {
        NewsListBean bean = new NewsListBean();
        bean.articleType = 1;
        bean.globalId = id;
        bean.Route(main, bean);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The route may target either activity, so the intent's class name picks the one to build.
        Class<? extends BaseCompatActivity> screen = NewsDetailActivity.class.getName().equals(intent.getComponent().getClassName())
                ? NewsDetailActivity.class : DetailActivity.class;
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static NewsDetailAssist assist(BaseCompatActivity activity) {
        // Works only when baseFragment is a NewsDetailFragment or a subclass of it; anything else
        // throws ClassCastException.
        return ((NewsDetailFragment) activity.baseFragment).assist;
    }

    private static TextView text(Activity activity, String id) {
        return activity.findViewById(Res.getWidgetID(id));
    }

    private static void waitForTitle(Activity activity, String title) {
        Waits.until(() -> title.equals(text(activity, "tv_news_title").getText().toString()));
    }

    private static WebView engine(BaseCompatActivity activity) {
        // The shadow of this underlying WebView records what the page loaded, such as the HTML
        // body and the javascript: URLs.
        return (WebView) ((X5WebView) activity.findViewById(Res.getWidgetID("webview"))).getView();
    }

    @Test
    public void routeOpensTheArticleWithTitleSourceTimeAndBody() {
        BaseCompatActivity activity = open(4001);
        assertTrue(activity instanceof NewsDetailActivity);
        assertTrue(activity.baseFragment instanceof NewsDetailFragment);
        waitForTitle(activity, "River bridge reopens");
        assertEquals("City Daily", text(activity, "tv_news_from").getText().toString());
        assertEquals("30分钟前", text(activity, "tv_news_time").getText().toString());
        assertEquals("0", text(activity, "tv_comment_count").getText().toString());
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(engine(activity)).getLastLoadDataWithBaseURL();
        // The body is loaded as HTML with Urls.SERVER as its base URL, so relative links in it
        // resolve against the server.
        assertEquals(Urls.SERVER, loaded.baseUrl);
        assertTrue(loaded.data.contains("opened to traffic this morning after two years of repairs"));
        assertEquals(View.GONE, activity.findViewById(Res.getWidgetID("empty_view")).getVisibility());
    }

    @Test
    public void anIdThatIsNoNumberOrNoArticleShowsTheFailureState() {
        for (String id : new String[]{"abc", "4999"}) {
            // Builds the screen directly from a string id: "abc" is not a number, and "4999" is
            // not an article on the server. Both must end in the empty view with the load-failure
            // text.
            Intent intent = new Intent(main, NewsDetailActivity.class).putExtra("globalId_string", id);
            Activity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
            View empty = activity.findViewById(Res.getWidgetID("empty_view"));
            Waits.until(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(Res.getWidgetID("scroll_view")).getVisibility());
            // The empty view's first child is the label that carries the failure message.
            assertEquals(activity.getString(Res.getStringID("news_load_fail")), ((TextView) ((ViewGroup) empty).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void relatedArticlesListUnderTheArticleAndOpenOnTap() {
        BaseCompatActivity activity = open(4001);
        ViewGroup related = activity.findViewById(Res.getWidgetID("gridview_related"));
        // For article 4001 the server supplies two related articles and one ad item; the test
        // waits for the rows to be laid out.
        Waits.until(() -> related.getChildCount() == 2);
        View row = related.getChildAt(0);
        assertEquals("Night buses added", ((TextView) row.findViewById(Res.getWidgetID("news_title"))).getText().toString());
        assertEquals("Metro News", ((TextView) row.findViewById(Res.getWidgetID("comefrom"))).getText().toString());
        ViewGroup ads = activity.findViewById(Res.getWidgetID("gridview_ads"));
        Waits.until(() -> ads.getChildCount() == 1);
        assertEquals("New metro line opens", ((TextView) ads.getChildAt(0).findViewById(Res.getWidgetID("news_title"))).getText().toString());
        // The row reused for an article without a picture shows the default one, not the last.
        ImageView image = row.findViewById(Res.getWidgetID("news_image"));
        // Waits until the first row holds a drawable that is not a plain BitmapDrawable, then
        // keeps that drawable to compare against.
        Waits.until(() -> image.getDrawable() != null && !(image.getDrawable() instanceof BitmapDrawable));
        Drawable picture = image.getDrawable();
        RelatedRecommendAdapter adapter = (RelatedRecommendAdapter) ((AdapterView<?>) related).getAdapter();
        // Removing the second article's thumbnails and binding it into the same row checks that
        // the reused row gets a different drawable, not the first article's picture.
        adapter.recommendArticles.get(1).thumbnailsJson = null;
        adapter.getView(1, row, related);
        Waits.until(() -> image.getDrawable() != null && image.getDrawable() != picture);
        // Binding position 0 again restores the row, so the click below opens the first related
        // article, id 4002.
        adapter.getView(0, row, related);

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4002", opened.getStringExtra("globalId_string"));
        // Building the opened screen checks that the id passed in the intent really loads that
        // article.
        waitForTitle(Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get(), "Night buses added");
    }

    @Test
    public void likeAndFavouriteChangeOnTheServerAndOnScreenAndShareOpensTheSheet() {
        // Logs in the reader, whose id 10001 is the one expected in the server's like and
        // favourite state below.
        Launch.loginAsReader();
        BaseCompatActivity activity = open(4001);
        waitForTitle(activity, "River bridge reopens");
        TextView like = text(activity, "tv_like");
        TextView favourite = text(activity, "tv_favourite");
        assertEquals("0", like.getText().toString());
        like.performClick();
        Waits.until(() -> "1".equals(like.getText().toString()));
        // The server keeps each item's likes as a set of user ids, so one click gives a set with
        // exactly this user.
        assertEquals(Collections.singleton("10001"), server.state.itemLikes.get("4001"));

        favourite.performClick();
        // The favourite button toggles: the first click stores a favourite and switches the label,
        // and the second click removes it and switches the label back.
        Waits.until(() -> "已收藏".equals(favourite.getText().toString()));
        assertNotNull(server.state.favourite("10001", "4001"));
        favourite.performClick();
        Waits.until(() -> "收藏".equals(favourite.getText().toString()));
        assertNull(server.state.favourite("10001", "4001"));

        activity.baseFragment.image_share.performClick();
        // The share button shows a ShareDialog whose title, summary, image and link all come from
        // the loaded article.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("River bridge reopens", share.title);
        assertEquals("The old bridge carries traffic again after two years.", share.summary);
        assertEquals(server.url("/files/photo.png"), share.image);
        assertEquals(server.url("/share/4001"), share.link);
    }

    @Test
    public void aGuestIsAskedToLogInToKeepAFavourite() {
        BaseCompatActivity activity = open(4001);
        waitForTitle(activity, "River bridge reopens");
        text(activity, "tv_favourite").performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is started for a result with REQUEST_LOGIN, and nothing is stored on the server
        // while the user is a guest.
        assertEquals(NewsDetailAssist.REQUEST_LOGIN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(server.state.favourites.isEmpty());
    }

    @Test
    public void thePublisherLinkOpensThePublisherPage() {
        BaseCompatActivity activity = open(4001);
        waitForTitle(activity, "River bridge reopens");
        // Calls the JavaScript bridge method directly, standing in for the page script's call.
        assist(activity).webJsAssist.jumpPublish();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity", opened.getComponent().getClassName());
        assertEquals("601", opened.getStringExtra("extraId"));
    }

    @Test
    public void readAloudSpeaksTheArticleAndTheFloatViewControlsIt() throws Exception {
        // Reads the private tts field of the BDSynthUtils singleton before the screen opens, so
        // its shadow can report what was spoken and whether speech stopped.
        ShadowTextToSpeech tts = shadowOf((android.speech.tts.TextToSpeech) ReflectionHelpers.getField(BDSynthUtils.getInstance(), "tts"));
        BaseCompatActivity activity = open(4001);
        waitForTitle(activity, "River bridge reopens");
        text(activity, "tv_read").performClick();
        // Tapping read makes the page run parseWebText through JavaScript; the test then plays the
        // page's part by passing JSON with the text to the bridge.
        Waits.until(() -> "javascript:parseWebText('',{})".equals(shadowOf(engine(activity)).getLastLoadedUrl()));
        String article = "The old river bridge opened to traffic this morning after two years of repairs.";
        assist(activity).webJsAssist.parseWebText(new JSONObject().put("text", article).toString());
        assertEquals(article, tts.getLastSpokenText());
        View floatView = activity.findViewById(R.id.news_read_play_float_view);
        ImageView cover = floatView.findViewById(Res.getWidgetID("read_cover"));
        TextView play = floatView.findViewById(Res.getWidgetID("read_play"));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, at most 50, until the play label switches to its
        // playing text, without draining the whole queue.
        for (int i = 0; i < 50 && !"暂停".equals(play.getText().toString()); i++) {
            looper.runOneTask();
        }
        // Clicking while speech is playing stops the speech and puts the label back to its play
        // text.
        play.performClick();
        assertTrue(tts.isStopped());
        assertEquals("播放", play.getText().toString());
        floatView.findViewById(Res.getWidgetID("read_close")).performClick();
        // idle runs the posted removal, after which the float view is no longer in the activity.
        looper.idle();
        assertNull(activity.findViewById(R.id.news_read_play_float_view));
        // the float view shows the article's cover
        Waits.until(() -> cover.getDrawable() != null);
    }

    @Test
    public void theShareStyleShowsTheSameArticleWithItsShareBar() {
        // Mapping articleType 1 to NewsDetailNewShareFragment makes the route build the
        // share-style fragment instead.
        ModuleConfig.classNames.put(1, NewsDetailNewShareFragment.class.getName());
        BaseCompatActivity activity = open(4001);
        assertTrue(activity.baseFragment instanceof NewsDetailNewShareFragment);
        waitForTitle(activity, "River bridge reopens");
        assertEquals("City Daily", text(activity, "tv_news_from").getText().toString());
        ViewGroup shareBar = activity.findViewById(Res.getWidgetID("layout_share_bar"));
        shareBar.findViewById(Res.getWidgetID("share_item0")).performClick();
        // The first share item starts a chooser, which carries the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("River bridge reopens", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with the article's share link, so the link can be matched without
        // matching the text before it.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url("/share/4001")));
    }
}
