/*
 * Shows the program guide of the station now playing in a bottom sheet, using the play service
 * held by the application. Rows come from the service's epgList through a TvLiveContentAdapter
 * marked as radio live. Tapping a row asks the service to play that program back, and a row's
 * appointment control adds or cancels a reminder through AppointmentUtils. On opening, the list
 * scrolls to the service's current index, and each local play broadcast moves the highlight to the
 * service's new index until the receiver is removed in onStop or a dismiss or cancel listener is
 * set.
 */
package com.android.jsbcmasterapp.audio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.view.UpPopBottomDialog;

public class RadioLiveDialog extends UpPopBottomDialog {

    private Context context;

    private ListView listview;
    private TvLiveContentAdapter adapter;

    /**
     * Taken once from the application at construction; onCreate reads epgList from it, so it must
     * be set before the sheet is shown.
     */
    private RadioPlayService playService;


    public RadioLiveDialog(Context context) {
        super(context);
        this.context = context;
        // The application context must be a MyApplication, or this cast throws ClassCastException.
        MyApplication application = (MyApplication) context.getApplicationContext();
        playService = application.playService;
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(Res.getLayoutID("radio_live_dialog"));

        View mainView = findViewById(Res.getWidgetID("main_content"));
        ViewGroup.LayoutParams mainParams = mainView.getLayoutParams();
        mainParams.width = MyApplication.width;
        mainView.setLayoutParams(mainParams);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(Res.getWidgetID("bottom_layout"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        layoutParams.height = MyApplication.height/2;
        layoutParams.width = MyApplication.width;
        bottomLayout.setLayoutParams(layoutParams);

        findViewById(Res.getWidgetID("close_btn")).setOnClickListener(clickListener);
        findViewById(Res.getWidgetID("empty_view")).setOnClickListener(clickListener);


        listview = (ListView) findViewById(Res.getWidgetID("listview"));
        adapter = new TvLiveContentAdapter(context, playService.epgList, new TvLiveContentAdapter.OnPlayListener() {
            @Override
            public void onPlay(int position, EPGDetailBean epgDetailBean, boolean isLive) {
                // Replays the tapped program on the channel now playing, passing the service's
                // current date index and the row position; the refresh then redraws the row
                // states.
                playService.playLiveBack(playService.getNowPlay().channelDetailBean, epgDetailBean, playService.dateIndex, position);
                adapter.notifyDataSetChanged();
            }
        }, new TvLiveContentAdapter.AppointMentListener() {
            @Override
            public void appointment(EPGDetailBean epgDetailBean, int position, int tag) {
                if(tag==0){
                    //进行预约
                    addAppointment(epgDetailBean,position);
                }else{
                    //取消预约
                    cancalAppointment(epgDetailBean,position);
                }

            }
        });

        // Final so the posted Runnable can capture it. The selection is posted so it is applied
        // after the list has taken the new adapter; e.g. index 7 brings row 7 into view.
        final int position = playService.getCurrenPlayIndex();
        adapter.currentPlayIndex = position;
        adapter.isRadioLive = true;
        listview.setAdapter(adapter);
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(position);
            }
        });
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,new IntentFilter("com.android.jsbcmasterapp.myplay"));
    }

    private void cancalAppointment(EPGDetailBean bean,int position){
        AppointmentUtils.getInstance().cancalAppointment(context, bean, position);
        // Redraws every time, whereas adding redraws only when the add succeeds.
        adapter.notifyDataSetChanged();
    }

    private void addAppointment(EPGDetailBean bean,int position){

        AudioBean nowPlay = playService.getNowPlay();
        // With nothing playing there is no date or channel guide to attach the reminder to, so the
        // tap is ignored.
        if (nowPlay!=null){
            // Flags the entry as radio and tags it with the playing item's extraId before storing.
            // The date comes from the playing item's EPG bean and the guide list from its channel.
            bean.isRadio=true;
            bean.extraId=playService.getNowPlay().extraId;
            boolean isAdded =AppointmentUtils.getInstance().addAppointment(context, nowPlay.epgBean.Date, bean, nowPlay.channelDetailBean.epg);
            if (isAdded) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed or cancelled: the sheet no longer follows playback.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.setOnCancelListener(listener);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(adapter!=null){
                // Re-reads the index from the service before redrawing, so the highlight follows
                // whichever program the service moved to.
                adapter.currentPlayIndex = playService.getCurrenPlayIndex();
                adapter.notifyDataSetChanged();
            }
        }

    };

}
