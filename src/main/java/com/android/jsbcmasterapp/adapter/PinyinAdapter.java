/*
 * Groups a list of strings into an expandable two-level list, with each group headed by a first
 * character and holding the strings that fall under it. The constructor copies every string into
 * the AssortPinyinList, and sort() then orders its keys and each value list with
 * LanguageComparator_CN, once. The group and child getters read positions straight from that hash
 * list. Tapping a child posts its shown text to the caller's Handler.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.me.model.AssortPinyinList;
import com.android.jsbcmasterapp.model.me.model.LanguageComparator_CN;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinAdapter extends BaseExpandableListAdapter {
	private Context			context;
	/**
	 * Group positions index the keys of its hash list, and child positions index the value list
	 * under each key.
	 */
	private AssortPinyinList assort=new AssortPinyinList();
	private LanguageComparator_CN cnSort=new LanguageComparator_CN();
	private LayoutInflater inflater;
	private List<String> strList;			//需要排序的数据源
	private Handler                        handler;

	/**
	 * @param context
	 * @param strList 需要排序的数据源
	 */
	public PinyinAdapter(Context context,List<String> strList, Handler handler) {
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.handler = handler;
		this.strList=strList;
		
		// A null source becomes an empty list, so sort() adds nothing and getGroupCount() returns
		// 0.
		if(strList==null)this.strList=new ArrayList<String>();
		sort();
	}
	
	/**
	 * Called only from the constructor, so strings added to strList later never reach the groups.
	 * Keys are ordered first, then each group's own list, both with cnSort.
	 */
	private void sort() {
		for (String str : strList) {
			assort.getHashList().add(str);
		}
		assort.getHashList().sortKeyComparator(cnSort);
		int s=assort.getHashList().size();
		for (int i = 0; i < s; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
		
	}
	
	
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(Res.getLayoutID("adapter_chat"), null);
		}
		final TextView textView=(TextView) convertView.findViewById(Res.getWidgetID("name"));
		String s = assort.getHashList().getValueIndex(groupPosition, childPosition);
		// Fixed substitutions change the shown text on every bind, and the tap sends this
		// substituted text, not the value getChild returns.
		s= s.replace("崇庆","重庆").replace("嫦沙","长沙").replace("嫦治","长治").replace("嫦春","长春").replace("下门","厦门");
		textView.setText(s);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				handler.obtainMessage(-1, textView.getText()).sendToTarget();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {

		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	public int getGroupCount() {
		return assort.getHashList().size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The header is assort.getFirstChar of the group's child at index 0, so every group must hold
	 * at least one child.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(Res.getLayoutID("list_group_item"), null);
			convertView.setClickable(true);
		}
		((TextView) convertView.findViewById(Res.getWidgetID("name"))).setText(assort
				.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	


}
