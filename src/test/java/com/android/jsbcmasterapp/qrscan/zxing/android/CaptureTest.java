/*
 * Drives the QR scanner end to end under Robolectric: a web page's JavaScript bridge, the home
 * bar's scan icon or a node screen opens CaptureActivity for a result. scan() turns the text into
 * a QR code, draws it into one camera preview frame, and hands the scanner's result back to
 * whoever opened it. Each test then waits for the page's WebView to load the appCallback URL
 * carrying the text, or for a scanned link to open in WebJSActivity. setUp starts the backend,
 * grants the camera and loads the module config before every test, and tearDown releases the exit
 * trap and stops the server.
 */
package com.android.jsbcmasterapp.qrscan.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.activity.common.DetailActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.activity.fragment.X5WebFragment;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.navitems.NodesFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.view.X5WebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Started fresh for every test in setUp and stopped in tearDown; page addresses are built from
     * it with server.url.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.state.appVersion.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Stored before any activity is built, so every screen created by the tests sees the
        // parsed configuration.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(RuntimeEnvironment.getApplication());
        // Paired with releaseExit in tearDown, so every test runs between the two calls.
        Launch.trapExit();
    }

    @After
    public void tearDown() {
        Launch.releaseExit();
        server.stop();
    }

    /** Shows text as a QR code to the camera of the scanner opened for result, and hands its result back. */
    private static void scan(Activity from, String text) throws Exception {
        // Pops the intent the opener started for a result, so each call consumes exactly one
        // scanner launch; a second scan needs a second scanQRCode or tap first.
        ShadowActivity.IntentForResult opened = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Only the low 16 bits are compared: when a support-library fragment starts an activity
        // for a result, the fragment's index is packed into the high bits, so the same request
        // code passes whether the activity or one of its fragments asked.
        assertEquals(4010, opened.requestCode & 0xffff);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, opened.intent).setup().get();
        // The code is drawn at exactly the preview size, so each module pixel maps one-to-one onto
        // a luminance byte of the frame.
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 layout: a full-size luminance plane followed by interleaved chroma at a quarter of
        // the samples, so a 640×480 preview needs 307200 + 153600 = 460800 bytes; the chroma part
        // is left at zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255, filled row by row into the luminance
                // plane.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        // The scanner finishes itself after decoding; its result code and intent are read only
        // after that.
        Waits.until(scanner::isFinishing);
        // Delivers the scanner's result to the opener's onActivityResult, as the framework would
        // when the scanner closes.
        shadowOf(from).receiveResult(opened.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static WebView engine(Fragment page) {
        // The page's X5WebView wraps the engine; getView returns the WebView whose loaded URLs and
        // JavaScript interfaces the shadow records.
        return (WebView) ((X5WebView) page.getView().findViewById(Res.getWidgetID("webview"))).getView();
    }

    private static void waitForAnswer(WebView engine, String answer) {
        // Polls until the last loaded URL is exactly the callback carrying the text; the answer is
        // inserted unescaped, so it must hold no quotes or backslashes.
        Waits.until(() -> ("javascript:appCallback('',{\"qrString\":\"" + answer + "\"})").equals(shadowOf(engine).getLastLoadedUrl()));
    }

    @Test
    public void theBridgeGetsTheScannedTextOrOpensAScannedLinkWhenAsked() throws Exception {
        // Camera access starts denied so that scanQRCode has to ask for it before opening the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebJSActivity.class).putExtra("url", server.url("/h5/article/1001.html"));
        WebJSActivity page = Robolectric.buildActivity(WebJSActivity.class, intent).setup().get();
        WebView engine = engine(page.baseFragment);
        WebJsAssist assist = (WebJsAssist) shadowOf(engine).getJavascriptInterface(ConstData.WEB_JS);
        assist.scanQRCode("{\"sourceType\":[\"camera\"],\"autoPushWeb\":1}");
        // The camera is asked for first; once granted the scanner opens.
        assertEquals(4011, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(page).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the grant (0 is PERMISSION_GRANTED) for the same request code 4011 asserted
        // above; the page then opens the scanner that scan() picks up.
        page.onRequestPermissionsResult(4011, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        scan(page, "Vote code 2024");
        // Plain text is answered to the page even though autoPushWeb is 1.
        waitForAnswer(engine, "Vote code 2024");

        // With autoPushWeb 1, a scanned link is opened in a new WebJSActivity with the link as its
        // url extra.
        assist.scanQRCode("{\"sourceType\":[\"camera\"],\"autoPushWeb\":1}");
        scan(page, server.url("/h5/article/2001.html"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url("/h5/article/2001.html"), opened.getStringExtra("url"));
    }

    @Test
    public void theHomeBarScannerAnswersTheWebPageUnderIt() throws Exception {
        MainActivity main = Launch.toHome().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        NodesFragment nodes = (NodesFragment) home.getChildFragmentManager().getFragments().get(0);
        // The home's node pager fills its adapter and child fragments asynchronously; its first
        // child is the web page that must receive the answer.
        Waits.until(() -> ((ViewPager) nodes.getView().findViewById(Res.getWidgetID("viewpager"))).getAdapter() != null
                && nodes.getChildFragmentManager().getFragments().size() > 0);
        X5WebFragment web = (X5WebFragment) nodes.getChildFragmentManager().getFragments().get(0);
        // The scan icon sacn_img is tapped on MainActivity itself, yet the answer is expected in
        // the web fragment shown under it.
        main.findViewById(Res.getWidgetID("sacn_img")).performClick();
        scan(main, "Vote code 2024");
        waitForAnswer(engine(web), "Vote code 2024");
    }

    @Test
    public void aNodeInItsOwnScreenHandsTheScanToItsWebChannel() throws Exception {
        NewsListBean bean = new NewsListBean();
        // Routing a bean with articleType 10 from a bare activity starts DetailActivity, whose
        // base fragment is a NodesFragment.
        bean.articleType = 10;
        bean.globalId = 100;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        bean.Route(from, bean);
        DetailActivity host = Robolectric.buildActivity(DetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        NodesFragment nodes = (NodesFragment) host.baseFragment;
        Waits.until(() -> nodes.getChildFragmentManager().getFragments().size() > 0);
        WebView engine = engine(nodes.getChildFragmentManager().getFragments().get(0));
        ((WebJsAssist) shadowOf(engine).getJavascriptInterface(ConstData.WEB_JS)).scanQRCode("{\"sourceType\":[\"camera\"],\"autoPushWeb\":0}");
        // Here autoPushWeb is 0, and the scanner is opened through the host DetailActivity, so
        // scan() reads the host's started intent.
        scan(host, "Vote code 2024");
        waitForAnswer(engine, "Vote code 2024");
    }
}
