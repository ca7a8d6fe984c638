/*
 * Callback fired after a tab click, with the previous and newly selected indices.
 */
package com.nd.yuanweather.widget.tabindicator;

public interface TabChangeListener {
	void onTabSelected(int oldIndex ,int newIndex);
}
