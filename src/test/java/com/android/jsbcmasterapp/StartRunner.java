/*
 * A single test that walks a first launch and saves screenshots: the consent dialog, each guide
 * page, then the home screen with and without its pop-up ad. Each step takes the intent the
 * previous activity started and builds the next activity from it, since Robolectric starts nothing
 * by itself. Native graphics mode makes the drawing produce real pixels, at 720×1280 for 360×640
 * dp at xhdpi.
 */
package com.android.jsbcmasterapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.jsbcmasterapp.moduleconfig.GuideActivity;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.moduleconfig.SplashActivity;
import com.android.jsbcmasterapp.view.DownloadDialog;
import com.android.jsbcmasterapp.view.indexdialog.IndexAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: with the backend stand-in up, runs the app from its launcher in
 * Robolectric, through consent and guide to the home screen, and writes a PNG of each screen to
 * target/screens/. Run with: mvn -B test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {
    /**
     * Relative path, resolved against the directory the tests run in.
     */
    private final File dir = new File("target/screens");

    @Test
    public void start() throws IOException {
        // Started before any activity, as the app's requests go to it; stopped in finally even
        // when a step fails.
        BackendServer server = BackendServer.start();
        try {
            dir.mkdirs();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // On a first run the splash shows the consent dialog at once, so it is the latest
            // dialog here.
            Dialog consent = ShadowDialog.getLatestDialog();
            shot("1-consent", splash, consent);
            // Agreeing is what lets the splash go on and start its next activity, which the wait
            // then catches.
            consent.findViewById(Res.getWidgetID("tv_sure")).performClick();
            Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);

            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            ViewPager pager = guide.findViewById(Res.getWidgetID("guide_viewpager"));
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                // No smooth scroll, so the page is already in place when shot draws it.
                pager.setCurrentItem(i, false);
                shot("2-guide-" + (i + 1), guide, null);
            }
            Intent home = null;
            // Clicks each page the pager holds as a child until one starts an activity; the loop
            // stops at the first intent.
            for (int i = 0; i < pager.getChildCount() && home == null; i++) {
                pager.getChildAt(i).performClick();
                home = shadowOf(guide).getNextStartedActivity();
            }

            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            // The wait ends once MainActivity's layout has given bottom_ad_img a width.
            Waits.until(() -> main.findViewById(Res.getWidgetID("bottom_ad_img")).getWidth() > 0);
            // The update dialog shows over the pop-up ad: "later" as a user would, then the ad.
            Dialog ad = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof IndexAdDialog) {
                    ad = dialog;
                } else if (dialog instanceof DownloadDialog) {
                    dialog.findViewById(Res.getWidgetID("tv_cancel")).performClick();
                }
            }
            // If no IndexAdDialog was among the shown dialogs, ad is still null here and this line
            // throws, failing the test.
            ImageView picture = ad.findViewById(Res.getWidgetID("ad_image"));
            // The ad picture arrives after the dialog; waiting for a drawable keeps the shot from
            // catching an empty image.
            Waits.until(() -> picture.getDrawable() != null);
            shot("4-home-with-ad", main, ad);
            ad.dismiss();
            shot("5-home", main, null);
            System.out.println("screens written to " + dir.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Draws the activity, and the dialog over it, into target/screens/name.png. */
    private void shot(String name, Activity activity, Dialog dialog) throws IOException {
        // Lets posted layout and draw work run, with 100 ms of looper time for animations, before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        // Same size as the decor view, so the activity must be laid out; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // A translucent black layer (alpha 150 of 255) over the activity, like the dimmed
            // background behind a dialog.
            canvas.drawARGB(150, 0, 0, 0);
            // Centres the dialog, e.g. a 600×400 window on 720×1280 is drawn from (60, 440); a
            // dialog placed elsewhere, such as at the bottom, is still drawn centred.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
