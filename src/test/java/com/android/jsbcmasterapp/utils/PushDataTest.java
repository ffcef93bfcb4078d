/*
 * Checks two ways into the app from outside it, running under Robolectric against a local
 * BackendServer. In the first, a booking reminder stored through AppointmentUtils fires its alarm
 * and posts a notification. Tapping that notification then walks from SplashActivity through
 * MainActivity to the channel's TV detail page. In the second, empty or null push data starts
 * nothing. Each test starts a fresh server and empties the appointment table in setUp, and
 * tearDown undoes Launch.trapExit before it stops the server.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.moduleconfig.SplashActivity;
import com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.state.appVersion.versionCode = 1;
        // A null where clause matches every row, so all stored reminders are removed and the
        // reminder added by the test is the only one in the table.
        MyApplication.helper.getWritableDatabase().delete("appointment", null, null);
        // Paired with Launch.releaseExit in tearDown.
        Launch.trapExit();
    }

    @After
    public void tearDown() {
        Launch.releaseExit();
        server.stop();
    }

    @Test
    public void tappingABookingReminderOpensTheProgrammesChannel() throws Exception {
        EPGDetailBean bean = new EPGDetailBean();
        bean.ID = "e1";
        bean.ProgramName = "晚间新闻";
        bean.channelName = "新闻频道";
        bean.channelId = "1";
        // 3,600,000 ms puts the programme one hour ahead, so the reminder lies in the future.
        bean.timeStamp = System.currentTimeMillis() + 3_600_000;
        bean.articletype = 80;
        AppointmentUtils.getInstance().addAppointment(app, null, bean, null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sends the scheduled alarm's PendingIntent at once instead of letting an hour pass.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Waits.until(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        // The intent the notification's content PendingIntent carries becomes the launch intent of
        // the splash screen, as a real tap would make it.
        Intent tapped = shadowOf(reminder.contentIntent).getSavedIntent();
        // Both values are stored before the splash is built: the agreement flag, and the guide
        // version set to the app's own version code.
        Utils.saveIntData(app, "secret_agree", 1);
        Utils.saveIntData(app, "guide_init", Utils.obtainVersionCode(app));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // MainActivity is built from the intent the splash started, and main then starts the
        // detail page itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchTVDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The page is keyed by the channel id "1", not the programme id "e1".
        assertEquals("1", opened.getStringExtra("extraId"));
    }

    @Test
    public void noPushDataOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedirectUtil.pushData(activity, "");
        RedirectUtil.pushData(activity, null);
        // One check covers both calls, because neither the empty nor the null data may start an
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
