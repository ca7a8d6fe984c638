/*
 * Generic list container that inflates a ListView from a template layout into itself at full size.
 * It hands that ListView, along with a shared adapter and page settings, to the NdListViewWrapper
 * supplied by a subclass, which provides item views and page loading. loadData must run before any
 * rows appear, because it is the step that binds the adapter to the list view. parentContent is
 * optional and only stored here for subclasses to use.
 */
package com.nd.commplatform.message.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.model.NdListAdapter;
import com.nd.commplatform.model.NdListPageRegWrapper;
import com.nd.commplatform.model.NdListViewWrapper;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

public class NdMessageList<T> extends RelativeLayout {
	protected NdListAdapter<NdPageList<T>, T> adapter;
	protected NdFrameInnerContent parentContent;
	protected NdListPageRegWrapper<T> pageWrapper;

	private ListView listView;
	
	public NdMessageList(Context context) {
		super(context);
		adapter = new NdListAdapter<NdPageList<T>, T>();
		pageWrapper = new NdListPageRegWrapper<T>();
		initListView();
	}
	
	public void setParentContent(NdFrameInnerContent parent) {
		this.parentContent = parent;
	}
	
	private void initListView() {
		LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null root and then added with MATCH_PARENT params, so it
		// fills this layout.
		listView = (ListView) inflater.inflate(R.layout.nd_listview_template, null);
		
		super.addView(listView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT
			));
	}
	
	public final void loadData(NdListViewWrapper<T> wrapper) {
		adapter.init(getContext(), listView, wrapper, pageWrapper);
		adapter.setupViews();
	}
	
	public final void release() { 
		if (adapter != null) {
			adapter.notifyDataChanged();
		}
	}
	
	public final void notifyDataChanged() {
		if (adapter != null) {
			adapter.refresh();
		}
	}
}
