// Stand-in for JPush's local notification (the JPush SDK is not served by any registry): the
// notification that JPushInterface.addLocalNotification schedules.
package cn.jpush.android.data;

import java.util.Date;

public class JPushLocalNotification {
    long builderId;
    String content;
    String title;
    long notificationId;
    long broadcastTime;
    String extras;

    /**
     * The builder id is stored but never read, whereas in JPush it picks the notification builder
     * style.
     */
    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** Milliseconds since the epoch. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setBroadcastTime(Date date) {
        this.broadcastTime = date.getTime();
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtras() {
        return extras;
    }
}
