/*
 * Single callback taking an index to scroll to and a boolean flag.
 */
package com.nd.yuanweather.view;

public interface IndexListener {
	public void scrollTo(int index, boolean afterLoadFinished);
}
