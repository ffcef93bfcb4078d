/*
 * Checks how NewsAdapter binds a showType 71 holder: a node's first three services lead the item,
 * and its grid gets the rest. The same holder rebound for another node must drop the grid contents
 * it showed before.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PublicServiceThreeHolderTest {

    /** A service node (showType 71) with this many services. */
    private static NewsListBean node(int services) {
        NewsListBean node = new NewsListBean();
        node.showType = 71;
        node.nodeName = "生活服务";
        node.childList = new ArrayList<>();
        for (int i = 0; i < services; i++) {
            NewsListBean service = new NewsListBean();
            service.title = "Service " + i;
            node.childList.add(service);
        }
        return node;
    }

    @Test
    public void theFirstThreeServicesLeadAndTheRestFillTheGridOfTheNodeShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsAdapter adapter = new NewsAdapter(activity);
        adapter.list = Arrays.asList(node(5), node(3));
        // A bare FrameLayout as parent; view type 71 picks the service holder.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 71);
        GridView grid = holder.itemView.findViewById(Res.getWidgetID("gridView"));
        adapter.onBindViewHolder(holder, 0);
        // Five services minus the three leading ones leaves 2 in the grid.
        assertEquals(2, grid.getAdapter().getCount());

        // Reused for a node of exactly three: the grid keeps none of the other node's services.
        adapter.onBindViewHolder(holder, 1);
        // Three services leave none; a grid with no adapter at all also counts as empty.
        assertEquals(0, grid.getAdapter() == null ? 0 : grid.getAdapter().getCount());
    }
}
