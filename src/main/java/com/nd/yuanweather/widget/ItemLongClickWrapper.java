/*
 * Routes item long clicks to the list view first and to the app's listener only when the list
 * declines the click. The result is true whenever the list consumed the click or no listener is
 * set.
 */
package com.nd.yuanweather.widget;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickWrapper implements AdapterView.OnItemLongClickListener {
	final SherlockListView listView;
	private AdapterView.OnItemLongClickListener delegate;

	ItemLongClickWrapper(SherlockListView listView) {
		this.listView = listView;
	}

	public void setDelegate(AdapterView.OnItemLongClickListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list view gets the first chance to consume the long click
		if (!listView.handleItemLongClick(view, position, id) && delegate != null) {
			return delegate.onItemLongClick(parent, view, position, id);
		}
		return true;
	}
}
