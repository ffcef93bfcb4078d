/*
 * Lists the episodes of one on-demand album page by page and shows the album introduction on a
 * second tab. The parent may preset id, then calls refreshData(id, album) once the album details
 * arrive, which stores the album fields and loads the first page. Pull-to-refresh and load-more
 * re-enter the private refreshData(isMore), which pages by the last loaded episode's orderIndex
 * and hands the merged list to the adapter. refreshPlayProgress lets the parent redraw the rows
 * when playback changes.
 */
package com.android.jsbcmasterapp.audio;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioDemandAdapter;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;

/**
 * Shows an on-demand album as two tabs: the episode list and the description. The parent fragment
 * fills it through refreshData(id, album) once the album details arrive.
 */
@NBSInstrumented
public class RadioDemandDetailFragment extends BaseFragment {
	public NBSTraceUnit _nbs_trace;
	private TextView radio_list, radio_desc;
	private View radio_list_line, radio_desc_line;
	private XRecyclerView listview;

	/**
	 * Episodes loaded so far; null until the first response, and handed to the adapter as its
	 * list.
	 */
	private ArrayList<AudioBean> mlist;

	private RadioDemandAdapter adapter;
	private ScrollView desc_layout;
	private TextView desc_tv;

	/**
	 * title, id, imgUrl and shareUrl are sent with every page request; id may be preset by the
	 * parent and is replaced by refreshData(id, album).
	 */
	public String title;
	public String id;
	public String imgUrl;
	public String shareUrl;
	/**
	 * Paging cursor sent as a string: 0 for a fresh load, otherwise the orderIndex of the last
	 * loaded episode.
	 */
	private long orderIndex;
	
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDemandDetailFragment");
		View view = inflater.inflate(Res.getLayoutID("radio_detail_demand"),container,false);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.audio.RadioDemandDetailFragment");
		return view;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		radio_list=(TextView)view.findViewById(Res.getWidgetID("radio_list"));
		radio_desc=(TextView)view.findViewById(Res.getWidgetID("radio_desc"));
		radio_list_line=view.findViewById(Res.getWidgetID("radio_list_line"));
		radio_desc_line=view.findViewById(Res.getWidgetID("radio_desc_line"));
		
		listview = (XRecyclerView) view.findViewById(Res.getWidgetID("listview"));
		ViewTool.setListviewStyleVertical(getActivity(), listview);
		// Enables the load-more footer, so scrolling to the end calls onLoadMore below.
		listview.setLoadingMoreEnabled(true);

		desc_layout = getView(view, Res.getWidgetID("desc_layout"));
		desc_tv = getView(view, Res.getWidgetID("desc_tv"));

		radio_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				changeTab(0);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		radio_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				changeTab(1);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		adapter = new RadioDemandAdapter(getActivity());
		listview.setAdapter(adapter);

		listview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				refreshData(false);
			}

			@Override
			public void onLoadMore() {
				refreshData(true);
			}
		});
	}

	/**
	 * Position 0 selects the episode tab and any other value the description tab: the selected
	 * label gets 16sp, the select color and a visible underline, the other label 15sp. The other
	 * underline is INVISIBLE rather than GONE, so it keeps its space. desc_layout is GONE on tab 0
	 * and VISIBLE otherwise.
	 */
	private void changeTab(int position) {
		Utils.setTextSizeSP(radio_list, position == 0 ? 16f : 15f);
		Utils.setTextSizeSP(radio_desc, position != 0 ? 16f : 15f);
		radio_list.setTextColor(getResources().getColor(Res.getColorID(position == 0 ? "radio_detail_tab_select" : "radio_detail_tab")));
		radio_desc.setTextColor(getResources().getColor(Res.getColorID(position == 0 ? "radio_detail_tab" : "radio_detail_tab_select")));

		radio_list_line.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		radio_desc_line.setVisibility(position != 0 ? View.VISIBLE : View.INVISIBLE);

		desc_layout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * desc_tv must already be bound, so this must run after onViewCreated; it overwrites any
	 * preset id and restarts from the first page.
	 */
	public void refreshData(String id,AudioAlbumBean album) {
		this.id=id;
		title = album.title;
		imgUrl = album.imageUrl;
		shareUrl = album.href;
		desc_tv.setText(album.introduction);
		refreshData(false);
	}
	
	/**
	 * A load-more with episodes present uses the last episode's orderIndex: with 20 loaded and the
	 * last at orderIndex 120, "120" is sent. A refresh, or a load-more on an empty or null list,
	 * sends "0".
	 */
	private void refreshData(final boolean isMore) {
		if(mlist!=null&&!mlist.isEmpty() && isMore){
			orderIndex=mlist.get(mlist.size()-1).orderIndex;
		}else{
			orderIndex=0;
		}
		RadioBiz.getInstance().obtainAudioCategory(getActivity(),title, id,imgUrl,shareUrl,String.valueOf(orderIndex), new OnHttpRequestListListener<AudioBean>() {
			@Override
			public void onResult(int code, String msg, ArrayList<AudioBean> data) {
				// A load-more appends only a non-empty page and keeps the list unchanged
				// otherwise; a refresh replaces the list with the response as it came.
				if (isMore) {
					if (data != null && !data.isEmpty()) {
						if (mlist == null) {
							mlist = new ArrayList<AudioBean>();
						}
						mlist.addAll(data);
					}
				} else {
					mlist = data;
				}
				// Rebound on every response because a refresh swaps in a new list object.
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
				// Ends the refresh or load-more indicator that matches the request that started
				// this call.
				listview.refreshOrLoadMoreComplate(isMore);
			}
		});
	}
	
	/**
	 * Redraws every row so the list reflects current playback; adapter is null before
	 * onViewCreated, when there is nothing to redraw.
	 */
	public void refreshPlayProgress() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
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
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDemandDetailFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDemandDetailFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDemandDetailFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.audio.RadioDemandDetailFragment");
	}

}
