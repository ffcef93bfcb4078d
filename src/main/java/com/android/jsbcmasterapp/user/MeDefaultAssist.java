/*
 * Builds the default "me" page. The grid cells from CELLS are handed to the MeAllAssist setup. The
 * rows from ROWS are inflated into ll_rows, titled from UserFragment.titles and opened through
 * MeRedirectUtil. getLayoutName is the hook a subclass overrides to swap the layout while keeping
 * everything else.
 */
package com.android.jsbcmasterapp.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

import java.util.ArrayList;

/**
 * The "me" page: banner, avatar and name, a grid of menu cells and the rows of feedback and
 * settings.
 */
public class MeDefaultAssist extends MeAllAssist {
    /** The grid's cells: history, favourites, messages, bookings. */
    private static final int[] CELLS = {2, 3, 4, 8};
    /** The rows under the grid: feedback, settings. */
    private static final int[] ROWS = {9, 11};

    MeDefaultAssist(UserFragment fragment) {
        super(fragment);
    }

    protected String getLayoutName() {
        return "user_default_layout";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(Res.getLayoutID(getLayoutName()), container, false);
        initViews(view);
        // One bean is made per CELLS entry, in that order, and this same list object goes to both
        // setListUp and setMenu.
        ArrayList<MeColunmBean> list = new ArrayList<>();
        for (int pos : CELLS) {
            list.add(new MeColunmBean(pos));
        }
        setListUp(list);
        setMenu(list);
        setListener();
        ViewGroup rows = (ViewGroup) view.findViewById(Res.getWidgetID("ll_rows"));
        for (final int pos : ROWS) {
            TextView row = (TextView) inflater.inflate(Res.getLayoutID("item_me_row"), rows, false);
            // Positions count from 1 while titles is indexed from 0, so position 9 reads
            // titles[8].
            row.setText(UserFragment.titles[pos - 1]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeRedirectUtil.redirectByPosition(fragment.getActivity(), pos);
                }
            });
            rows.addView(row);
        }
        refreshData();
        return view;
    }
}
