// Stand-in for JPush's local notifications (the JPush SDK is not served by any registry): a local
// notification is scheduled with AlarmManager and posted by LocalNotificationReceiver through
// NotificationManager at its time; removing it cancels both the alarm and a posted notification.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** The alias the push service sends this device's user's pushes to; no push server runs here. */
    public static String alias;

    /**
     * Here the alias is only kept in a static field; the JPush SDK sends it to its server and
     * reports the outcome through a receiver callback.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(EXTRA_TITLE, notification.getTitle());
        intent.putExtra(EXTRA_ALERT, notification.getContent());
        intent.putExtra(EXTRA_EXTRA, notification.getExtras());
        intent.putExtra(EXTRA_NOTIFICATION_ID, notification.getNotificationId());
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(),
                pendingIntent(context, intent, notification.getNotificationId()));
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        alarmManager(context).cancel(pendingIntent(context, intent, notificationId));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) notificationId);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(Context context, Intent intent, long notificationId) {
        return PendingIntent.getBroadcast(context, (int) notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
