/*
 * Exercises SearchActivity as the home screen's search box opens it, against a BackendServer
 * started fresh for each test. The tests cover hot terms that load, show and are saved; a query
 * that fills the NewsAdapter list or shows the empty view; a blank query that is never sent; and a
 * scroll to the end that fetches a second page.
 */
package com.android.jsbcmasterapp.activity.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.newsdetail.NewsDetailActivity;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BackendServer server;

    /** Searches count towards the hot terms: each test gets the seed's state anew. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.state.appVersion.versionCode = 1;
        Launch.trapExit();
    }

    @After
    public void tearDown() {
        Launch.releaseExit();
        server.stop();
    }

    /** The search screen as the home bar's search box opens it. */
    private SearchActivity openFromHome() {
        // The intent the search box started is reused, so the screen gets the extras the home
        // screen gave it.
        MainActivity main = Launch.toHome().get();
        main.findViewById(Res.getWidgetID("head_rl_search")).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static <T extends View> T view(SearchActivity page, String id) {
        return page.findViewById(Res.getWidgetID(id));
    }

    private static void search(SearchActivity page, String query) {
        ((EditText) view(page, "et_search")).setText(query);
        view(page, "tv_search").performClick();
    }

    private static NewsAdapter adapter(SearchActivity page) {
        return (NewsAdapter) ((RecyclerView) view(page, "rv_search")).getAdapter();
    }

    @Test
    public void homeSearchShowsHotTermsListsMatchesOpensOneOrShowsNone() {
        SearchActivity page = openFromHome();
        LinearLayout terms = view(page, "ll_hot_terms");
        // Three hot terms arrive, "metro" first, and are also saved comma-joined under
        // "hotsearch".
        Waits.until(() -> terms.getChildCount() == 3);
        assertEquals("metro", ((TextView) terms.getChildAt(0)).getText().toString());
        assertEquals("metro,bridge,marathon", Utils.obtainData(page, "hotsearch", null));

        // "Bridge" matches exactly one item, and the hot-terms block is hidden once results show.
        search(page, "Bridge");
        Waits.until(() -> adapter(page).getItemCount() == 1);
        assertEquals(View.GONE, view(page, "ll_hot").getVisibility());
        RecyclerView list = view(page, "rv_search");
        Waits.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Clicking an item opens NewsDetailActivity with that item's globalId.
        assertEquals("4001", opened.getStringExtra("globalId"));

        search(page, "zebra");
        Waits.until(() -> view(page, "tv_empty").getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(page).getItemCount());
        // The home box shows the most searched term.
        assertEquals("metro", ((TextView) Launch.toHome().get().findViewById(Res.getWidgetID("top_search_tv"))).getText().toString());
    }

    @Test
    public void anEmptyQueryIsNotSent() {
        SearchActivity page = openFromHome();
        // A whitespace-only query counts as empty and shows the search_keyword toast.
        search(page, "   ");
        assertEquals(page.getString(Res.getStringID("search_keyword")), ShadowToast.getTextOfLatestToast());
        // Waits for the hot-terms request, so the check that no search was sent comes after the
        // screen's startup requests; contains matches whole strings, so the hot request doesn't
        // count.
        Waits.until(() -> server.requests.contains("GET /api/search/hot"));
        assertFalse(server.requests.contains("GET /api/search"));
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheList() {
        SearchActivity page = openFromHome();
        // "e" matches at least ten items, a full first page.
        search(page, "e");
        Waits.until(() -> adapter(page).getItemCount() >= 10);
        RecyclerView list = view(page, "rv_search");
        // Showing position 9, the end of the first page, triggers the second request.
        list.scrollToPosition(9);
        Waits.until(() -> adapter(page).getItemCount() > 10);
        assertEquals(2, server.count("GET /api/search"));
    }
}
