/*
 * Callback interface that receives a single integer result.
 */
package com.nd.yuanweather.activity.huangli;

public interface IntCallback {
	void onResult(int index);
}
