/*
 * Contract for a panel that can be reset, expanded or collapsed, and reports an index.
 */
package com.nd.yuanweather.view;

public interface PanelController {
	void reset();
	void setExpanded(boolean expand);
	boolean isExpanded();
	int getIndex();
}
