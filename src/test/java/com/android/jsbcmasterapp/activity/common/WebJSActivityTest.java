/*
 * Robolectric tests of WebJSActivity, which shows a page in an X5WebFragment or, with WEB_TYPE_O,
 * a WebFragment, against one BackendServer started for the whole class. Each test builds the
 * activity from an intent: a url extra, an article routed through NewsListBean.Route, or a link
 * followed from the home tab. It then reaches the engine WebView and drives it through its shadow:
 * the loaded URL, the WebViewClient and WebChromeClient callbacks, the history and the evaluated
 * JavaScript. Addresses come from server.url, so they match what the app was sent.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.fragment.WebFragment;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.activity.fragment.X5WebFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.navitems.NodesFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJSActivityTest {
    /**
     * Shared by all tests: server.url gives its absolute addresses and server.state holds what the
     * app sent.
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

    /** What the app's start reads first (SplashActivity). */
    @Before
    public void setUp() {
        // No SplashActivity runs in these tests, so this is what fills ModuleConfig.moduleBean
        // before each activity is built.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(RuntimeEnvironment.getApplication());
    }

    /** The engine's view inside the page's X5 web view (the system WebView here). */
    static WebView engine(Fragment page) {
        X5WebView x5 = page.getView().findViewById(Res.getWidgetID("webview"));
        return (WebView) x5.getView();
    }

    /** WebJSActivity as the route of a link article (articleType 6) with this id opens it. */
    private static ActivityController<WebJSActivity> routed(long id) {
        NewsListBean bean = new NewsListBean();
        bean.articleType = 6;
        bean.globalId = id;
        // A plain Activity as the sender, so the intent Route starts can be taken from its shadow
        // and replayed into WebJSActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        bean.Route(from, bean);
        return Robolectric.buildActivity(WebJSActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static ActivityController<WebJSActivity> byUrl(String path) {
        // Only the url extra, with no WEB_TYPE, so the activity builds its X5 page, as the casts
        // in the tests expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebJSActivity.class).putExtra("url", server.url(path));
        return Robolectric.buildActivity(WebJSActivity.class, intent).setup();
    }

    @Test
    public void urlShowsThePageWithItsTitleAndNoShare() {
        WebJSActivity activity = byUrl("/h5/info/agreement/index.html").get();
        X5WebFragment page = (X5WebFragment) activity.baseFragment;
        WebView engine = engine(page);
        assertEquals(server.url("/h5/info/agreement/index.html"), shadowOf(engine).getLastLoadedUrl());
        // A page opened by url alone hides the share icon but keeps its space (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, page.image_share.getVisibility());
        // Calls the chrome client as the engine would once the page's title arrives.
        shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "User agreement");
        assertEquals("User agreement", page.tv_title.getText().toString());
    }

    @Test
    public void articleIdFetchesItsLinkAndSharesIt() {
        WebJSActivity activity = routed(3001).get();
        X5WebFragment page = (X5WebFragment) activity.baseFragment;
        // The article id alone starts the load; waiting for the article's URL shows that the link
        // was fetched from the server first.
        Waits.until(() -> server.url("/h5/article/3001.html").equals(shadowOf(engine(page)).getLastLoadedUrl()));
        page.image_share.performClick();
        // The click shows a ShareDialog as the latest dialog, its fields holding the article's
        // data from the server.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("New metro line opens", share.title);
        assertEquals("Line 5 links the east bank with the airport.", share.summary);
        assertEquals(server.url("/files/photo.png"), share.image);
        assertEquals(server.url("/share/3001"), share.link);
    }

    @Test
    public void systemWebViewTypeShowsThePageAndInjectsTheBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebJSActivity.class)
                .putExtra("url", server.url("/h5/article/2001.html")).putExtra(WebJSActivity.WEB_TYPE, WebJSActivity.WEB_TYPE_O);
        WebJSActivity activity = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
        // WEB_TYPE_O gives a WebFragment whose webview is a plain WebView, so no unwrapping
        // through engine().
        WebFragment page = (WebFragment) activity.baseFragment;
        WebView webview = page.getView().findViewById(Res.getWidgetID("webview"));
        assertEquals(server.url("/h5/article/2001.html"), shadowOf(webview).getLastLoadedUrl());
        // Here the share button is GONE, unlike the X5 page's INVISIBLE icon.
        assertEquals(View.GONE, page.share_btn.getVisibility());
        shadowOf(webview).getWebViewClient().onPageStarted(webview, server.url("/h5/article/2001.html"), null);
        // On page start the fragment evaluates the whole asset jsbc.js, so the last evaluated
        // script equals the file.
        assertEquals(Utils.readFile(activity, "jsbc.js"), shadowOf(webview).getLastEvaluatedJavascript());
    }

    /** In both web views: the page's file chooser, cancelled, is answered with nothing, so the next one opens. */
    @Test
    public void aCancelledFileChooserIsAnswered() {
        // Both engines' chrome clients go through the same steps.
        for (int type : new int[]{WebJSActivity.WEB_TYPE_O, WebJSActivity.WEB_TYPE_X5}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebJSActivity.class)
                    .putExtra("url", server.url("/h5/article/2001.html")).putExtra(WebJSActivity.WEB_TYPE, type);
            WebJSActivity activity = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
            WebView engine = type == WebJSActivity.WEB_TYPE_O
                    ? activity.baseFragment.getView().findViewById(Res.getWidgetID("webview")) : engine(activity.baseFragment);
            List<Uri[]> answers = new ArrayList<>();
            // true means the client kept the callback; answers::add is the ValueCallback it
            // answers through.
            assertTrue(shadowOf(engine).getWebChromeClient().onShowFileChooser(engine, answers::add, null));
            // The client must have started an activity for result; this replays a CANCELED result
            // with no data to it.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertEquals(1, answers.size());
            // A single answer that is null, not an empty array.
            assertNull(answers.get(0));
        }
    }

    @Test
    public void aLinkInAHomeTabOpensWebJSActivity() {
        MainActivity main = Launch.toHome().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        // The home tab's content is a NodesFragment, the first child of the fragment in
        // home_content.
        NodesFragment nodes = (NodesFragment) home.getChildFragmentManager().getFragments().get(0);
        // Polled, as the tab's X5 page may not exist or have a view yet.
        Waits.until(() -> x5Page(nodes) != null);
        X5WebFragment page = x5Page(nodes);
        // Inside a tab the page's own title bar is hidden.
        assertEquals(View.GONE, page.linear_bar.getVisibility());
        WebView engine = engine(page);
        // The tab's page must first load its own article before a link can be followed.
        Waits.until(() -> server.url("/h5/article/1001.html").equals(shadowOf(engine).getLastLoadedUrl()));

        // In a tab a link is taken over (true) and opened in a new WebJSActivity, its address
        // passed as the url extra.
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, server.url("/h5/article/3001.html")));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url("/h5/article/3001.html"), opened.getStringExtra("url"));
    }

    private static X5WebFragment x5Page(NodesFragment nodes) {
        for (Fragment f : nodes.getChildFragmentManager().getFragments()) {
            // Only fragments with a created view count, as engine() reads from getView().
            if (f instanceof X5WebFragment && f.getView() != null) {
                return (X5WebFragment) f;
            }
        }
        return null;
    }

    @Test
    public void inWebJSActivityLinksStayInPlaceAndBackWalksTheHistory() {
        WebJSActivity activity = byUrl("/h5/article/1001.html").get();
        WebView engine = engine(activity.baseFragment);
        // Inside WebJSActivity the same kind of link returns false, so the engine loads it in
        // place and no activity starts.
        assertFalse(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, server.url("/h5/article/3001.html")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two history entries let the engine go back, so the first back press calls goBack instead
        // of finishing.
        shadowOf(engine).pushEntryToHistory(server.url("/h5/article/1001.html"));
        shadowOf(engine).pushEntryToHistory(server.url("/h5/article/3001.html"));
        activity.onBackPressed();
        assertEquals(1, shadowOf(engine).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After the one goBack no earlier entry is left, so this back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheEmptyViewShowsAndNothingLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fragment's network check finds none.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebJSActivity activity = byUrl("/h5/article/1001.html").get();
        // The empty view shows, and loadUrl is never called, so no URL was recorded.
        assertEquals(View.VISIBLE, activity.baseFragment.getView().findViewById(Res.getWidgetID("empty_view")).getVisibility());
        assertNull(shadowOf(engine(activity.baseFragment)).getLastLoadedUrl());
    }

    @Test
    public void anAlertAsksAndAnswersThePage() {
        WebJSActivity activity = byUrl("/h5/article/1001.html").get();
        WebView engine = engine(activity.baseFragment);
        // Index 0 is the cancel round and 1 the ok round; each JsResult writes its outcome into
        // its own slot.
        boolean[] confirmed = new boolean[2];
        for (int i = 0; i < 2; i++) {
            final int button = i;
            // The receiver runs when the dialog confirms or cancels the result, and getResult is
            // then true or false.
            JsResult result = new JsResult(r -> confirmed[button] = r.getResult());
            // true: the client handles the alert with its own dialog, not the engine's.
            assertTrue(shadowOf(engine).getWebChromeClient().onJsAlert(engine, server.url("/h5/article/1001.html"), "Saved", result));
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof InfoPromptDialog);
            // The page's message is shown as the prompt text.
            assertEquals("Saved", ((TextView) prompt.findViewById(Res.getWidgetID("prompt_text"))).getText().toString());
            prompt.findViewById(Res.getWidgetID(button == 1 ? "ok_btn" : "cancel_btn")).performClick();
            // Either button closes the prompt.
            assertFalse(prompt.isShowing());
        }
        // Cancel gives the page false and ok gives it true.
        assertFalse(confirmed[0]);
        assertTrue(confirmed[1]);
    }

    @Test
    public void leavingAnArticleRecordsItInTheHistory() {
        ActivityController<WebJSActivity> controller = routed(3001);
        X5WebFragment page = (X5WebFragment) controller.get().baseFragment;
        // The record needs the article loaded; waiting for any loaded URL is enough.
        Waits.until(() -> shadowOf(engine(page)).getLastLoadedUrl() != null);
        // Leaving runs pause, stop and destroy; the record reaches the server only after these.
        controller.pause().stop().destroy();
        // The uid the app saved in its preferences, or null; the server's history is kept by it.
        String uid = Utils.obtainData(controller.get(), "uid", null);
        // The record comes from a background request, so the server's state is polled.
        Waits.until(() -> history(uid) != null && !history(uid).isEmpty());
        assertEquals(1, history(uid).size());
        // Exactly one entry, its globalId the string 3001, though the bean held a long.
        assertEquals("3001", history(uid).get(0).get("globalId"));
    }

    private static List<Map<String, Object>> history(String uid) {
        // server.state is written by the server's threads; reading under its lock sees whole
        // updates. Returns null while the uid has no entry.
        synchronized (server.state) {
            return server.state.history.get(uid);
        }
    }
}
