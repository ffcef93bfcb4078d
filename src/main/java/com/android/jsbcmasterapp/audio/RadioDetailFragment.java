/*
 * Shows the header of a radio item, with its cover, blurred background, title and summary, and
 * puts a live or on-demand child fragment below it according to the type argument. onViewCreated
 * reads the arguments, registers a local broadcast receiver, adds the child and calls
 * refreshDetail. The network response from refreshDetail fills the header and the share fields,
 * then the child. Each playback broadcast refreshes the floating play view and the child's rows,
 * and onDestroy undoes the registration through closeFragment before recording a behaviour event.
 */
package com.android.jsbcmasterapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.BlurUtils;

@NBSInstrumented
public class RadioDetailFragment extends BaseFragment {
	/**
	 * Intent extra key for the item type; 0 means live and any other value on-demand.
	 */
	public static final String RADIO_TYPE = "radio_type";
	public NBSTraceUnit _nbs_trace;
	private int type;
	private String id;
	public String extraId;
	
	private ImageView bg_img,radio_img;
	public ImageView back_btn;
	
	private TextView radio_title,radio_desc;
	
	private RadioLiveDetailFragment liveDetailFragment;
	private RadioDemandDetailFragment demandDetailFragment;

	/**
	 * Passed on to the live child; getInt returns 0 when the arguments have no such key.
	 */
	public int articletype;
	private ShareDialog shareDialog;
	/**
	 * The share fields stay null until a detail response with data arrives, and shareTile doubles
	 * as the sign that sharing is ready.
	 */
	private String shareTile;
	private String shareContent;
	private String shareImg;
	private String shareUrl;
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDetailFragment");
		View view = inflater.inflate(Res.getLayoutID("radio_detail_layout"),container,false);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.audio.RadioDetailFragment");
		return view;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments must be set before attach, as the hosting activity does; without them bundle
		// is null here.
		Bundle bundle=getArguments();
		type=bundle.getInt("type");
		id=bundle.getString("id");
		extraId=bundle.getString("extraId");

		articletype = bundle.getInt("articletype");

		bg_img=getView(view,  Res.getWidgetID("bg_img"));
		radio_img=getView(view,  Res.getWidgetID("radio_img"));
		radio_title=getView(view,  Res.getWidgetID("radio_title"));
		radio_desc=getView(view, Res.getWidgetID("radio_desc"));
		back_btn=getView(view, Res.getWidgetID("back_btn"));
		
		if(InstanceOfUtils.isInstanceOfMain(getActivity())){
			back_btn.setVisibility(View.GONE);
		}

		getView(view,  Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				onShare(view);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		
		//注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("com.android.jsbcmasterapp.myplay"));

        // The receiver registered just above is a field initialiser, so it already exists here
        // even though it is declared further down, and closeFragment unregisters it. When audio is
        // already playing, the floating play view is shown right away.
        if(playService!=null && playService.isPlaying){
			RadioViewUtils.getInstance().addPlayView(getActivity());
		}
        
        // Only one child is created: type 0 sets liveDetailFragment and any other type sets
        // demandDetailFragment. This is why the receiver null-checks both, while each branch of
        // refreshDetail uses only the child its own type created.
        if(type == 0 ){
			liveDetailFragment=new RadioLiveDetailFragment();
			liveDetailFragment.articletype = this.articletype;
			getChildFragmentManager().beginTransaction().add(Res.getWidgetID("content"), liveDetailFragment).commit();
        }else{
			demandDetailFragment=new RadioDemandDetailFragment();
			demandDetailFragment.id = this.id;
			getChildFragmentManager().beginTransaction().add(Res.getWidgetID("content"), demandDetailFragment).commit();
        }
		refreshDetail(type);
	}
	
	private void refreshDetail(int type) {
		 if(type==0){//直播
			 // The live request passes a fixed "7"; the response is tagged with extraId before it
			 // reaches the live child.
			 RadioBiz.getInstance().obtainAudioInfo(getActivity(), extraId, id, "7", new OnHttpRequestListener<ChannelDetailBean>() {
				@Override
				public void onResult(int code, String msg,ChannelDetailBean data) {
					// Null data leaves the header empty and sharing disabled.
					if(data!=null){
						data.extraId = extraId;
						shareTile = data.channelName;
						shareContent = data.introduction;
						shareImg = data.channelImg;
						shareUrl = data.shareUrl;
						setUiData(data.channelImg, data.channelName, data.introduction);
						liveDetailFragment.setData(data);
					}
				}
			});
		 }else{//点播
				// The on-demand child receives the album's channelId as its id, replacing the id
				// set at creation, and loads its first episode page from it.
				RadioBiz.getInstance().obtainAduoCategoryDetail(getActivity(), id, new OnHttpRequestListener<AudioAlbumBean>() {
					@Override
					public void onResult(int code, String msg,AudioAlbumBean data) {
						if(data!=null){
							shareTile = data.title;
							shareContent = data.summary;
							shareImg = data.imageUrl;
							shareUrl = data.href;
							setUiData(data.imageUrl, data.title, data.summary);
							demandDetailFragment.refreshData(data.channelId,data);
						}
					}
				});
		 }
	}
	
	private void setUiData(String imageUrl,String title,String desc) {
		// Once the cover loads, a copy blurred by fastblur with 64 becomes the background; a null
		// bitmap leaves the background unchanged.
		ImageLoader.getInstance().displayImage(imageUrl,radio_img, new ImageLoadingListenerAdapter() {
			@Override
			public void onLoadingComplete(String imageUri, View arg1, Bitmap bitmap) {
				if (bitmap != null) {
					Bitmap bit=BlurUtils.fastblur(getActivity(), bitmap, 64);
					bg_img.setImageBitmap(bit);
				}
			}
		});
		radio_desc.setText(desc);
		radio_title.setText(title);
	}
	
	@Override
	public void onShare(View view) {
		// Does nothing before the details arrive. Live items pass three platform codes to
		// filterPlatform and on-demand items two, and the dialog is rebuilt on every tap from the
		// latest share fields.
		if(shareTile!=null){
			this.shareDialog=new ShareDialog(getActivity(), false, shareTile, shareContent,shareImg,shareUrl);
			if(this.type == 0) {
				this.shareDialog.filterPlatform = new int[]{5,6,7};
			} else {
				this.shareDialog.filterPlatform = new int[]{6,7};
			}
			this.shareDialog.show();
		}
	}
	
	/**
	 * Pairs with the registration in onViewCreated; afterwards playback broadcasts no longer reach
	 * this fragment or its children.
	 */
	public void closeFragment() {
		RadioViewUtils.getInstance().removePlayView(getActivity());
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the floating play view from playService, then redraws the rows of whichever
			// child exists.
			RadioViewUtils.getInstance().refreshData(getActivity(),playService);
			if (liveDetailFragment != null) {
				liveDetailFragment.refreshPlayProgress();
			}
			if (demandDetailFragment != null) {
				demandDetailFragment.refreshPlayProgress();
			}
		}
	};
	
	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDetailFragment");
		super.onResume();
		if (playService != null) {
			playService.refreshProgress(1);
		}
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDetailFragment");
	}

	@Override
	public void onBackPress() {
		// Hiding the guide is the only action here; the activity still calls super.onBackPressed
		// afterwards.
		if(RadioViewUtils.getInstance().hideGuide(getActivity())){
			return;
		}
	}

	@Override
	public void onDestroy() {
		// closeFragment runs before super.onDestroy. The behaviour event is keyed by id, with one
		// set of codes for live items and another for on-demand items.
		closeFragment();
		//行为收集
		if(type==0){
			BehaviourUtil.collectBehaviour(getActivity(),id,81,0l,"",6,0,0,0);
		}else{
			BehaviourUtil.collectBehaviour(getActivity(),id,51,0l,"",4,0,0,0);
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDetailFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDetailFragment");
	}

}
