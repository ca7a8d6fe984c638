/*
 * Contract for changing item selection one position at a time, all at once, over a half-open
 * range, or from a whole state array.
 */
package com.nd.yuanweather.alarm;

public interface SelectionView {
	void selectItem(int position);
	void deselectItem(int position);
	void selectAll();
	void clearSelection();
	/**
	 * The range is half-open, so begin 2 and end 5 touch positions 2, 3 and 4.
	 */
	void setSelectionRange(int inclusiveBegin, int exclusiveEnd, boolean value, boolean[] store);
	void setSelectionStates(boolean[] checkStateMap);
}
