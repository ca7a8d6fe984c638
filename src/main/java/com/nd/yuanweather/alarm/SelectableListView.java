/*
 * Contract for a list whose rows can be checked and queried by position, refreshed, and removed by
 * index.
 */
package com.nd.yuanweather.alarm;

public interface SelectableListView {
	
	boolean isChecked();
	boolean isItemChecked(int position);
	boolean setItemChecked(int position, long id);
	
	void refresh();
	void removeItem(int index);
}
