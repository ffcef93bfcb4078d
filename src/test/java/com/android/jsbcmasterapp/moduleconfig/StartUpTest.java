/*
 * Tests the first start: SplashActivity asks for consent with a SecretDialog, where exiting
 * finishes the splash and agreeing leads on to GuideActivity. The guide has three pages with
 * matching dots, and tapping the last page opens MainActivity and stores the current version code
 * under guide_init. A later start through Launch.fromSplash then shows no consent dialog and goes
 * straight to MainActivity. One BackendServer serves the class.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.SecretDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static View click(Activity activity, View root, String id) {
        View view = root.findViewById(Res.getWidgetID(id));
        // performClick returns true only if a click listener ran, so a control that has no handler
        // fails here with its id as the message.
        assertTrue(id, view.performClick());
        return view;
    }

    /** The pager's page showing the last guide picture. */
    private static View lastPage(ViewPager pager) {
        // The pager's children are not kept in page order and only pages near the current one
        // exist, so the last page is found by its drawable's resource rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == Res.getDrawableID("startup_750_1334_3")) {
                return page;
            }
        }
        // This is reached if the last picture's page has not been built, for example when the
        // pager was not moved near it first.
        throw new AssertionError("no last page");
    }

    @Test
    public void firstLaunchAsksConsentShowsGuideThenGoesStraightHome() {
        // "exit" ends the start.
        Activity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SecretDialog dialog = (SecretDialog) ShadowDialog.getLatestDialog();
        click(refused, dialog.getWindow().getDecorView(), "tv_exit");
        assertTrue(refused.isFinishing());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = (SecretDialog) ShadowDialog.getLatestDialog();
        // Agreeing closes the dialog and the splash goes on to the guide after a delay, which the
        // next wait covers.
        click(splash, dialog.getWindow().getDecorView(), "tv_sure");
        assertFalse(dialog.isShowing());
        // peek waits without consuming the intent, so getNextStartedActivity can then take it.
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(Res.getWidgetID("guide_viewpager"));
        LinearLayout dots = guide.findViewById(Res.getWidgetID("guide_dots"));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // Jumping straight to the third page (index 2) must move the selected dot there and clear
        // the first one.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        lastPage(pager).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // guide_init holds the version code the guide was completed for, so later starts of the
        // same version skip the guide.
        assertEquals(Utils.obtainVersionCode(guide), Utils.obtainIntData(guide, "guide_init", 0));

        // The reset makes the null check show that the second start raised no consent dialog at
        // all.
        ShadowDialog.reset();
        // The intent Launch.fromSplash returns is the splash's next activity, which is now
        // MainActivity with no guide in between.
        Intent second = Launch.fromSplash();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
    }
}
