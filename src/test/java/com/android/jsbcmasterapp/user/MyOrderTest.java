/*
 * Checks the bookings list with no server. The test writes two appointments straight through
 * AppointmentUtils and opens the list as MeRedirectUtil's position 8 does. It taps a booking to
 * open its channel, then deletes every booking through edit mode. With no setUp, the test itself
 * parses the module config and empties the appointment table before booking.
 */
package com.android.jsbcmasterapp.user;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a programme on channel 1 starting at start, with StartTime formatted from the same
     * milliseconds in the default time zone, and books it. Each booking also schedules an alarm,
     * which the count of 2 checks.
     */
    private void book(String id, String name, long start) {
        EPGDetailBean bean = new EPGDetailBean();
        bean.ID = id;
        bean.ProgramName = name;
        bean.channelName = "新闻频道";
        bean.channelId = "1";
        bean.StartTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start);
        bean.timeStamp = start;
        bean.articletype = 80;
        AppointmentUtils.getInstance().addAppointment(app, null, bean, null);
    }

    @Test
    public void bookingsListEditSelectAllDeleteAndOpenChannel() {
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        MyApplication.helper.getWritableDatabase().delete("appointment", null, null);
        // One day ahead, so both programmes lie in the future; the second starts an hour after the
        // first.
        long tomorrow = System.currentTimeMillis() + 86_400_000L;
        book("1-a-0", "早间新闻", tomorrow);
        book("1-a-1", "午间新闻", tomorrow + 3_600_000L);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // A bare Activity is enough for the redirect to start from; the started intent is taken
        // from its shadow.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        MeRedirectUtil.redirectByPosition(me, 8);
        Intent intent = shadowOf(me).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(Res.getWidgetID("rv_order"));
        Waits.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The bookings page has no sacn_img or head_rl_search view.
        assertNull(activity.findViewById(Res.getWidgetID("sacn_img")));
        assertNull(activity.findViewById(Res.getWidgetID("head_rl_search")));

        // Row 0 is the earlier booking, 1-a-0; tapping it opens WatchTVDetailActivity with its
        // channel and programme ID.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchTVDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("channelId"));
        assertEquals("1-a-0", open.getStringExtra("globalId_string"));

        // Launch.tap enters edit mode. Select-all then delete removes both rows from the list and
        // the database and cancels both alarms.
        Launch.tap(activity.findViewById(Res.getWidgetID("tv_edit")));
        ((CheckBox) activity.findViewById(Res.getWidgetID("cb_all"))).performClick();
        activity.findViewById(Res.getWidgetID("tv_delete")).performClick();
        Waits.until(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(new AppointmentDBDao().queryAll().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
