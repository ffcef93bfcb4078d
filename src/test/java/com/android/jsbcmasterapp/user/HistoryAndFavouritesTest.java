/*
 * Exercises the history and favourites lists under Robolectric with a fresh local BackendServer
 * per test. setUp launches the home screen and logs in through MeBiz, so every list call is made
 * as account 10001. Tests seed the server by recording views with BehaviourUtil or by favouriting
 * through HomBiz and the article page. They then open the list from the me page's menu and compare
 * its rows with server.state. Rows exist only once the RecyclerView lays them out, so each read of
 * row, title or check follows a wait for that row.
 */
package com.android.jsbcmasterapp.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.navitems.NodesFragment;
import com.android.jsbcmasterapp.newsdetail.NewsDetailActivity;
import com.android.jsbcmasterapp.user.activity.MyCollectActivity;
import com.android.jsbcmasterapp.utils.BehaviourUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndFavouritesTest {
    /**
     * Static because the static helpers history and viewed read it; it is replaced in each setUp.
     */
    private static BackendServer server;
    private MainActivity main;

    /** Each test changes history and favourites: it gets the seed's state anew. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Cleared so the wait after login can only pass once this login fills it.
        MyApplication.userInfoBean = null;
        main = Launch.toHome().get();
        // MIN_VALUE marks that no reply has come; the wait needs code 0 and a user bean before any
        // test goes on.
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

    @After
    public void tearDown() {
        server.stop();
    }

    /** The "me" page's menu cell at index (0 history, 1 favourites) tapped: the list it opens. */
    private ActivityController<MyCollectActivity> openCell(int index) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        NodesFragment nodes = (NodesFragment) home.getChildFragmentManager().getFragments().get(0);
        ViewPager pager = nodes.getView().findViewById(Res.getWidgetID("viewpager"));
        Waits.until(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2, false);
        Waits.until(() -> me(nodes) != null && me(nodes).getView() != null);
        RecyclerView menu = me(nodes).getView().findViewById(Res.getWidgetID("recyclerView"));
        Waits.until(() -> menu.getChildCount() > index);
        menu.getChildAt(index).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyCollectActivity.class, intent).setup();
    }

    /**
     * Returns the first UserFragment among the pager's child fragments, or null until page 2
     * exists; callers poll on it.
     */
    private static UserFragment me(NodesFragment nodes) {
        for (Fragment f : nodes.getChildFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return (UserFragment) f;
            }
        }
        return null;
    }

    /** Opens the news article as a list row's route does. */
    private void route(long id) {
        // Article type 1 with this globalId routes to NewsDetailActivity started from main;
        // callers take that intent from main's shadow.
        com.android.jsbcmasterapp.model.NewsListBean bean = new com.android.jsbcmasterapp.model.NewsListBean();
        bean.articleType = 1;
        bean.globalId = id;
        bean.Route(main, bean);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(Res.getWidgetID("rv_collect"));
    }

    /**
     * Null while the position has no bound holder, as for an off-screen row or an empty list;
     * callers wait on that before reading a row.
     */
    private static View row(Activity activity, int position) {
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String title(Activity activity, int position) {
        // Assumes the row is laid out; callers wait for it first.
        return ((TextView) row(activity, position).findViewById(Res.getWidgetID("tv_title"))).getText().toString();
    }

    private static CheckBox check(Activity activity, int position) {
        return row(activity, position).findViewById(Res.getWidgetID("cb_select"));
    }

    private static List<Map<String, Object>> history() {
        // The server's history for the logged-in account, newest first; null until a first record
        // exists.
        return server.state.history.get("10001");
    }

    /** Records views of the topic's articles first..last as the detail pages do when they close. */
    private static void viewed(int first, int last) {
        // Records one view per id with the arguments used here, and waits until the server holds
        // id - first + 1 entries before sending the next. Records therefore arrive one at a time
        // and in order: viewed(8101, 8104) ends with 4 entries, 8104 newest.
        Context app = RuntimeEnvironment.getApplication();
        for (int id = first; id <= last; id++) {
            BehaviourUtil.collectBehaviour(app, String.valueOf(id), 10, 1, "", 2, 0, 0, 0);
            final int count = id - first + 1;
            Waits.until(() -> history() != null && history().size() == count);
        }
    }

    @Test
    public void historyListsWhatWasOpenedNewestFirstPagedAndOpensAnEntry() {
        // Twelve recorded views plus one article opened and closed make 13 entries, more than the
        // 10 the list's first page loads.
        viewed(8101, 8112);
        route(4001);
        ActivityController<NewsDetailActivity> article = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TextView loaded = article.get().findViewById(Res.getWidgetID("tv_news_title"));
        Waits.until(() -> "River bridge reopens".equals(loaded.getText().toString()));
        // Destroying the article page records its view, which puts 4001 at the head of history.
        article.pause().stop().destroy();
        Waits.until(() -> history().size() == 13 && "4001".equals(history().get(0).get("globalId")));

        Activity activity = openCell(0).get();
        assertEquals("历史", ((TextView) activity.findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        RecyclerView list = list(activity);
        // The first page holds at least 10 rows; scrolling to row 9 makes the list fetch the next
        // page, bringing the count to 13.
        Waits.until(() -> list.getAdapter().getItemCount() >= 10 && row(activity, 0) != null);
        assertEquals("River bridge reopens", title(activity, 0));
        assertEquals("What comes next: line 6", title(activity, 1));
        list.scrollToPosition(9);
        Waits.until(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        Waits.until(() -> row(activity, 12) != null);
        assertEquals("Route map of the new metro line", title(activity, 12));

        list.scrollToPosition(0);
        // Scrolls back and waits for row 0 to be laid out again before tapping it; the tap opens
        // the article with that entry's globalId.
        Waits.until(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0 && row(activity, 0) != null);
        row(activity, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4001", opened.getStringExtra("globalId_string"));
    }

    @Test
    public void favouritesListWhatWasFavouritedAndUnfavouritingRemovesIt() {
        // Favourites 5101 directly and waits for status 200. Then, on 4001's article page, it
        // waits for the unfavourited label, taps it and waits for the label to flip.
        final AtomicInteger code = new AtomicInteger();
        HomBiz.getInstance().collection(main, "5101", 2, new OnHttpRequestListener<com.android.jsbcmasterapp.model.BaseBean>() {
            @Override
            public void onResult(int c, String msg, com.android.jsbcmasterapp.model.BaseBean object) {
                code.set(c);
            }
        });
        Waits.until(() -> code.get() == 200);
        route(4001);
        Activity article = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView favourite = article.findViewById(Res.getWidgetID("tv_favourite"));
        Waits.until(() -> "收藏".equals(favourite.getText().toString()));
        favourite.performClick();
        Waits.until(() -> "已收藏".equals(favourite.getText().toString()));

        ActivityController<MyCollectActivity> controller = openCell(1);
        Activity activity = controller.get();
        assertEquals("收藏", ((TextView) activity.findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        // Two favourites, newest first: 4001, which was favourited last, then 5101.
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 2 && row(activity, 1) != null);
        assertEquals("River bridge reopens", title(activity, 0));
        assertEquals("Spring in the park", title(activity, 1));

        // Row 0 reopens 4001, which starts favourited; unfavouriting it there and pausing then
        // resuming the list reloads it with one entry left.
        row(activity, 0).performClick();
        Activity again = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView unfavourite = again.findViewById(Res.getWidgetID("tv_favourite"));
        Waits.until(() -> "已收藏".equals(unfavourite.getText().toString()));
        unfavourite.performClick();
        Waits.until(() -> "收藏".equals(unfavourite.getText().toString()));
        controller.pause().resume();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 1 && row(activity, 0) != null);
        assertEquals("Spring in the park", title(activity, 0));
    }

    @Test
    public void editDeletesTheCheckedEntriesOrAllAndNothingWhenNoneIsChecked() {
        // Four records, with 8104 at row 0 and 8101 at row 3.
        viewed(8101, 8104);
        Activity activity = openCell(0).get();
        Waits.until(() -> list(activity).getAdapter().getItemCount() == 4 && row(activity, 3) != null);
        // Checkboxes stay hidden until edit mode is entered.
        assertEquals(View.GONE, check(activity, 0).getVisibility());
        TextView edit = activity.findViewById(Res.getWidgetID("tv_edit"));
        edit.performClick();
        Waits.until(() -> check(activity, 0).getVisibility() == View.VISIBLE);
        View delete = activity.findViewById(Res.getWidgetID("tv_delete"));

        // With nothing checked, delete shows a toast and sends no delete request, so the server
        // keeps all 4 entries.
        delete.performClick();
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(4, history().size());
        assertFalse(server.requests.contains("POST /api/history/delete"));

        // Rows 0 and 2 are 8104 and 8102; checking only them leaves select-all unchecked, and
        // deleting them leaves 8103 then 8101 and ends edit mode.
        check(activity, 0).performClick();
        check(activity, 2).performClick();
        CheckBox all = activity.findViewById(Res.getWidgetID("cb_all"));
        assertFalse(all.isChecked());
        delete.performClick();
        Waits.until(() -> history().size() == 2 && list(activity).getAdapter().getItemCount() == 2);
        assertEquals("8103", history().get(0).get("globalId"));
        assertEquals("8101", history().get(1).get("globalId"));
        Waits.until(() -> row(activity, 1) != null);
        assertEquals("Fares and passes", title(activity, 0));
        assertEquals(View.GONE, check(activity, 0).getVisibility());

        // Select-all checks every row. Unchecking one clears select-all, and checking that row
        // again sets it again. Deleting with all checked empties both the server's history and the
        // list.
        edit.performClick();
        all.performClick();
        Waits.until(() -> check(activity, 0).isChecked() && check(activity, 1).isChecked());
        check(activity, 1).performClick();
        assertFalse(all.isChecked());
        check(activity, 1).performClick();
        assertTrue(all.isChecked());
        delete.performClick();
        Waits.until(() -> history().isEmpty() && list(activity).getAdapter().getItemCount() == 0);
        // An empty list has no holder at position 0.
        assertNull(row(activity, 0));
    }
}
