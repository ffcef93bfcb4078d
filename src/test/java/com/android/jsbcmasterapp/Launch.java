/*
 * Test helpers that drive the app under Robolectric: fromSplash and toHome play the launch,
 * loginAsReader signs in through MeBiz, tap sends a touch pair to a view's window, and trapExit
 * with releaseExit turn System.exit into a recorded exception. Helpers that wait use Waits.until,
 * so they run the main looper and fail after ten seconds. The installed security manager stays for
 * the whole JVM, so each trapExit needs a releaseExit.
 */
package com.android.jsbcmasterapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.moduleconfig.SplashActivity;
import com.android.jsbcmasterapp.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does, and traps the process exit the app asks for. */
public class Launch {
    /** The status of the last System.exit the app asked for, or null. */
    public static Integer exitStatus;

    /** Starts the app from SplashActivity and waits for the next screen it opens. */
    public static Intent fromSplash() {
        // setup runs the activity through create, start, resume and visible, so the splash's own
        // start logic runs here.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // peek only checks and leaves the intent in place; get removes it, so a second call would
        // find none.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A launch after consent and guide: the splash screen opens MainActivity, which is shown. */
    public static ActivityController<MainActivity> toHome() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks consent given and the guide seen for this exact version code, so the splash goes
        // straight on instead of showing either screen.
        Utils.saveIntData(app, "secret_agree", 1);
        Utils.saveIntData(app, "guide_init", Utils.obtainVersionCode(app));
        return Robolectric.buildActivity(MainActivity.class, fromSplash()).setup();
    }

    /** Logs in with the seed user 10001 ("reader") as the login screen does, and waits for its info. */
    public static void loginAsReader() {
        // Cleared first, so the wait cannot pass on an earlier login's user info.
        MyApplication.userInfoBean = null;
        // MIN_VALUE means no answer yet; the wait needs the code 0 from the listener as well as
        // the user info.
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        MeBiz.getInstance().login(RuntimeEnvironment.getApplication(), 1, "13800000001", "123456", BaseApplication.imei,
                "", null, null, null, new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int c, String msg, String userId) {
                        code.set(c);
                    }
                });
        Waits.until(() -> code.get() == 0 && MyApplication.userInfoBean != null);
    }

    /** A finger's tap at the middle of the view: it reaches whatever view lies on top there. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates, e.g. a 100×40 view at (20, 300) gives (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Down and up share the same point and times of 0, so the pair reads as a tap and not a
        // drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on ACTION_UP, so the looper must run before the listener fires.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From now on System.exit is refused and its status kept in exitStatus. */
    public static void trapExit() {
        exitStatus = null;
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so the manager denies nothing but exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Kept before the throw; the exception then unwinds the caller of System.exit
                // instead of ending the JVM.
                exitStatus = status;
                throw new SecurityException("exit trapped");
            }
        });
    }

    public static void releaseExit() {
        // Removes the trap; exitStatus keeps its last value until the next trapExit.
        System.setSecurityManager(null);
    }
}
