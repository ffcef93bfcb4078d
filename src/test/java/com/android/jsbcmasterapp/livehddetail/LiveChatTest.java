package com.android.jsbcmasterapp.livehddetail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        MyApplication.userInfoBean = null;
        Utils.saveIntData(app, "platform", 5);
    }

    @After
    public void tearDown() {
        PlayerUtils.getInstance().release();
        server.stop();
    }

    private Activity open() {
        Intent intent = new Intent(app, LiveVideoActivity.class).putExtra("globalId_string", "8001").putExtra("roomId", "7001");
        Activity activity = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
        Waits.until(() -> list(activity) != null && list(activity).getAdapter().getItemCount() > 1);
        return activity;
    }

    private static XRecyclerView list(Activity activity) {
        return activity.findViewById(Res.getWidgetID("livemsg_listview"));
    }

    /** The messages shown: the list less its refresh header (loading more is off: no footer). */
    private static int shown(Activity activity) {
        return list(activity).getAdapter().getItemCount() - 1;
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(Res.getWidgetID("et_chat"))).setText(text);
        activity.findViewById(Res.getWidgetID("tv_send")).performClick();
    }

    @Test
    public void historyPagesInAndOlderComeWithAPull() {
        Activity activity = open();
        Waits.until(() -> shown(activity) == 10);
        XRecyclerView list = list(activity);
        Waits.until(() -> {
            list.scrollToPosition(0);
            return ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 1;
        });
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        Waits.until(() -> shown(activity) == 12);
    }

    @Test
    public void loggedOutOrEmptyTextSendsNothing() throws Exception {
        Activity activity = open();
        Waits.until(() -> shown(activity) == 10);
        send(activity, "Not logged in");
        Launch.loginAsReader();
        send(activity, "   ");
        Thread.sleep(500);
        Waits.until(() -> true);
        assertEquals(10, shown(activity));
    }
}
