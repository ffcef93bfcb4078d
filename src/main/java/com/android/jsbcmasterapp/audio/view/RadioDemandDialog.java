/*
 * Shows a list of audio items in a bottom sheet as wide as the screen, with a list area half the
 * screen height. In onCreate, the list given to the constructor is handed to a RadioDemandAdapter.
 * While the sheet is showing, a local broadcast on the play action makes the adapter redraw, so
 * rows can reflect playback changes. The receiver is detached in onStop, and also whenever a
 * dismiss or cancel listener is set.
 */
package com.android.jsbcmasterapp.audio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioDemandAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.UpPopBottomDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class RadioDemandDialog extends UpPopBottomDialog {

    private Context context;
    /**
     * Handed to the adapter by reference in onCreate. Items later added to this same list appear
     * after the next redraw, but assigning a new list after the sheet is created does not reach
     * the adapter.
     */
    public List<AudioBean> list;

    private XRecyclerView listview;
    private RadioDemandAdapter adapter;


    public RadioDemandDialog(Context context,List<AudioBean> list) {
        super(context);
        this.context = context;
        this.list = list;
    }


    /**
     * Shared by the close button and the empty area outside the list, so tapping either one
     * dismisses the sheet.
     */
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
        setContentView(Res.getLayoutID("radio_demand_dialog"));

        View mainView = findViewById(Res.getWidgetID("main_content"));
        ViewGroup.LayoutParams mainParams = mainView.getLayoutParams();
        mainParams.width = MyApplication.width;
        mainView.setLayoutParams(mainParams);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(Res.getWidgetID("bottom_layout"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // Half the app's stored screen height, e.g. 1920 gives a 960 px list area.
        layoutParams.height = MyApplication.height/2;
        layoutParams.width = MyApplication.width;
        bottomLayout.setLayoutParams(layoutParams);

        findViewById(Res.getWidgetID("close_btn")).setOnClickListener(clickListener);
        findViewById(Res.getWidgetID("empty_view")).setOnClickListener(clickListener);


        listview = (XRecyclerView) findViewById(Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(context, listview);
        adapter = new RadioDemandAdapter(context);
        adapter.list = list;
        listview.setAdapter(adapter);

        // Listens for the local action "com.android.jsbcmasterapp.myplay" until the sheet stops
        // (onStop below).
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,new IntentFilter("com.android.jsbcmasterapp.myplay"));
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
        // LocalBroadcastManager does nothing when asked to unregister a receiver it does not hold,
        // so calling this before the sheet is shown changes nothing. Calling it while the sheet is
        // showing stops the list from following playback.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.setOnCancelListener(listener);
    }

    /**
     * Created with the dialog, before onCreate registers it; it only asks the adapter to redraw
     * and leaves the data untouched.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }

    };

}
