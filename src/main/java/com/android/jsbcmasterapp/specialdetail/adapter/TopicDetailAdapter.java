/*
 * Flattens a topic's channel groups into one list for the NewsAdapter base. Each group row is
 * followed by its child articles only while that group is expanded. Rows flagged isTitle get their
 * own title holder, and every other row uses the base class's types.
 */
package com.android.jsbcmasterapp.specialdetail.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.holder.TopicTitleHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.view.expandablerecycler.model.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

/** A topic's channels: each channel's title row, with its articles under it while it is expanded. */
public class TopicDetailAdapter extends NewsAdapter {
    private static final int TYPE_TITLE = 90002;

    public TopicDetailAdapter(Context context, List<NewsListBean> groups) {
        super(context);
        // A fresh list is always set, so a null groups argument leaves the adapter empty instead
        // of keeping whatever the base class held.
        list = new ArrayList<>();
        if (groups == null) {
            return;
        }
        for (NewsListBean group : groups) {
            list.add(group);
            ExpandableListItem item = (ExpandableListItem) group;
            // Collapsed groups, and groups with no child list, add only their own row. For
            // example, A expanded with two children and B collapsed give A, a1, a2, B.
            if (item.isExpanded() && item.getChildItemList() != null) {
                list.addAll((List<NewsListBean>) item.getChildItemList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isTitle ? TYPE_TITLE : super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TopicTitleHolder(context, inflate("topic_title_item", parent));
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
