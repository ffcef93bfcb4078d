/*
 * Drives the date strip beside the EPG list. Each row shows 今天 or the month followed by the day,
 * and exactly one row is drawn highlighted. A click stores the row in selectedPosition, redraws
 * all rows and passes the index to UpdateRightItemListener, so the owner can load that date's
 * programmes into the right-hand list.
 */
package com.android.jsbcmasterapp.modules.tvlive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class TvLiveTimeAdapter extends BaseViewHolderAdapter {

    public List<EPGBean> list;
    private UpdateRightItemListener listener;

    public TvLiveTimeAdapter(Context context, List<EPGBean> list) {
        super(context);
        this.list = list;
    }

    /**
     * Stays -1 until the first click; until then the highlight follows each bean's isSelected
     * flag.
     */
    public int selectedPosition = -1;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PerspectiveHolder(context, View.inflate(context, Res.getLayoutID("item_tv_live_time"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, this.list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class PerspectiveHolder extends BaseViewHolder {
        private TextView tv_live_time;
        private View itemView;

        public PerspectiveHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_live_time = (TextView) getView(itemView, Res.getWidgetID("tv_live_time"));
        }

        @Override
        public void refreshUi(final int position, BaseBean baseBean) {
            final EPGBean bean = (EPGBean) baseBean;
            // Today's date is formatted as yyyy-MM-dd and compared with bean.Date; the label 今天
            // appears only when the bean is also flagged selected.
            String time = Utils.changeTimestamp2Date(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
            if (bean.isSelected && time.equals(bean.Date)) {
                tv_live_time.setText("今天");
            } else {
                tv_live_time.setText(bean.month + bean.day);
            }
            // Once any row has been clicked, selectedPosition alone decides the highlight and
            // isSelected flags are ignored.
            if (position == selectedPosition || (bean.isSelected && selectedPosition == -1)) {
                tv_live_time.setBackgroundResource(Res.getDrawableID("tv_live_time_choose"));
                tv_live_time.setTextColor(context.getResources().getColor(Res.getColorID("menu_default")));
            } else {
                tv_live_time.setBackgroundResource(Res.getDrawableID("tv_live_time_no_choose"));
                tv_live_time.setTextColor(context.getResources().getColor(Res.getColorID("gray_tv_live_time_choose")));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The position is stored before notifyDataSetChanged so every rebound row sees
                    // the new selection.
                    selectedPosition = position;
                    TvLiveTimeAdapter.this.notifyDataSetChanged();
                    if (listener != null) {
                        listener.UpdateRightItem(position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * 左右联动的接口
     */
    public interface UpdateRightItemListener {
        void UpdateRightItem(int position);
    }

    /**
     * Holds a single listener, and each call replaces the previous one; with none set, clicks only
     * move the highlight.
     */
    public void setOnUpdateRightItemListener(UpdateRightItemListener listener) {
        this.listener = listener;
    }
}
