/*
 * A public pair of a YujiItem and an int index, with no behaviour.
 */
package com.nd.yuanweather.activity.tools;

public class YujiItemHolder {
	public int index;
	public YujiItem item;
}
