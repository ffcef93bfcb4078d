/*
 * Exercises the comment list page, CommentListActivity opened straight from an intent that carries
 * an item's globalId, against a BackendServer whose state the tests also read. The helpers find
 * rows by adapter position, offset by one for the list's refresh header, and scroll each row into
 * view first because only laid-out rows can be read. To check that a tap sent nothing, a test
 * compares server.requests sizes before and after it. Item 9001 starts with twelve comments and
 * 9002 with none.
 */
package com.android.jsbcmasterapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


import standin.BackendServer;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private BackendServer server;

    /** Each test changes comments: it gets the seed's state anew. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        Launch.toHome();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The comment list of an item, as its page's "more" link opens it. */
    private Activity comments(String globalId) {
        // setup() takes the page through create, start and resume, so it can take clicks as soon
        // as this returns.
        return Robolectric.buildActivity(CommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("globalId", globalId)).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(Res.getWidgetID("comment_recyclerView"));
    }

    /** The comments shown: the list less its refresh header and footer. */
    private static int shown(Activity activity) {
        // For example, 12 adapter items mean 10 comments shown.
        return list(activity).getAdapter().getItemCount() - 2;
    }

    private static View row(Activity activity, int index) {
        RecyclerView list = list(activity);
        // Scrolling lays the row out first; findViewByPosition returns null for rows that are not
        // laid out, hence the wait before reading it.
        list.scrollToPosition(index + 1);
        Waits.until(() -> list.getLayoutManager().findViewByPosition(index + 1) != null);
        return list.getLayoutManager().findViewByPosition(index + 1);
    }

    private static String text(View root, String id) {
        return ((TextView) root.findViewById(Res.getWidgetID(id))).getText().toString();
    }

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up events 50 ms apart at x = 10; moving from a smaller to a larger y
        // pulls the list down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void listPagesRefreshesAndShowsEmptyAndOfflinePanels() {
        Activity activity = comments("9001");
        // The first page holds ten comments, newest first: number 12 heads the list, with the
        // middle of its author's phone number masked.
        Waits.until(() -> shown(activity) == 10);
        View newest = row(activity, 0);
        assertEquals("Comment number 12 on the evening news.", text(newest, "comment"));
        assertEquals("138****0002", text(newest, "nickname"));
        assertEquals(activity.getString(Res.getStringID("replay")), text(newest, "to_comment"));

        // Scrolls 500 px at a time, at most 40 times, until the count moves off 10; the second
        // page then brings the last two comments.
        for (int i = 0; i < 40 && shown(activity) == 10; i++) {
            list(activity).scrollBy(0, 500);
            Waits.until(() -> true);
        }
        Waits.until(() -> shown(activity) == 12);
        // The drag refreshes only from the top, so the test first waits for the header or the
        // first comment to be fully visible.
        list(activity).scrollToPosition(0);
        Waits.until(() -> ((android.support.v7.widget.LinearLayoutManager) list(activity).getLayoutManager())
                .findFirstCompletelyVisibleItemPosition() <= 1);
        drag(list(activity), 10, 400);
        // Refreshing drops the second page, so the count returns to ten.
        Waits.until(() -> shown(activity) == 10);

        Activity empty = comments("9002");
        // An item with no comments shows the no-data panel instead of rows.
        Waits.until(() -> empty.findViewById(Res.getWidgetID("ll_no_data")).getVisibility() == View.VISIBLE);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored; a null active network makes the app see itself as
        // offline.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = comments("9001");
        View noNet = offline.findViewById(Res.getWidgetID("ll_no_net"));
        assertEquals(View.VISIBLE, noNet.getVisibility());
        // Reloading while offline only shows the no-network toast; once the network is back, the
        // same button loads the first page and hides the panel.
        offline.findViewById(Res.getWidgetID("tv_reload")).performClick();
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        offline.findViewById(Res.getWidgetID("tv_reload")).performClick();
        Waits.until(() -> shown(offline) == 10);
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void writingACommentNeedsALoginAndAText() {
        Activity activity = comments("9002");
        activity.findViewById(Res.getWidgetID("reply_edittext")).performClick();
        // Tapping the reply box while logged out opens LoginActivity instead of the reply sheet.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Launch.loginAsReader();
        activity.findViewById(Res.getWidgetID("reply_edittext")).performClick();
        ReplyDialog dialog = (ReplyDialog) ShadowDialog.getLatestDialog();
        // Sending from an empty box must make no request, so the request count is taken just
        // before the tap.
        int requests = server.requests.size();
        dialog.findViewById(Res.getWidgetID("tv_send")).performClick();
        assertEquals(requests, server.requests.size());
        ((EditText) dialog.findViewById(Res.getWidgetID("et_reply"))).setText("A clear report.");
        dialog.findViewById(Res.getWidgetID("tv_send")).performClick();
        // A sent comment closes the sheet and becomes the only comment, replacing the no-data
        // panel.
        Waits.until(() -> !dialog.isShowing() && shown(activity) == 1);
        assertEquals("A clear report.", text(row(activity, 0), "comment"));
        assertEquals(View.GONE, activity.findViewById(Res.getWidgetID("ll_no_data")).getVisibility());
    }

    @Test
    public void aCommentIsLikedOnce() {
        Activity activity = comments("9001");
        Waits.until(() -> shown(activity) == 10);
        // Index 11 of the server's list is the twelfth comment, the newest, which the list shows
        // as row 0.
        State.Comment newest = server.state.comments.get(11);
        row(activity, 0).findViewById(Res.getWidgetID("ll_dianzan")).performClick();
        Waits.until(() -> newest.likes.size() == 1 && "1".equals(text(row(activity, 0), "dianzan")));
        // Rebinding every row shows that the count of 1 is held in the list's data and not only in
        // the view that was tapped.
        list(activity).getAdapter().notifyDataSetChanged();
        Waits.until(() -> "1".equals(text(row(activity, 0), "dianzan")));
        int requests = server.requests.size();
        // A second tap on a liked comment only shows the already-liked toast and sends nothing.
        row(activity, 0).findViewById(Res.getWidgetID("ll_dianzan")).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void theReplySheetMasksAPhoneNumberAsTheListDoes() {
        Activity activity = comments("9001");
        Waits.until(() -> shown(activity) == 10);
        assertEquals("138****0002", text(row(activity, 0), "nickname"));
        row(activity, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sheet fills its name field after it opens, so the test waits for the masked number
        // instead of reading it at once.
        Waits.until(() -> "138****0002".equals(text(dialog.getWindow().getDecorView(), "tv_name")));
    }

    @Test
    public void aCommentShowsItsRepliesTakesOneAndIsDeletedByItsAuthor() {
        Launch.loginAsReader();
        Activity activity = comments("9001");
        Waits.until(() -> shown(activity) == 10);
        // The second newest is the reader's own.
        row(activity, 1).performClick();
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ListView replies = dialog.findViewById(Res.getWidgetID("lv_reply"));
        // The delete button appears once the sheet knows the comment is the reader's; at that
        // point the comment has no replies.
        Waits.until(() -> dialog.findViewById(Res.getWidgetID("tv_delete")).getVisibility() == View.VISIBLE);
        assertEquals(0, replies.getAdapter().getCount());

        dialog.findViewById(Res.getWidgetID("tv_reply")).performClick();
        ReplyDialog reply = (ReplyDialog) ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(Res.getWidgetID("et_reply"))).setText("Agreed.");
        reply.findViewById(Res.getWidgetID("tv_send")).performClick();
        // The reply lands in the open sheet's reply list without reopening the sheet.
        Waits.until(() -> replies.getAdapter().getCount() == 1);

        dialog.findViewById(Res.getWidgetID("tv_delete")).performClick();
        Waits.until(() -> !dialog.isShowing());
        assertNull(server.state.comment("c11"));
        // Twelve seeded comments plus the reply, less two: the deleted comment and its reply both
        // go.
        assertEquals(12 + 1 - 2, server.state.comments.size());
        // With comment 11 gone, comment 10 moves up to the second row.
        Waits.until(() -> "Comment number 10 on the evening news.".equals(text(row(activity, 1), "comment")));
    }
}
