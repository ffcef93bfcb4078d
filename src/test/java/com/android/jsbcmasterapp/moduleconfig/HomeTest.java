/*
 * Tests the main screen built from the module config: the home page and its tabs, the pop-up and
 * corner ads, the update dialog, back-to-exit, and the top bar's search and scanner. One
 * BackendServer serves the whole class, and setUp resets its app version to 1 with no forced
 * update, so only tests that raise it see an update dialog. Each test runs between Launch.trapExit
 * and Launch.releaseExit, and tests that expect the app to exit catch a SecurityException and then
 * read Launch.exitStatus. Launch.toHome gives the home activity, and routed() follows a started
 * route into its DetailActivity page.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.DetailActivity;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.home.IndexDemoFragment;
import com.android.jsbcmasterapp.navitems.NodesFragment;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.DownloadDialog;
import com.android.jsbcmasterapp.view.indexdialog.IndexAdDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Static and shared by every test in the class. Tests change its state, so setUp resets the
     * version fields and a test that removes a file puts it back.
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
        // Version 1 with no force means no update is offered unless a test raises versionCode, as
        // the update tests do with 2.
        server.state.appVersion.versionCode = 1;
        server.state.appVersion.isForceUpdate = 0;
        Launch.trapExit();
    }

    @After
    public void tearDown() {
        Launch.releaseExit();
    }

    private static <T extends View> T view(Object root, String id) {
        // Activities and dialogs are searched from their window's decor view, and any other root
        // is cast to a View. Passing anything else throws a ClassCastException.
        View parent = root instanceof Activity ? ((Activity) root).getWindow().getDecorView()
                : root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView() : (View) root;
        return parent.findViewById(Res.getWidgetID(id));
    }

    private static Fragment home(MainActivity main) {
        // The home page is the fragment in the home_content container, and it is null before the
        // activity has set it up.
        return main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
    }

    /** How many views with the id are shown under root. */
    private static int shown(View root, int id) {
        // isShown() is true only if the view and all its ancestors are visible and attached. For
        // example, a second copy of the id inside a GONE parent adds nothing, so the total stays
        // 1.
        int n = root.getId() == id && root.isShown() ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            n += shown(((ViewGroup) root).getChildAt(i), id);
        }
        return n;
    }

    /** The page a route opened, shown in its host. */
    private static Fragment routed(Activity from) {
        // getNextStartedActivity consumes the intent, and a null intent (no route started) fails
        // here with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The intent builds a real DetailActivity, and the page under test is whatever it placed
        // in its "content" container.
        DetailActivity host = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        return host.getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
    }

    @Test
    public void homeShowsTheRootModule() {
        MainActivity main = Launch.toHome().get();
        Fragment home = home(main);
        assertTrue(home instanceof IndexDemoFragment);
        assertEquals("DEMO", ((TextView) view(home.getView(), "tv_title")).getText().toString());
        for (String id : new String[]{"sacn_img", "head_rl_search", "tv_push"}) {
            // Each top-bar control must appear exactly once. A copy also shown from the page's own
            // layout would count 2 and fail, with the id as the message.
            assertEquals(id, 1, shown(main.getWindow().getDecorView(), Res.getWidgetID(id)));
        }
        TabLayout tabs = view(home.getView(), "tabLayout");
        assertEquals(1, tabs.getTabCount());
        assertEquals("自定义", tabs.getTabAt(0).getText().toString());
        // The page of the configured second tab: the node's channels.
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof NodesFragment);
        // Its view built again (as on return from the back stack) keeps one tab and one page.
        rebuild(home);
        assertEquals(1, ((TabLayout) view(home.getView(), "tabLayout")).getTabCount());
        assertEquals(1, ((ViewPager) view(home.getView(), "viewPager")).getAdapter().getCount());
    }

    /** Destroys the fragment's view and builds it again, the fragment kept. */
    private static void rebuild(Fragment page) {
        // Detaching destroys the view and attaching builds it again. commitNow makes both happen
        // before the caller's asserts, so page setup that adds tabs a second time would show up as
        // a count of 2.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
    }

    @Test
    public void aSecondTabWithNoModuleOrAClassThatCannotBeMadeShowsTheNotFoundPage() {
        Launch.toHome();
        String tab = ModuleConfig.moduleBean.tabs.get(1).moduleName;
        // Launch.toHome fills ModuleConfig first. The second tab's module then gets this
        // vcClassName, which the home must fail to build a page from.
        ModuleConfig.modulesMap.get(tab).vcClassName = "com.android.jsbcmasterapp.livehddetail.model.LiveVideoAssist";
        // A new MainActivity is built so that the home reads the changed config; the first one was
        // made before the change.
        Fragment home = home(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof NotFoundFragment);
        // A module name with no entry in the modules map must also fall back to the not-found
        // page.
        ModuleConfig.moduleBean.tabs.get(1).moduleName = "nosuchmodule";
        home = home(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof NotFoundFragment);
        // Parsed again so that later tests in the class see the original tabs and modules.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(RuntimeEnvironment.getApplication());
    }

    @Test
    public void popUpAdShowsOnceAndOpensItsTarget() {
        MainActivity main = Launch.toHome().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IndexAdDialog);
        // The shown ad's id is stored under index_popup_ad_id, and it is this stored id that keeps
        // the ad from showing a second time.
        assertEquals("501", Utils.obtainData(main, "index_popup_ad_id", null));
        Launch.tap(view(dialog, "showdetail_tv"));
        assertFalse(dialog.isShowing());
        assertTrue(routed(main) instanceof com.android.jsbcmasterapp.fragment.IndexDemoFragment);

        // Without the reset, getLatestDialog would still return the first dialog and the null
        // check below could never pass.
        ShadowDialog.reset();
        Launch.toHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void popUpAdCloses() {
        Launch.toHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "close_btn").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cornerAdIsSizedAndClosedForGood() {
        MainActivity main = Launch.toHome().get();
        View ad = view(main, "bottom_ad_img");
        View close = view(main, "bottom_ad_close");
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The width is set after the ad loads, so it is polled. It is 156/750 of the screen width
        // with integer division, so a width of 1080 gives 168480 / 750 = 224.
        Waits.until(() -> ad.getLayoutParams().width == MyApplication.width * 156 / 750);

        Intent hide = new Intent("com.android.jsbcmasterapp.index_bottom_ad_action").putExtra("isShow", false);
        // sendBroadcastSync delivers to the receivers before it returns, so visibility can be
        // asserted right away.
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcastSync(hide);
        assertEquals(View.GONE, ad.getVisibility());
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcastSync(
                new Intent("com.android.jsbcmasterapp.index_bottom_ad_action").putExtra("isShow", true));
        assertEquals(View.VISIBLE, ad.getVisibility());

        // Once closed, the ad stays hidden even when a later broadcast asks to show it, and a
        // fresh home keeps it hidden too.
        close.performClick();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcastSync(
                new Intent("com.android.jsbcmasterapp.index_bottom_ad_action").putExtra("isShow", true));
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, view(Launch.toHome().get(), "bottom_ad_img").getVisibility());
    }

    @Test
    public void updateDownloadsTheNewVersionAndHandsItToTheInstaller() {
        // A server versionCode above the app's makes the home offer an update through
        // DownloadDialog.
        server.state.appVersion.versionCode = 2;
        MainActivity main = Launch.toHome().get();
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) view(dialog, "tv_version")).getText().toString());
        assertEquals(server.state.appVersion.info, ((TextView) view(dialog, "tv_info")).getText().toString());
        // The file not on the server: the failure is told and the button works again.
        byte[] file = server.state.files.remove("/files/app.apk");
        view(dialog, "tv_update").performClick();
        // The button is disabled while a download runs and enabled again once the failure is
        // handled, so its enabled state marks the end.
        Waits.until(() -> view(dialog, "tv_update").isEnabled());
        assertEquals(main.getString(Res.getStringID("download_fail")), ShadowToast.getTextOfLatestToast());
        server.state.files.put("/files/app.apk", file);
        view(dialog, "tv_update").performClick();
        // peek waits without consuming the intent, so the next line can still take the installer
        // intent.
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Waits.until(() -> !dialog.isShowing());
        java.io.File apk = new java.io.File(main.getCacheDir(), "update.apk");
        // The downloaded update.apk in the cache dir must match the served file's length byte for
        // byte.
        assertEquals(server.state.files.get("/files/app.apk").length, apk.length());
    }

    @Test
    public void decliningAForcedUpdateExits() {
        server.state.appVersion.versionCode = 2;
        server.state.appVersion.isForceUpdate = 1;
        MainActivity main = Launch.toHome().get();
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        try {
            // Cancelling a forced update exits the app. The trapped exit surfaces here as a
            // SecurityException, after which the status is checked.
            view(dialog, "tv_cancel").performClick();
        } catch (SecurityException expected) {
        }
        assertEquals(Integer.valueOf(0), Launch.exitStatus);
        assertTrue(main.isFinishing());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure rather than a shorter wait.
            throw new AssertionError(e);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Launch.toHome().get();
        main.onBackPressed();
        assertEquals(main.getString(Res.getStringID("double_click_exit")), ShadowToast.getTextOfLatestToast());
        // 2,100 ms is longer than the two-second window, so the next press counts as a new first
        // press: it shows the toast again and does not exit.
        sleep(2100);
        // Clearing the toasts proves that the second press shows a new toast rather than the first
        // one still being recorded.
        ShadowToast.reset();
        main.onBackPressed();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(Launch.exitStatus);
        try {
            // The third press comes within two seconds of the second, so the app exits with status
            // 0.
            main.onBackPressed();
        } catch (SecurityException expected) {
        }
        assertEquals(Integer.valueOf(0), Launch.exitStatus);
    }

    @Test
    public void topBarOpensSearchAndTheScannerWhoseResultReachesHome() {
        MainActivity main = Launch.toHome().get();
        ShadowActivity shadow = shadowOf(main);
        view(main, "head_rl_search").performClick();
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        view(main, "sacn_img").performClick();
        // The first tap only requests the camera permission with code 4011, which Robolectric
        // records as a REQUEST_PERMISSIONS activity start.
        assertEquals(4011, shadow.getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view(main, "sacn_img").performClick();
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // When a fragment starts an activity for result, the support FragmentActivity stores the
        // fragment's index in the upper 16 bits, so only the low 16 bits hold 4010.
        assertEquals(4010, scan.requestCode & 0xffff);
        // The activity's fragment field must be the home page so the scan result can reach it.
        assertSame(home(main), main.fragment);
        shadow.receiveResult(scan.intent, 4010, new Intent().putExtra("qrcode", "hello"));
        // Idling the main looper runs anything posted while the result is handled. The test passes
        // as long as that throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void demoButtonsRouteTheDemoPage() {
        MainActivity main = Launch.toHome().get();
        view(home(main).getView(), "tv_push").performClick();
        Fragment demo = routed(main);
        assertTrue(demo instanceof com.android.jsbcmasterapp.fragment.IndexDemoFragment);

        view(demo.getView(), "tv_push").performClick();
        // The demo page's own tv_push must route again from its DetailActivity host.
        assertTrue(routed(demo.getActivity()) instanceof com.android.jsbcmasterapp.fragment.IndexDemoFragment);
        rebuild(demo);
        // After its view is rebuilt, the demo page's pager must still hold one page and not a
        // repeated one.
        assertEquals(1, ((ViewPager) view(demo.getView(), "viewPager")).getAdapter().getCount());
    }
}
