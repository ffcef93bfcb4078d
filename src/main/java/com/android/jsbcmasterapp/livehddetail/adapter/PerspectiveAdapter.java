/*
 * Lists FlowInfoBean entries as rows with a thumbnail, a title and a check mark on the row at
 * selectedPosition. A tap on a row reports that row to the registered ChangePerspectiveListener,
 * moves selectedPosition to it and rebinds every row, so only one row shows the mark at a time.
 * All holders read selectedPosition and changePerspectiveListener from the enclosing adapter, so
 * the adapter holds the selection state for the whole list.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class PerspectiveAdapter extends BaseViewHolderAdapter {

    /**
     * The list is held by reference, so later changes to the caller's list show up after the next
     * notify; getItemCount treats null as empty.
     */
    List<FlowInfoBean> list;

    public PerspectiveAdapter(Context context, List<FlowInfoBean> list)
    {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
    {
        // The row is inflated with a null parent, so it is not attached to the RecyclerView at
        // creation time.
        return new PerspectiveHolder(context, View.inflate(context, Res.getLayoutID("item_perspective"), null), this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        // refreshUi casts the item to FlowInfoBean, so every entry must be of that type.
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount()
    {
        return list == null ? 0 : list.size();
    }

    /**
     * Receives the tapped row's bean and its adapter position, before selectedPosition is moved.
     */
    public interface ChangePerspectiveListener
    {
        void changePerspective(FlowInfoBean bean, int position);
    }

    public ChangePerspectiveListener changePerspectiveListener;

    /**
     * Until a listener is set, taps do nothing, and the check mark stays where it is.
     */
    public void chooseListener(ChangePerspectiveListener changePerspectiveListener)
    {
        this.changePerspectiveListener = changePerspectiveListener;
    }

    /**
     * Starts at 0, so the first row shows the check mark before any tap.
     */
    public int selectedPosition = 0;

    public class PerspectiveHolder extends BaseViewHolder {

        private ImageView iv_rec;
        private TextView tv_name;
        private RelativeLayout view_around;
        private View live_around;
        private ImageView image_choose;

        public PerspectiveHolder(Context context, View itemview, PerspectiveAdapter adapter)
        {
            super(context, itemview);
            iv_rec = (ImageView) getView(itemview, Res.getWidgetID("iv_rec"));
            tv_name = (TextView) getView(itemview, Res.getWidgetID("tv_name"));
            view_around = (RelativeLayout) getView(itemview, Res.getWidgetID("view_around"));
            live_around = getView(itemview, Res.getWidgetID("live_around"));
            image_choose = (ImageView) getView(itemview, Res.getWidgetID("image_choose"));
        }

        @Override
        public void refreshUi(int position, BaseBean item)
        {
            final FlowInfoBean bean = (FlowInfoBean) item;
            // img_default is shown while the image loads and also replaces it if loading fails.
            Glide.with(context).load(bean.liveImgHref).
                    error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(iv_rec);

            tv_name.setText(bean.title);
            // The click listener is replaced on every bind, so it always holds the bean and
            // position of the current binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The callback runs first, then selection moves and all rows rebind; e.g. with
                    // row 0 selected, a tap on row 2 calls changePerspective(bean2, 2), sets
                    // selectedPosition to 2, and the rebind hides row 0's mark.
                    if(changePerspectiveListener != null)
                    {
                        changePerspectiveListener.changePerspective(bean, position);
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // 选中的位置
            if(position == selectedPosition)
            {
                // Both branches set visibility because holders are recycled; a reused row could
                // otherwise keep an old check mark.
                image_choose.setVisibility(View.VISIBLE);
            }
            else
            {
                image_choose.setVisibility(View.GONE);
            }

        }
    }
}
