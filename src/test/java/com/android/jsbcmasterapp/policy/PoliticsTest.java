/*
 * Robolectric tests of the ask-politics feature: the home list, asking a question, departments,
 * ranking, the question page with rating and likes, department and category lists, and reloading
 * on a local broadcast. Every test gets a new BackendServer because asking, rating and liking
 * change its state. login signs in through MeBiz against the server and waits for result code 0.
 * politicsHome opens the home screen, optionally logs in, moves the pager to page 1 and returns
 * the AskPoliticsFragment there. Lists sit behind an XRecyclerView wrapper, so adapter() reads the
 * wrapper's private inner field, and field() reads other private fields by reflection.
 */
package com.android.jsbcmasterapp.policy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Launch;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Waits;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.navitems.NodesFragment;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoliticsTest {
    /**
     * Started in setUp and stopped in tearDown, so changes made by one test never reach the next.
     */
    private BackendServer server;

    /** Tests ask, rate and like: each gets the seed's state anew. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void login(String phone) {
        // Clearing the user first means that only this call's result can satisfy the wait.
        MyApplication.userInfoBean = null;
        // Integer.MIN_VALUE is a sentinel that differs from 0, so the wait holds until the
        // callback reports 0; a non-zero result leaves it unsatisfied.
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        MeBiz.getInstance().login(RuntimeEnvironment.getApplication(), 1, phone, "123456", BaseApplication.imei,
                "", null, null, null, new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int c, String msg, String userId) {
                        code.set(c);
                    }
                });
        Waits.until(() -> code.get() == 0);
    }

    private static View view(View root, String id) {
        return root.findViewById(Res.getWidgetID(id));
    }

    private static NewsAdapter adapter(View root) {
        // The XRecyclerView's adapter wraps the NewsAdapter in a private inner field; the tests
        // read that adapter's list.
        Object wrap = ((XRecyclerView) view(root, "xRecyclerView")).getAdapter();
        try {
            java.lang.reflect.Field inner = wrap.getClass().getDeclaredField("inner");
            inner.setAccessible(true);
            return (NewsAdapter) inner.get(wrap);
        } catch (ReflectiveOperationException e) {
            // A missing field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The home's "问政" channel: the ask-politics home, once its first page came. */
    private static AskPoliticsFragment politicsHome(String phone) {
        // Home is launched once before login and again after it, and the test uses the second home
        // screen.
        Launch.toHome();
        if (phone != null) {
            login(phone);
        }
        MainActivity main = Launch.toHome().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        NodesFragment nodes = (NodesFragment) home.getChildFragmentManager().getFragments().get(0);
        ViewPager pager = nodes.getView().findViewById(Res.getWidgetID("viewpager"));
        Waits.until(() -> pager.getAdapter() != null);
        // Page 1 is the ask-politics channel; it is only created once the pager moves to it, so
        // the loop below polls for its view.
        pager.setCurrentItem(1);
        Waits.until(() -> {
            for (Fragment f : nodes.getChildFragmentManager().getFragments()) {
                if (f instanceof AskPoliticsFragment && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : nodes.getChildFragmentManager().getFragments()) {
            if (f instanceof AskPoliticsFragment) {
                return (AskPoliticsFragment) f;
            }
        }
        return null;
    }

    @Test
    public void homeListsQuestionsNewestFirstAndOpensItsScreens() {
        AskPoliticsFragment home = politicsHome("13800000001");
        View root = home.getView();
        // The seed holds three questions, listed newest first.
        Waits.until(() -> adapter(root).list != null && adapter(root).list.size() == 3);
        assertEquals("公交线路何时调整", adapter(root).list.get(0).title);
        assertEquals("占道停车", adapter(root).list.get(2).title);
        TextView badge = (TextView) view(root, "tv_update_num");
        // The update badge shows 1 once the first page has arrived.
        Waits.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        Activity activity = home.getActivity();
        // Each entry pairs a view id with the activity class that clicking it must start.
        String[][] entries = {{"ll_ask_question", SubmitQuestionActivity.class.getName()}, {"ll_department_type", DepartmentActivity.class.getName()},
                {"ll_ranking", RankingListActivity.class.getName()}, {"ll_my_question", MyQuestionActivity.class.getName()}};
        for (String[] entry : entries) {
            view(root, entry[0]).performClick();
            // getNextStartedActivity consumes the recorded start, so each assertion sees only the
            // start caused by its own click.
            assertEquals(entry[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment content(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
    }

    @Test
    public void askingStoresTheQuestionAndRefusesEmptyOnesOrLoggedOut() {
        Launch.toHome();
        login("13800000002");
        SubmitQuestionActivity ask = Robolectric.buildActivity(SubmitQuestionActivity.class).setup().get();
        android.widget.Spinner departments = (android.widget.Spinner) ask.findViewById(Res.getWidgetID("sp_department"));
        Waits.until(() -> departments.getAdapter() != null);
        ((TextView) ask.findViewById(Res.getWidgetID("et_title"))).setText("夜间施工扰民");
        // Submitting with only a title shows the question_empty toast, and the server still holds
        // its three seeded questions.
        ask.findViewById(Res.getWidgetID("tv_submit")).performClick();
        assertEquals(ask.getString(Res.getStringID("question_empty")), ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.state.questions.size());
        ((TextView) ask.findViewById(Res.getWidgetID("et_content"))).setText("工地夜里十二点还在施工。");
        // The photo button starts a picker; the test writes a real 40 × 30 PNG into the cache
        // directory and returns its path under select_result.
        ask.findViewById(Res.getWidgetID("tv_add_photo")).performClick();
        Intent picker = shadowOf(ask).getNextStartedActivity();
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "site.png");
        try {
            java.nio.file.Files.write(photo.toPath(), standin.Files.png(40, 30, 0x336699));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Once the photo is accepted, the button text ends with the count "(1)".
        Waits.until(() -> ((TextView) ask.findViewById(Res.getWidgetID("tv_add_photo"))).getText().toString().endsWith("(1)"));
        // Spinner position 1 is the department the server stores as d2.
        departments.setSelection(1);
        ask.findViewById(Res.getWidgetID("tv_submit")).performClick();
        // The screen finishes only after a successful submit; the new question is appended at
        // index 3, after the three seeded ones.
        Waits.until(ask::isFinishing);
        assertEquals("d2", server.state.questions.get(3).departmentId);
        assertEquals(1, server.state.questions.get(3).photos.size());

        MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        View root = content(mine).getView();
        // This user's list now holds three questions, with the new one first.
        Waits.until(() -> adapter(root).list != null && adapter(root).list.size() == 3);
        assertEquals("夜间施工扰民", adapter(root).list.get(0).title);

        // With the saved token cleared, opening the ask screen sends the user to LoginActivity.
        com.android.jsbcmasterapp.utils.Utils.saveData(RuntimeEnvironment.getApplication(), "token", null);
        SubmitQuestionActivity out = Robolectric.buildActivity(SubmitQuestionActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void departmentsHaveATabEachWithCountsScoreAndQuestions() {
        Launch.toHome();
        ActivityController<DepartmentActivity> screen = Robolectric.buildActivity(DepartmentActivity.class).setup();
        DepartmentActivity activity = screen.get();
        ViewPager pager = content(activity).getView().findViewById(Res.getWidgetID("viewPager"));
        // Three departments give three pages; the wait covers the load from the server.
        Waits.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("教育局", pager.getAdapter().getPageTitle(1).toString());
        Fragment first = content(activity).getChildFragmentManager().getFragments().get(0);
        Waits.until(() -> first.getView() != null && adapter(first.getView()).list != null);
        assertEquals(2, adapter(first.getView()).list.size());
        // The first department's counters and average score are read from the fragment's private
        // views.
        assertEquals("2", ((TextView) field(first, "tv_received")).getText().toString());
        assertEquals("0", ((TextView) field(first, "tv_handled")).getText().toString());
        assertEquals("2", ((TextView) field(first, "tv_solved")).getText().toString());
        assertEquals(4f, ((android.widget.RatingBar) field(first, "ratingBar")).getRating(), 0.01f);

        // Loaded again (the reload button), still a tab a department.
        long asked = server.count("GET /api/politics/departments") + 1;
        ((View) field(content(activity), "tv_reload")).performClick();
        // The department count must rise by exactly one, which shows that the reload made a single
        // request.
        Waits.until(() -> server.count("GET /api/politics/departments") == asked);
        // Lets late work finish before checking that the reload left three pages, not extra ones
        // added to the old set.
        Waits.settle(300);
        assertEquals(3, pager.getAdapter().getCount());
        // Rebuilt from its saved state, the screen holds one page.
        screen.recreate();
        // After recreate, exactly one fragment sits in the content container.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == Res.getWidgetID("content")).count());
    }

    @Test
    public void rankingFollowsTheScoresAndLoadMoreEnds() {
        Launch.toHome();
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        Fragment fragment = content(activity);
        // The list object is read only once, so the wait below can only see rows added to this
        // same instance.
        java.util.List<?> ranking = (java.util.List<?>) field(fragment, "rankingList");
        Waits.until(() -> ranking.size() == 3);
        assertEquals("交通局", ((com.android.jsbcmasterapp.policy.bean.RankingBean) ranking.get(0)).name);
        XRecyclerView list = (XRecyclerView) view(fragment.getView(), "xRecyclerView");
        try {
            // loadMore is private in XRecyclerView; calling it by reflection stands in for
            // scrolling to the end.
            java.lang.reflect.Method loadMore = XRecyclerView.class.getDeclaredMethod("loadMore");
            loadMore.setAccessible(true);
            loadMore.invoke(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // isLoadingMore is already false right after the call, so load-more ends at once for the
        // ranking.
        assertEquals(false, field(list, "isLoadingMore"));
    }

    @Test
    public void questionPageShowsItsHandlingRatesOnceAndLikesOnce() {
        Launch.toHome();
        login("13800000001");
        com.android.jsbcmasterapp.model.NewsListBean bean = new com.android.jsbcmasterapp.model.NewsListBean();
        // Routes question 90001 with articleType 11 from a bare Activity, then builds the
        // AskPoliticsDetailActivity from the recorded intent.
        bean.articleType = 11;
        bean.globalId = 90001;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        bean.Route(from, bean);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AskPoliticsDetailActivity activity = Robolectric.buildActivity(AskPoliticsDetailActivity.class, intent).setup().get();
        View root = content(activity).getView();
        Waits.until(() -> "公交线路何时调整".equals(((TextView) view(root, "tv_title")).getText().toString()));
        assertEquals("12路公交车班次太少。", ((TextView) view(root, "tv_content")).getText().toString());
        assertEquals("交通局", ((TextView) view(root, "tv_type")).getText().toString());
        assertEquals(1, ((android.widget.LinearLayout) view(root, "ll_images")).getChildCount());
        assertEquals(2, ((RecyclerView) view(root, "recyclerView")).getAdapter().getItemCount());

        android.widget.RatingBar rating = (android.widget.RatingBar) view(root, "ratingBar");
        assertEquals(View.VISIBLE, view(root, "tv_submit").getVisibility());
        // Submitting a score of 4 hides the submit button, stores the score on the server and
        // makes the rating bar an indicator, so it cannot be rated again.
        rating.setRating(4);
        view(root, "tv_submit").performClick();
        Waits.until(() -> view(root, "tv_submit").getVisibility() == View.GONE);
        assertEquals(4, server.state.questions.get(0).score);
        assertEquals(true, rating.isIndicator());

        view(root, "prisedbtn").performClick();
        Waits.until(() -> view(root, "prisednum_tv").getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) view(root, "prisednum_tv")).getText().toString());
        // A second like only shows the hase_prised toast, and the server still holds a single
        // like.
        view(root, "prisedbtn").performClick();
        assertEquals(activity.getString(Res.getStringID("hase_prised")), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state.itemLikes.get("90001").size());

        // The all-replies button opens the comments screen for question 90001.
        view(root, "allreply_btn").performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals("90001", comments.getStringExtra("globalId"));
    }

    @Test
    public void theDepartmentChipListsOnlyThatDepartmentsQuestions() {
        Launch.toHome();
        // Builds the question page directly from a string id instead of through a route.
        AskPoliticsDetailActivity detail = Robolectric.buildActivity(AskPoliticsDetailActivity.class,
                new Intent().putExtra("globalId_string", "90001")).setup().get();
        View root = content(detail).getView();
        Waits.until(() -> "交通局".equals(((TextView) view(root, "tv_type")).getText().toString()));
        // Tapping the department chip opens QuestionDetailActivity titled with that department,
        // listing only its two questions.
        view(root, "tv_type").performClick();
        QuestionDetailActivity department = Robolectric.buildActivity(QuestionDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("交通局", ((TextView) view(department.getWindow().getDecorView(), "tv_title")).getText().toString());
        NewsAdapter adapter = (NewsAdapter) field(department, "newsAdapter");
        Waits.until(() -> adapter.list != null && !adapter.list.isEmpty());
        assertEquals(2, adapter.list.size());
        assertEquals("占道停车", adapter.list.get(1).title);
    }

    /**
     * Appends count questions for uid in department d3 and category 1. Ids continue from the
     * current size (with three questions already stored, the first new one is q203), and
     * createTime rises by 1 ms per question.
     */
    private static void addQuestions(BackendServer server, int count, String uid) {
        for (int i = 0; i < count; i++) {
            standin.State.Question q = new standin.State.Question();
            q.id = "q" + (200 + server.state.questions.size());
            q.uid = uid;
            q.departmentId = "d3";
            q.category = 1;
            q.title = "问题" + i;
            q.content = "内容";
            q.createTime = 1600000000000L + i;
            server.state.questions.add(q);
        }
    }

    @Test
    public void categoryListPagesInAndListsReloadOnBroadcast109() {
        Launch.toHome();
        login("13800000002");
        // Eleven added category-1 questions plus the seeded one give twelve, so the first page
        // holds 10 and one load-more brings the total to 12.
        addQuestions(server, 11, "10001");
        AskPoliticsDetailActivity detail = Robolectric.buildActivity(AskPoliticsDetailActivity.class,
                new Intent().putExtra("globalId_string", "90001")).setup().get();
        View root = content(detail).getView();
        Waits.until(() -> view(root, "tv_category").getVisibility() == View.VISIBLE);
        view(root, "tv_category").performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        QuestionDetailActivity category = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        View list = category.getWindow().getDecorView();
        assertEquals("咨询", ((TextView) view(list, "tv_title")).getText().toString());
        NewsAdapter adapter = (NewsAdapter) field(category, "newsAdapter");
        Waits.until(() -> adapter.list != null && adapter.list.size() == 10);
        try {
            java.lang.reflect.Method loadMore = XRecyclerView.class.getDeclaredMethod("loadMore");
            loadMore.setAccessible(true);
            loadMore.invoke(view(list, "xRecyclerView"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Waits.until(() -> adapter.list.size() == 12);
        // The last row is the added question with the smallest createTime, the first one appended.
        assertEquals("问题0", adapter.list.get(11).title);

        MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        View minesRoot = content(mine).getView();
        Waits.until(() -> adapter(minesRoot).list != null && adapter(minesRoot).list.size() == 2);
        // Adding a question for user 10002 and sending the local broadcast with action 109 must
        // reload the open list from two rows to three.
        addQuestions(server, 1, "10002");
        android.support.v4.content.LocalBroadcastManager.getInstance(mine).sendBroadcast(
                new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
        Waits.until(() -> adapter(minesRoot).list.size() == 3);
    }
}
