/*
 * Checks the ways into the publisher page LocalMatrixDetailActivity: from an article's JavaScript
 * bridge, from a launcher shortcut that passes through the splash screen and home, and with an
 * unknown publisher id. One backend server serves the whole class, with its app version code set
 * to 1. Launch.trapExit and releaseExit bracket every test. open() builds the page from whatever
 * intent the previous screen started and waits until its article list shows.
 */
package com.android.jsbcmasterapp.subscription;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.moduleconfig.SplashActivity;
import com.android.jsbcmasterapp.newsdetail.NewsDetailActivity;
import com.android.jsbcmasterapp.newsdetail.NewsDetailFragment;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalMatrixDetailTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        server.state.appVersion.versionCode = 1;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Launch.trapExit();
    }

    @After
    public void tearDown() {
        Launch.releaseExit();
    }

    /** The publisher page opened with this intent, once its articles have come. */
    private static LocalMatrixDetailActivity open(Intent intent) {
        // Fails early if the previous screen started something other than the publisher page.
        assertEquals(LocalMatrixDetailActivity.class.getName(), intent.getComponent().getClassName());
        LocalMatrixDetailActivity page = Robolectric.buildActivity(LocalMatrixDetailActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(Res.getWidgetID("rv_articles"));
        // The page counts as loaded once rv_articles shows two rows; child 1 is tapped later as an
        // article.
        Waits.until(() -> list.getChildCount() == 2);
        return page;
    }

    @Test
    public void theArticlesPublisherLinkOpensItsPageWhoseArticlesOpen() {
        MainActivity main = Launch.toHome().get();
        NewsListBean bean = new NewsListBean();
        bean.articleType = 1;
        bean.globalId = 4001;
        bean.Route(main, bean);
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        NewsDetailFragment fragment = (NewsDetailFragment) article.baseFragment;
        // jumpPublish is called only once the bridge exists and holds a publisher, both of which
        // are filled in asynchronously after the article loads.
        Waits.until(() -> fragment.assist.webJsAssist != null && fragment.assist.webJsAssist.publisher != null);
        fragment.assist.webJsAssist.jumpPublish();

        LocalMatrixDetailActivity page = open(shadowOf(article).getNextStartedActivity());
        assertEquals("City Daily", ((TextView) page.findViewById(Res.getWidgetID("tv_name"))).getText().toString());
        RecyclerView list = page.findViewById(Res.getWidgetID("rv_articles"));
        // Child 1 is article 4003, which opens in NewsDetailActivity with its id under globalId.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4003", opened.getStringExtra("globalId"));
    }

    @Test
    public void aPublisherShortcutOpensItsPageOverHome() {
        // Both values are stored before the splash is built, with guide_init set to the current
        // version code, so the splash goes on to start the next activity, which is waited for
        // below.
        Utils.saveIntData(RuntimeEnvironment.getApplication(), "secret_agree", 1);
        Utils.saveIntData(RuntimeEnvironment.getApplication(), "guide_init", Utils.obtainVersionCode(RuntimeEnvironment.getApplication()));
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("publishId", "601");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // By the time home is set up, the shortcut flag is already cleared, and home itself has
        // started the publisher page.
        assertFalse(MyApplication.isShortCut);
        open(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anUnknownPublisherToastsTheServersMessage() {
        // Home is launched first; the publisher page is then built directly with an id the backend
        // does not know.
        Launch.toHome();
        Robolectric.buildActivity(LocalMatrixDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LocalMatrixDetailActivity.class).putExtra("extraId", "999")).setup();
        // The toast is expected to show the server's message text unchanged.
        Waits.until(() -> "没有这个媒体号".equals(ShadowToast.getTextOfLatestToast()));
    }
}
