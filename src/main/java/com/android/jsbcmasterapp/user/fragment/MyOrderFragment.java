/*
 * Lists the bookings from AppointmentDBDao, which are read once when the view is created into a
 * list shared with MyOrderAdapter. The edit toggle, the select-all box and the adapter's callback
 * all work through each bean's isVisible and isSelected flags. selected() recomputes the checked
 * beans whenever it is asked. Deleting cancels each chosen booking through AppointmentUtils and
 * removes it from the list.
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
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.user.adapter.MyOrderAdapter;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

import java.util.ArrayList;

/**
 * The booked programmes. "Edit" shows a box on each row; the delete bar selects all and deletes
 * the chosen bookings with their reminders.
 */
public class MyOrderFragment extends BaseFragment {
    /**
     * This list is filled from the database only in onViewCreated. Later deletions change only
     * this list and whatever cancalAppointment does.
     */
    public final ArrayList<EPGDetailBean> list = new ArrayList<>();
    private MyOrderAdapter adapter;
    private TextView tv_edit;
    private View ll_edit;
    private CheckBox cb_all;
    private boolean isEdit;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        // This view is made in code, not inflated, so it is given the tv_edit id by hand and kept
        // in this class's own field. Its text switches between order_edit and order_done.
        tv_edit = new TextView(getActivity());
        tv_edit.setId(Res.getWidgetID("tv_edit"));
        tv_edit.setText(Res.getStringID("order_edit"));
        addBarRight(tv_edit);
        return Res.getLayoutID("fragment_my_order");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(Res.getStringID("my_order"));
        ll_edit = view.findViewById(Res.getWidgetID("ll_edit"));
        cb_all = (CheckBox) view.findViewById(Res.getWidgetID("cb_all"));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("rv_order"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addAll(new AppointmentDBDao().queryAll());
        adapter = new MyOrderAdapter(getActivity(), list);
        adapter.setCheckAllChooseListener(new CheckAllChooseListener() {
            @Override
            public void checkAllChoose(boolean isChecked) {
                // The box is checked only when every row is selected. The isEmpty test stops an
                // empty list from passing as all selected, since 0 equals 0.
                cb_all.setChecked(!list.isEmpty() && selected().size() == list.size());
            }
        });
        recyclerView.setAdapter(adapter);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling in either direction clears every selection and the header box, so no
                // earlier choice carries over.
                isEdit = !isEdit;
                for (EPGDetailBean bean : list) {
                    bean.isVisible = isEdit;
                    bean.isSelected = false;
                }
                cb_all.setChecked(false);
                tv_edit.setText(Res.getStringID(isEdit ? "order_done" : "order_edit"));
                ll_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (EPGDetailBean bean : list) {
                    bean.isSelected = cb_all.isChecked();
                }
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(Res.getWidgetID("tv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected() returns a new list, so removing from list inside this loop does not
                // disturb the iteration. Each index is read just before its bean is removed.
                // Deleting rows 1 and 3 of five therefore passes 1, then 2.
                for (EPGDetailBean bean : selected()) {
                    AppointmentUtils.getInstance().cancalAppointment(getActivity(), bean, list.indexOf(bean));
                    list.remove(bean);
                }
                cb_all.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * This returns the rows with isSelected set, in list order, as a new list on each call.
     */
    private ArrayList<EPGDetailBean> selected() {
        ArrayList<EPGDetailBean> selected = new ArrayList<>();
        for (EPGDetailBean bean : list) {
            if (bean.isSelected) {
                selected.add(bean);
            }
        }
        return selected;
    }
}
