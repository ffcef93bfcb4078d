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

import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoliticsTest {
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
        MyApplication.userInfoBean = null;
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
        Object wrap = ((XRecyclerView) view(root, "xRecyclerView")).getAdapter();
        try {
            java.lang.reflect.Field inner = wrap.getClass().getDeclaredField("inner");
            inner.setAccessible(true);
            return (NewsAdapter) inner.get(wrap);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The home's "问政" channel: the ask-politics home, once its first page came. */
    private static AskPoliticsFragment politicsHome(String phone) {
        Launch.toHome();
        if (phone != null) {
            login(phone);
        }
        MainActivity main = Launch.toHome().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(Res.getWidgetID("home_content"));
        NodesFragment nodes = (NodesFragment) home.getChildFragmentManager().getFragments().get(0);
        ViewPager pager = nodes.getView().findViewById(Res.getWidgetID("viewpager"));
        Waits.until(() -> pager.getAdapter() != null);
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
        Waits.until(() -> adapter(root).list != null && adapter(root).list.size() == 3);
        assertEquals("公交线路何时调整", adapter(root).list.get(0).title);
        assertEquals("占道停车", adapter(root).list.get(2).title);
        TextView badge = (TextView) view(root, "tv_update_num");
        Waits.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        Activity activity = home.getActivity();
        String[][] entries = {{"ll_ask_question", SubmitQuestionActivity.class.getName()}, {"ll_department_type", DepartmentActivity.class.getName()},
                {"ll_ranking", RankingListActivity.class.getName()}, {"ll_my_question", MyQuestionActivity.class.getName()}};
        for (String[] entry : entries) {
            view(root, entry[0]).performClick();
            assertEquals(entry[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
