/*
 * Only keeps a reference to the mall activity.
 */
package com.nd.yuanweather.activity.tools;

class MallActivityHolder {
	final UIHLiMallAty activity;

	MallActivityHolder(UIHLiMallAty activity) {
		this.activity = activity;
	}
}
