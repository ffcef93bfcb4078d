/*
 * Lists EPGDetailBean entries in a RecyclerView, each with a title, channel name, start time and
 * checkbox. Each bean's isVisible decides whether its checkbox shows, and its isSelected field
 * holds the checked state, so the state outlives view reuse and is read back on each bind. Check
 * changes go to an optional CheckAllChooseListener, and a row click opens a TV or radio detail
 * screen depending on articletype.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder>{

    private Context context;
    /**
     * Held by reference, not copied, so the caller's later changes to this list show here only
     * after a notify call on the adapter.
     */
    private ArrayList<EPGDetailBean> list;
    private CheckAllChooseListener checkAllChooseListener;

    public MyOrderAdapter(Context context,ArrayList<EPGDetailBean> list){
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(Res.getLayoutID("item_order"),null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EPGDetailBean bean=list.get(position);
        holder.tv_title.setText(bean.ProgramName);
        holder.tv_source.setText(bean.channelName);
        // StartTime is parsed with the full date-time pattern into a stamp, and that stamp is
        // turned back into text with HH:mm, so only the hour and minute show.
        long time=Utils.changeDate2Stamp(bean.StartTime,"yyyy-MM-dd HH:mm:ss");
        holder.tv_time.setText(Utils.changeTimestamp2Date(String.valueOf(time),"HH:mm"));
        if (bean.isVisible){
            holder.cb_select.setVisibility(View.VISIBLE);
        }else{
            holder.cb_select.setVisibility(View.GONE);
        }
        // The listener is replaced before the setChecked call below, so restoring a recycled
        // holder cannot write into the bean it showed before. When setChecked does change the
        // state, this new listener fires, writes back the same isSelected value and reports it to
        // checkAllChooseListener.
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bean.isSelected=true;
                }else{
                    bean.isSelected=false;
                }
                if (checkAllChooseListener!=null) checkAllChooseListener.checkAllChoose(isChecked);
            }
        });
        if (bean.isSelected){
            holder.cb_select.setChecked(true);
        }else{
            holder.cb_select.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // articletype 80 opens the TV detail screen with channelId; any other value opens
                // the radio detail screen with radio_type 0 and the channel id under extraId.
                if (bean.articletype==80){
                    Intent intent=new Intent();
                    // The target activities are named by string, so renaming or moving those
                    // classes is not caught at build time and fails only when a row is clicked.
                    intent.setClassName(context.getPackageName(),"com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity");
                    intent.putExtra("channelId",bean.channelId);
                    intent.putExtra("globalId_string",bean.ID);
                    context.startActivity(intent);
                }else{
                    context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioDetailActivity")
                            .putExtra("radio_type", 0)
                            .putExtra("extraId", bean.channelId)
                            .putExtra("globalId_string", bean.ID));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list==null?0:list.size();
    }

    public void setCheckAllChooseListener(CheckAllChooseListener checkAllChooseListener) {
        this.checkAllChooseListener=checkAllChooseListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private CheckBox cb_select;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cb_select=itemView.findViewById(Res.getWidgetID("cb_select"));
            tv_title=itemView.findViewById(Res.getWidgetID("tv_title"));
            tv_source=itemView.findViewById(Res.getWidgetID("tv_source"));
            tv_time=itemView.findViewById(Res.getWidgetID("tv_time"));
        }
    }
}
