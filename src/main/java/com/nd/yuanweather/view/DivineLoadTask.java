/*
 * Loads price information for one divine item in the background and reflects it on a pay button.
 * onPreExecute shows a loading message. doInBackground fetches into priceInfo and returns 1 on
 * success or null otherwise. onPostExecute then either shows the original and current prices and
 * notifies the callback, or shows the purchase prompt.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralrazo.CommData.DivinePriceInfo;
import com.ralrazo.error.ConfigException;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;

public class DivineLoadTask extends BaseAsyncTask {

	private int divineId;
	final PayForSeeButton button;
	private PurchaseCallback listener;
	/**
	 * Written by doInBackground and read by onPostExecute. It stays null when the fetch throws
	 * ConfigException.
	 */
	private DivinePriceInfo priceInfo = null;
	
	public DivineLoadTask(PayForSeeButton button, int divineId, PurchaseCallback callback) {
		super();
		this.button = button;
		this.divineId = divineId;
		this.listener = callback;
	}
	
	@Override
	protected void onPostExecute(Integer value) {
		super.onPostExecute(value);
		if (!isCancelled()) {
			// A null result covers a thrown fetch, a null reply and a nonzero error code.
			if (value != null && value == 1) {
				button.showPrices(priceInfo.sourprice, priceInfo.price);
				if (listener != null) {
					listener.onPurchased();
				}
			} else {
				button.showMessage(R.string.divine_purchase_prompt);
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		button.showMessage(R.string.loading);
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		final Context context = button.getContext();
		DivineManager divinePurchaseManager = WeatherBackgroundManager.getInstance(context).getDivineService();
		try {
			priceInfo = divinePurchaseManager.fetchPriceInfo(divineId);
		} catch (ConfigException e) {
			e.printStackTrace();
		}
		if (priceInfo != null) {
			// An error code of 0 means success. Any other code leaves the result null and shows
			// the server's message instead.
			if (priceInfo.errcode == 0) {
				return 1;
			} else {
				// toasts have to be shown on the UI thread
				final String errmsg = priceInfo.errmsg;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		return null;
	}
}
