/*
 * Callback that DivineLoadTask invokes after price information loads with error code 0.
 */
package com.nd.yuanweather.view;

public interface PurchaseCallback {
	
	void onPurchased();
}
