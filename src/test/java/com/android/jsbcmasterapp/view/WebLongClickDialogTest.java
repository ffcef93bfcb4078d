/*
 * Tests the long-press menu of a web picture (WebLongClickDialog) and the full-screen picture
 * activities under Robolectric, using real native graphics. The pictures come from a local
 * BackendServer that is started once before all tests and stopped once after them. Each test
 * builds a host Activity or the activity under test and uses Waits.until to wait for work that
 * finishes later, such as the QR search, image loading or saving. It then checks the started
 * intent, ShadowToast's latest toast, the file written under Const.APP_IMAGES or the pager's
 * position.
 */
package com.android.jsbcmasterapp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.model.Const;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-press menu of a picture, and the full-screen pictures. Pixels are real (native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLongClickDialogTest {
    /**
     * Static so that every test and every server.url call share one server; it is set in
     * startServer before any test runs.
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

    /**
     * A bare, fully set-up Activity that hosts the dialog; its shadow records any activity the
     * dialog starts.
     */
    private static Activity page() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The menu of the picture at path, once its QR code was looked for. */
    private static WebLongClickDialog menu(Activity page, String path) {
        // show() returns before the QR search is done; the tests that click the QR button wait
        // until it becomes visible.
        WebLongClickDialog dialog = new WebLongClickDialog(page, server.url(path));
        dialog.show();
        return dialog;
    }

    @Test
    public void aWebQrCodeOpensItsPageInWebJSActivity() {
        Activity page = page();
        WebLongClickDialog dialog = menu(page, "/files/qr_web.png");
        View qr = dialog.findViewById(Res.getWidgetID("qrcode_btn"));
        // The QR button turns visible some time after the dialog opens, so the test waits for it;
        // clicking earlier would race the search.
        Waits.until(() -> qr.getVisibility() == View.VISIBLE);
        qr.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), opened.getComponent().getClassName());
        // The QR code is expected to hold this page's URL on the same server, passed unchanged to
        // WebJSActivity in the "url" extra.
        assertEquals(server.url("/h5/info/agreement/index.html"), opened.getStringExtra("url"));
    }

    @Test
    public void aTextQrCodeIsToasted() {
        Activity page = page();
        WebLongClickDialog dialog = menu(page, "/files/qr_text.png");
        View qr = dialog.findViewById(Res.getWidgetID("qrcode_btn"));
        Waits.until(() -> qr.getVisibility() == View.VISIBLE);
        qr.performClick();
        // A QR code holding plain text is shown as a toast, and assertNull checks that no activity
        // was started for it.
        assertEquals("Vote code 2024", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void saveStoresThePicture() {
        WebLongClickDialog dialog = menu(page(), "/files/photo.png");
        dialog.findViewById(Res.getWidgetID("save_btn")).performClick();
        // Saving finishes later, so the test waits for the success toast before it looks for the
        // file.
        Waits.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file is expected under the URL's last path segment, photo.png; a length above 0
        // shows that bytes were written.
        assertTrue(new File(Const.APP_IMAGES, "photo.png").length() > 0);
        // A picture without a QR code is expected to leave the QR button GONE.
        assertEquals(View.GONE, dialog.findViewById(Res.getWidgetID("qrcode_btn")).getVisibility());
    }

    @Test
    public void fullImageShowsAndSavesOnePicture() {
        // The write permission is granted before the activity starts, so the save click finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class)
                .putExtra(FullImageActivity.IMAGE_URL, server.url("/files/photo2.png"));
        FullImageActivity activity = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.imageview);
        // The picture loads later, so the test waits for a drawable; 240 is the intrinsic width
        // expected for photo2.png as served.
        Waits.until(() -> image.getDrawable() != null);
        assertEquals(240, image.getDrawable().getIntrinsicWidth());
        activity.findViewById(R.id.save_tv).performClick();
        // There is no wait here: the test expects the save to have finished by the time
        // performClick returns.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Const.APP_IMAGES, "photo2.png").exists());
    }

    @Test
    public void fullImagesSwipeFromTheSelectedOne() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(server.url("/files/photo.png"),
                server.url("/files/photo2.png"), server.url("/files/ad_pop.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImagesActivity.class)
                .putExtra("images", images).putExtra("select_index", 1);
        FullImagesActivity activity = Robolectric.buildActivity(FullImagesActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(Res.getWidgetID("viewpager"));
        TextView index = activity.findViewById(Res.getWidgetID("index_tv"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        // After the switch to the third page, the label reads "3/3" at once, so it must update on
        // the page change.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }
}
