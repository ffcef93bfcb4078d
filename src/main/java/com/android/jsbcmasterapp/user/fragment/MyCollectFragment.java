/*
 * Pages the user's history or favourites from the server into one list shared with NewsAdapter,
 * using the last row's orderIndex as the cursor. Each onResume reloads from the first page, and
 * reaching the last row appends the next one. isLoading and hasMore gate only the appending loads.
 * Each bean's isVisible and isSelected flags are read and written by edit mode, the select-all box
 * and the adapter's callback. Deleting sends the global ids of the checked rows, then removes
 * those beans locally and leaves edit mode.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.user.UserFragment;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's history (type 2) or favourites (else), ten a page, the next page loaded at the end of
 * the list and the list loaded anew on each return to it. In edit mode rows are checked (or all at
 * once) and the checked ones deleted.
 */
public class MyCollectFragment extends BaseFragment {
    /**
     * This value is passed to both the list request and the delete request. A value of 2 also
     * picks title index 1 of UserFragment.titles; any other value picks index 2.
     */
    private int type;
    /**
     * The list is reassigned from setRefreshData's return after every load, and adapter.list is
     * then set to the same object so the two never drift apart.
     */
    private List<NewsListBean> list = new ArrayList<>();
    private NewsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View ll_edit;
    private CheckBox cb_all;
    private boolean isEdit;
    /**
     * isLoading blocks a second append while one is in flight. hasMore turns false once a page
     * comes back with fewer than ten rows.
     */
    private boolean isLoading;
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"), null));
        return Res.getLayoutID("fragment_collect");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getInt("type");
        tv_title.setText(UserFragment.titles[type == 2 ? 1 : 2]);
        ll_edit = view.findViewById(Res.getWidgetID("ll_edit"));
        cb_all = (CheckBox) view.findViewById(Res.getWidgetID("cb_all"));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("rv_collect"));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(getActivity());
        adapter.list = list;
        // The adapter calls this when a row's box changes, and the header box is checked only if
        // every row is selected. For example, three rows with two checked give false. Because all
        // starts true, an empty list counts as all selected.
        adapter.checkAllChooseListener = new CheckAllChooseListener() {
            @Override
            public void checkAllChoose(boolean isChecked) {
                boolean all = true;
                for (NewsListBean bean : list) {
                    all &= bean.isSelected;
                }
                cb_all.setChecked(all);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This fires on every scroll event while the last row is showing, and load(true)
                // drops the repeats. With an empty list the target is -1, which
                // findLastVisibleItemPosition also returns when nothing is laid out, so an append
                // can be asked for then.
                if (layoutManager.findLastVisibleItemPosition() == list.size() - 1) {
                    load(true);
                }
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdit(!isEdit);
            }
        });
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's new state is copied to every row, so one click either selects all rows
                // or clears them all.
                for (NewsListBean bean : list) {
                    bean.isSelected = cb_all.isChecked();
                }
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(Res.getWidgetID("tv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasMore is reset so that a list which had run out can page again after the fresh first
        // page.
        hasMore = true;
        // load(false) is not held back by isLoading or hasMore, so every resume sends a request
        // for the first page.
        load(false);
    }

    /** Shows or hides the check boxes and the bar of select all and delete; leaving unchecks all. */
    private void setEdit(boolean edit) {
        isEdit = edit;
        tv_edit.setText(Res.getStringID(edit ? "done" : "edit"));
        ll_edit.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The header box is cleared both when entering and when leaving, matching the reset of
        // every row's selection below.
        cb_all.setChecked(false);
        for (NewsListBean bean : list) {
            bean.isVisible = edit;
            bean.isSelected = false;
        }
        adapter.notifyDataSetChanged();
    }

    /** The first page, or (isMore) the one after the last row held. */
    private void load(final boolean isMore) {
        // Only appending loads are gated here; a first-page load always goes out.
        if (isMore && (isLoading || !hasMore)) {
            return;
        }
        isLoading = true;
        // The cursor is the orderIndex of the last row held, or 0 for the first page or an empty
        // list. For example, rows ending at orderIndex 57 ask for the page after 57.
        long orderIndex = isMore && !list.isEmpty() ? list.get(list.size() - 1).orderIndex : 0;
        UserBiz.getInstance().obtainCollectList(getActivity(), type, orderIndex, new OnHttpRequestListener<ArrayList<NewsListBean>>() {
            @Override
            public void onResult(int code, String msg, ArrayList<NewsListBean> data) {
                // This is cleared first, on every outcome including errors, so the next scroll can
                // try again.
                isLoading = false;
                if (getActivity() == null) {
                    return;
                }
                // Only code 200 counts as success for this request, unlike the 0 the login
                // requests use.
                if (code != 200) {
                    // Logged out: the login screen instead of this page; else the server's reason.
                    if (Configs.isLogin(getActivity(), 0)) {
                        ToastUtils.showShort(getActivity(), msg);
                    } else {
                        getActivity().finish();
                    }
                    return;
                }
                // A null page is treated as empty, which also sets hasMore to false.
                ArrayList<NewsListBean> page = data == null ? new ArrayList<NewsListBean>() : data;
                // Ten is the page size. Exactly ten rows may mean more remain, while 7 rows stops
                // paging until the next resume.
                hasMore = page.size() == 10;
                // New rows take the current edit mode so their boxes match the rows already shown.
                for (NewsListBean bean : page) {
                    bean.isVisible = isEdit;
                }
                list = NewsHolderUtil.setRefreshData(isMore, list, page);
                adapter.list = list;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Deletes the checked rows from the server, then from the list; nothing checked, nothing sent. */
    private void delete() {
        // A single pass builds two lists: the beans to remove locally and their global ids for the
        // request.
        final ArrayList<NewsListBean> selected = new ArrayList<>();
        ArrayList<String> globalIds = new ArrayList<>();
        for (NewsListBean bean : list) {
            if (bean.isSelected) {
                selected.add(bean);
                globalIds.add(bean.getGlobalId());
            }
        }
        if (globalIds.isEmpty()) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("select_none")));
            return;
        }
        MeBiz.getInstance().deleteRecord(getActivity(), type, globalIds, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean object) {
                if (getActivity() == null) {
                    return;
                }
                if (code != 200) {
                    ToastUtils.showShort(getActivity(), msg);
                    return;
                }
                // Local rows are removed only after the server answers 200. setEdit(false) then
                // clears every selection and redraws.
                list.removeAll(selected);
                setEdit(false);
            }
        });
    }
}
