/*
 * Shows recharge records as a paged list, optionally limited to a queryFrom–queryTo range, with a
 * bare ListView as its content. Each time the view becomes visible the adapter is initialised
 * again with this view as its NdListViewWrapper, and the adapter then calls back here for item
 * views, holders, binding, empty and footer views, and loadPage. loadPage turns the adapter's
 * zero-based page index into a one-based page request, and the SDK result goes straight back to
 * adapter.onLoadComplete. Clicking an item posts message 1002 carrying that record and shows frame
 * 1111. setQueryRange, reached through the right button's listener or any other caller, reloads
 * the list when the range changes.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.model.NdListAdapter;
import com.nd.commplatform.model.NdListItemHolder;
import com.nd.commplatform.model.NdListPageRegWrapper;
import com.nd.commplatform.model.NdListViewWrapper;
import com.nd.commplatform.model.NdRechargeListDataWrapper;
import com.nd.commplatform.model.NdRechargeListItemHolder;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdListBlankView;
import com.nd.commplatform.widget.NdListViewFooter;
import com.nd.commplatform.widget.NdRechargeListItem;

import java.text.DecimalFormat;

public class NDMoreRechargesView extends NdFrameInnerContent implements NdListViewWrapper<NdReChargingRecord> {

	private ListView listView;
	NdListAdapter<NdPageList<NdReChargingRecord>, NdReChargingRecord> adapter = new NdListAdapter<NdPageList<NdReChargingRecord>, NdReChargingRecord>();
	private NdListPageRegWrapper<NdReChargingRecord> pageRegWrapper = new NdListPageRegWrapper<NdReChargingRecord>();

	protected DecimalFormat format = new DecimalFormat("0.00");
	
	/**
	 * Both bounds start at -1. loadPage sends queryFrom unchanged, but adds one to queryTo only
	 * when it is 0 or more, so -1 is sent as -1.
	 */
	protected int queryFrom = -1;
	protected int queryTo = -1;
	
	public NDMoreRechargesView(Context context) {
		super(context);
	}
	
	@Override
	protected View createContentView(LayoutInflater inflator) {
		listView = (ListView)inflator.inflate(R.layout.nd_listview_template, null, false);
		return listView;
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_recharges_title);
		rightButtonVisible = true;
		rightButtonText = getContext().getString(R.string.nd_more_recharges_button_right);
		rightButtonListener = new RechargeMonthPickerListener(this);
		defaultVisible = false;
		wrapInScrollView = false;
	}

	@Override
	protected void onViewCreated(View content) {
	}

	@Override
	protected void onVisibilityChanged(boolean visible, int visibility) {
		if(visible)
		{
			// The adapter is initialised again on every show, not only the first time.
			adapter.init(super.getContext(), listView, this, pageRegWrapper);
			adapter.setupViews();
		}
		
	}

	@Override
	public View createItemView(LayoutInflater inflater) {
		return new NdRechargeListItem(getContext());
	}

	@Override
	public NdListItemHolder createHolder(View view) {
		return new NdRechargeListItemHolder((NdRechargeListItem)view, new NdRechargeListDataWrapper());
	}

	@Override
	public void onItemClicked(NdReChargingRecord data, NdListItemHolder holder) {
		// Message 1002 under the "record" key is the same pair NDMoreRechargeDetailView reads and
		// then removes.
		ContentMessage message = new ContentMessage(1002);
		message.putExtra("record", data);
		UtilControlView.showControlFrame(1111, message);
	}

	@Override
	public void onItemStateChanged(NdListItemHolder holder) {
		NdRechargeListItemHolder rholder = (NdRechargeListItemHolder)holder;
		rholder.clear();
	}

	@Override
	public void bindItem(NdListItemHolder holder, NdReChargingRecord data) {
		NdRechargeListItemHolder rholder = (NdRechargeListItemHolder)holder;
		// Rows alternate background colours by position parity: positions 0, 2 and 4 get color_1,
		// and 1, 3 and 5 get color_2.
		if (rholder.getPosition() % 2 == 0) {
			rholder.item.setBackgroundColor(getContext().getResources().getColor(R.color.nd_records_time_bg_color_1));
		} else {
			rholder.item.setBackgroundColor(getContext().getResources().getColor(R.color.nd_records_time_bg_color_2));
		}
		rholder.bind(data);
	}

	@Override
	public void showLoading(View blankView) {
		((NdListBlankView)blankView).showLoading(R.color.nd_list_view_item_bg_1);
	}

	@Override
	public void updateEmptyView(View blankView, int totalCount) {
		((NdListBlankView)blankView).showNoDataText(R.string.nd_more_recharges_no_recharge_tip);
	}

	@Override
	public View createEmptyView(LayoutInflater inflater) {
		return (NdListBlankView)inflater.inflate(R.layout.nd_blank_listview, null);
	}

	@Override
	public View createFooterView(LayoutInflater inflater) { 
		return (NdListViewFooter)inflater.inflate(R.layout.nd_listview_footer_ext, null);
	}

	@Override
	public void updateFooterView(View footerView, int totalCount, int pageCount, boolean bfirstPage) {
		((NdListViewFooter)footerView).setLoading(bfirstPage);
	}

	@Override
	public void loadPage(int pageIndex) {
		NdCallbackListener<NdPageList<NdReChargingRecord>> listener = new NdCallbackListener<NdPageList<NdReChargingRecord>>() {

			@Override
			public void onResult(int returnCode, NdPageList<NdReChargingRecord> results) {
				adapter.onLoadComplete(this, returnCode, results);
			}
		};
		// Slot 1 with replace, so a newer page request's callback takes the place of the previous
		// one.
		putListenerReplace(1, listener, true);
		NdPagination pagination = new NdPagination();
		// The adapter's index is zero-based and the request is one-based: pageIndex 0 asks for
		// page 1.
		pagination.setPage(pageIndex + 1);
		pagination.setPageSize(pageRegWrapper.getPageSize());
		// For example, queryTo 5 is sent as 6 and -1 is sent as -1; queryFrom is always sent as
		// is.
		NdCommplatformSdk.getInstance().getVirtualRechargeRecords(pagination, queryFrom, queryTo >= 0 ? queryTo+1 : queryTo, 
				getContext(), listener);
	}
	
	public void setQueryRange(int from, int to) {
		// A call with the same from and to does nothing, so an unchanged range does not reload the
		// list.
		if (from != queryFrom || to != queryTo) {
			queryFrom = from;
			queryTo = to;
			adapter.refresh();
		}
	}

	/**
	 * Returns queryFrom; it is the getter that pairs with getQueryTo.
	 */
	public int initContent() {
		return queryFrom;
	}

	public int getQueryTo() {
		return queryTo;
	}
	
	public static void show(Context context) {
		// Opens the list through the control center with the fixed codes 4 and 1112.
		UtilControlView.startControlCenterView(context, 4, 1112, null);
	}

}
