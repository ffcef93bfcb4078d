/*
 * Checks the MyApplication that Robolectric builds from the manifest. The first test covers the
 * static instance, the saved package name, the upload manager, X5 initialisation, the
 * RadioPlayService it starts and later binds, and the appointment table in the database called
 * "name". The second test schedules a local push through AlarmManager, fires it, and cancels it by
 * id, once with a millisecond time and once with a Date. The bind check depends on order: the
 * binder is registered before onCreate runs a second time, and the main looper is then idled.
 */
package com.android.jsbcmasterapp.application;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.Utils;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsFromTheManifest() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // getApplication has already run onCreate, so the static instance must be this same
        // object.
        assertSame(app, MyApplication.instance);
        assertEquals("com.android.jsbcmasterapp", Utils.obtainData(app, "app_package", null));
        assertNotNull(MyApplication.uploadManager);
        assertTrue(QbSdk.getIsInitX5Environment());

        // getNextStartedService returns the earliest start the shadow recorded, which the
        // assertion expects to be RadioPlayService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadioPlayService.class.getName(), started.getComponent().getClassName());
        // Creating the service from the same intent must post a foreground notification during
        // create.
        RadioPlayService service = Robolectric.buildService(RadioPlayService.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // The host binds the real service; a second start reuses the database and binds it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioPlayService.class), service.onBind(started));
        // The binder is registered before this second onCreate so its bindService call receives
        // that service. Idling the main looper then delivers the connection callback that sets
        // playService.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, app.playService);

        SQLiteDatabase db = app.openOrCreateDatabase("name", Context.MODE_PRIVATE, null);
        // Exactly one sqlite_master row means the appointment table exists once after two onCreate
        // calls.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='appointment'", null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void localPushIsPostedAtItsTimeAndCancelled() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One minute ahead, so the alarm is pending rather than due.
        long at = System.currentTimeMillis() + 60_000;

        // setLocalPush returns the id it was given, here 7.
        assertEquals(7, MyApplication.setLocalPush(app, "Evening news", "starts soon", "{\"id\":1}", 7, at));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // No notification is posted until the alarm fires.
        assertNull(shadowOf(notifications).getNotification(7));
        // fireAlarm sends the alarm's operation, and the idle lets the posting code run on the
        // main looper.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Evening news", shadowOf(shadowOf(notifications).getNotification(7)).getContentTitle());

        MyApplication.cancelLocalPush(app, 7);
        assertNull(shadowOf(notifications).getNotification(7));

        // The Date overload is used for id 8. After both cancels, no alarm remains scheduled for
        // either id.
        MyApplication.setLocalPush(app, "Late show", "starts soon", null, 8, new java.util.Date(at));
        MyApplication.cancelLocalPush(app, 8);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
