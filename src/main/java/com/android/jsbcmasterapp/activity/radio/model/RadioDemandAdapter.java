/*
 * Binds a list of AudioBean items into rows that show title, publish date and duration, and marks
 * the row that the shared RadioPlayService is playing now. The service is taken from the
 * application object once, at construction. Tapping a row passes the whole list and the row's
 * position to the service. It then opens the radio player activity by class name, unless the
 * adapter's context already is that activity.
 */
package com.android.jsbcmasterapp.activity.radio.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

//电台点播适配器
public class RadioDemandAdapter extends BaseViewHolderAdapter {

    /**
     * May be null, which getItemCount reports as zero rows; a tap passes the whole list to the
     * play service.
     */
    public List<AudioBean> list;
    private RadioPlayService playService;

    public RadioDemandAdapter(Context context) {
        super(context);
        // The context's application must be MyApplication; playService may be null, and every use
        // checks for that.
        playService = ((MyApplication) context.getApplicationContext()).playService;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioDemandViewHolder(context, View.inflate(context, Res.getLayoutID("radio_demand_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The item is passed as a BaseBean and cast back to AudioBean in refreshUi.
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class RadioDemandViewHolder extends BaseViewHolder {
        View item;
        TextView radio_title_tv;
        TextView radio_time_tv;
        TextView radio_duration_tv;
        TextView play_tv;

        View nowplay_layout;
        ImageView nnowplay_img;

        public RadioDemandViewHolder(Context context, View itemView) {
            super(context, itemView);
            item = getView(itemView, Res.getWidgetID("item"));
            radio_title_tv = (TextView) getView(itemView, Res.getWidgetID("radio_title_tv"));
            play_tv = (TextView) getView(itemView, Res.getWidgetID("play_tv"));
            radio_time_tv = (TextView) getView(itemView, Res.getWidgetID("radio_time_tv"));
            radio_duration_tv = (TextView) getView(itemView, Res.getWidgetID("radio_duration_tv"));
            play_tv = (TextView) getView(itemView, Res.getWidgetID("play_tv"));

            nowplay_layout = getView(itemView, Res.getWidgetID("nowplay_layout"));
            nnowplay_img = (ImageView) getView(itemView, Res.getWidgetID("nnowplay_img"));
        }

        @Override
        public void refreshUi(final int position, BaseBean bean) {
            final AudioBean audio = (AudioBean) bean;

            radio_title_tv.setText(audio.title);
            // publishTime is turned into a string and formatted as year-month-day.
            radio_time_tv.setText(Utils.changeTimestamp2Date(String.valueOf(audio.publishTime), "yyyy-MM-dd"));
            radio_duration_tv.setText(Utils.getTime(audio.duration));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(playService != null){
                        // Passes the whole list and the tapped index, not only the tapped item.
                        playService.playMusic(list, position);
                    }
                    // context is cast to Activity, so the adapter must be built with an Activity;
                    // a play view is added and the player opened only when that activity is not
                    // already the player.
                    if (!InstanceOfUtils.isInstanceOf((Activity) context, "com.android.jsbcmasterapp.audio.RadioPlayerActivity")) {
                        RadioViewUtils.getInstance().addPlayView((Activity) context);
                        startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity"));
                    }
                }
            });

            // A row counts as playing only when the service id equals the item's global id and the
            // service's playing epg text equals the item's title, each string checked with
            // JsonUtils.checkStringIsNull before equals. Example: of two items with the same
            // global id, only the one whose title matches is marked.
            if (playService != null && JsonUtils.checkStringIsNull(playService.getId()) && playService.getId().equals(audio.getGlobalId()) && JsonUtils.checkStringIsNull(playService.getPlayEpg()) && playService.getPlayEpg().equals(audio.title)) {
                play_tv.setVisibility(View.GONE);
                nowplay_layout.setVisibility(View.VISIBLE);

                // Loads the animated "playing" resource as a GIF into the indicator image.
                Glide.with(context).load(Res.getMipMapID("playing")).asGif().into(nnowplay_img);

                radio_title_tv.setTextColor(context.getResources().getColor(Res.getColorID("nowplay")));
            } else {
                // Visibility and colour are reset here because a reused holder may still show the
                // playing state of an earlier row.
                play_tv.setVisibility(View.VISIBLE);
                nowplay_layout.setVisibility(View.GONE);

                radio_title_tv.setTextColor(context.getResources().getColor(Res.getColorID("nowplay_default")));
            }
        }
    }
}
