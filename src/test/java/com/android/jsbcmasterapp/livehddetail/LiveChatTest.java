/*
 * Tests the chat tab of a live room, LiveVideoActivity opened on room 7001, against a
 * BackendServer that also serves the room's socket.io chat. Some tests add a second member, user
 * 10002 on a plain socket.io client, which logs in over HTTP, joins with the access token it
 * receives and sends messages signed the way the app signs its own. Everything the room delivers
 * to that client is collected in otherGot. Assertions read the app's list: how many messages it
 * shows, and on which side the newest one is laid out, the reader's on the right and others' on
 * the left.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.ChatEncryption;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;

/** On a phone's screen, where the chat tab has room under the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveChatTest {
    private BackendServer server;
    private ActivityController<LiveVideoActivity> room;
    /** A second client in the room: user 10002 on a plain socket.io client. */
    private Socket other;
    /**
     * The socket.io listener adds to this list from the client's own thread while the test thread
     * reads it, hence a copy-on-write list.
     */
    private final List<String> otherGot = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(app);
        // Each test starts logged out; only tests that call Launch.loginAsReader can send.
        MyApplication.userInfoBean = null;
        Utils.saveIntData(app, "platform", 5);
    }

    @After
    public void tearDown() {
        // Closed, so that its chat client does not join the next test's room when it reconnects.
        room.destroy();
        // Only joinOther sets other, so tests without a second client leave it null.
        if (other != null) {
            other.disconnect();
        }
        PlayerUtils.getInstance().release();
        server.stop();
    }

    private Activity open() {
        Intent intent = new Intent(app, LiveVideoActivity.class).putExtra("globalId_string", "8001").putExtra("roomId", "7001");
        room = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        Activity activity = room.get();
        // More than one item means history has arrived beyond the refresh header.
        Waits.until(() -> list(activity) != null && list(activity).getAdapter().getItemCount() > 1);
        return activity;
    }

    private static XRecyclerView list(Activity activity) {
        return activity.findViewById(Res.getWidgetID("livemsg_listview"));
    }

    /** The messages shown: the list less its refresh header (loading more is off: no footer). */
    private static int shown(Activity activity) {
        // For example, 11 adapter items mean 10 messages.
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
        // The first pull brings the two older messages, 12 in all.
        pull(list);
        Waits.until(() -> shown(activity) == 12);

        // Past the oldest message a pull finds nothing, and the next pull asks again.
        for (int n = 1; n <= 2; n++) {
            // The target is taken before the pull: one GET more than so far. The settle then gives
            // any list change from the answer time to land before the next pull and the final
            // count.
            long asked = server.count("GET /api/live/chats") + 1;
            pull(list);
            Waits.until(() -> server.count("GET /api/live/chats") == asked);
            Waits.settle(300);
        }
        // Neither empty pull changed the list.
        assertEquals(12, shown(activity));
    }

    /** Pulls the list down from its top, as a finger does. */
    private static void pull(XRecyclerView list) {
        Waits.until(() -> {
            // The scroll repeats inside the wait because the list may not be laid out on the first
            // try; the pull starts only once the header or first message is fully visible.
            list.scrollToPosition(0);
            return ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 1;
        });
        long now = SystemClock.uptimeMillis();
        // A drag of 590 px down from y = 10, with events 50 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    @Test
    public void loggedOutOrEmptyTextSendsNothing() throws Exception {
        Activity activity = open();
        Waits.until(() -> shown(activity) == 10);
        // Neither the logged-out send nor the blank text after login may reach the list; the 500
        // ms settle gives a wrongly sent message time to come back before the count is checked.
        send(activity, "Not logged in");
        Launch.loginAsReader();
        send(activity, "   ");
        Waits.settle(500);
        assertEquals(10, shown(activity));
    }

    /** Joins room 7001 as user 10002 from a second client, which keeps what the room sends it. */
    private void joinOther() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url("/api/auth/token")).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write("{\"platform\":1,\"credentials\":\"13800000002\",\"password\":\"E1DB6F0379E148A24BE84916D1457BD0\"}".getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole response body at once.
        String body = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        other = IO.socket(Urls.NODE_SERVER);
        // The listener is added before connect so that no delivery is missed, and each payload is
        // kept in its string form.
        other.on("clientreceived", args -> otherGot.add(args[0].toString()));
        other.connect();
        // Authenticates with the access token from the login response's data object, then sends a
        // type 1011 message with no text; helloToBoth next waits for the server to count two
        // members.
        other.emit("authenticate", new JSONObject().put("token", new JSONObject(body).getJSONObject("data").getString("accessToken")));
        otherSays(1011, "");
    }

    /** A message of the second client, signed as the app signs its own. */
    private void otherSays(int type, String text) throws Exception {
        // The sign covers this plain string of fields, with the message last, and uses the same tt
        // in seconds as the tt field, so both come from one clock reading.
        String plain = "globalId=8001&roomId=7001&type=" + type + "&userId=10002&userName=other&uuid=other-device&time=0&userPortrait=null&message=" + text;
        long tt = System.currentTimeMillis() / 1000;
        JSONObject json = new JSONObject().put("globalId", "8001").put("roomId", "7001").put("type", type).put("userId", "10002")
                .put("userName", "other").put("uuid", "other-device").put("time", "0").put("message", text)
                .put("tt", ChatEncryption.transformTT(tt)).put("sign", ChatEncryption.transformUrl(plain, tt));
        other.emit("clientsent", json.toString());
    }

    /** Whether the newest message stands in that half of the list, as laid out. */
    private static boolean lastOn(Activity activity, int side) {
        XRecyclerView list = list(activity);
        android.support.v7.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        android.view.View msg = row == null ? null : row.itemView.findViewById(Res.getWidgetID("msg_layout"));
        // The bubble counts as on the right when its centre lies past the list's middle: with a
        // 360 px list, a row at 0 and a bubble at 200 that is 100 wide, the centre at 250 is past
        // 180. A zero width means the bubble is not laid out yet, and the method returns false.
        return msg != null && msg.getWidth() > 0 && (row.itemView.getLeft() + msg.getLeft() + msg.getWidth() / 2 > list.getWidth() / 2) == (side == Gravity.RIGHT);
    }

    /**
     * The reader opens the room with a second client (user 10002) in it and, once both have entered
     * the room (the app 2 s after joining the chat), says hello: it comes back to both, the reader's on the right.
     */
    private Activity helloToBoth() throws Exception {
        Launch.loginAsReader();
        Activity activity = open();
        Waits.until(() -> shown(activity) == 10);
        joinOther();
        // Sending only after both members are counted makes sure the second client is there to
        // receive the hello.
        Waits.until(() -> server.chatMembers("7001") == 2);
        send(activity, "Hello room");
        Waits.until(() -> shown(activity) == 11 && lastOn(activity, Gravity.RIGHT) && otherGot.size() == 1);
        JSONObject got = new JSONObject(otherGot.get(0));
        // The payload names the reader, user 10001, as its sender.
        assertEquals("10001", got.getString("userId"));
        assertEquals("Hello room", got.getString("message"));
        return activity;
    }

    @Test
    public void aSentMessageComesBackToEveryClientOwnOnTheRightOthersOnTheLeft() throws Exception {
        Activity activity = helloToBoth();
        otherSays(1, "Hi from the other side");
        // The sender gets its own message back as well, so the second client now holds two.
        Waits.until(() -> shown(activity) == 12 && lastOn(activity, Gravity.LEFT) && otherGot.size() == 2);
    }

    @Test
    public void theNewMessagesButtonShowsWhenScrolledUpAndTakesOneDown() throws Exception {
        Activity activity = helloToBoth();
        XRecyclerView list = list(activity);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Scrolls to the top until the newest message is out of view.
        Waits.until(() -> {
            list.scrollToPosition(0);
            return layout.findLastVisibleItemPosition() < layout.getItemCount() - 1;
        });
        otherSays(1, "While you read above");
        android.view.View button = activity.findViewById(Res.getWidgetID("newmsg_btn"));
        // A message that arrives while the newest is out of view shows the button instead of
        // scrolling the list.
        Waits.until(() -> shown(activity) == 12 && button.isShown());
        button.performClick();
        // Clicking the button hides it and brings the last message into view.
        Waits.until(() -> !button.isShown() && layout.findLastVisibleItemPosition() == layout.getItemCount() - 1);
    }
}
