/*
 * Fetches app icons through DownAppIconAct for the base icon manager. A finished download reaches
 * dispatchIcon, which hands it to every caller waiting for that icon. deliverIcon passes the
 * result to each callback unless the callback is null or cancelled.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.term2.accountact.DownAppIconAct;

public class ND2AppIconManager extends ND2BaseIconManager {
	protected ND2AppIconManager() {
		super();
	}
	
	@Override
	protected void downloadIcon(final String iconUrl, final int style, Context context) {
		DownAppIconAct act = new DownAppIconAct();
		NdCallbackListener<NdIcon> callback = new AppIconListener(this, iconUrl, style);
		act.requestAppIcon(iconUrl, String.valueOf(style), context, callback);
	}
	
	@Override
	void dispatchIcon(NdIconId id, int reason, NdIcon icon) {
		// notifyIconListeners removes the waiting list for id, so each waiting caller is told
		// once.
		notifyIconListeners(id, reason, icon);
	}
	
	@Override
	void deliverIcon(int reason, NdIcon icon,
			NdCallbackListener<NdIcon> callback) {
		// A null callback receives nothing; the base class can pass null when loadIcon was called
		// without a listener.
		if (callback != null) {
			// Results for cancelled callbacks are dropped.
			if (false == callback.isCancelled()) {
				callback.onResult(reason, icon);
			}
		}
	}

	private static ND2AppIconManager instance = null;	
	/**
	 * Created on first call and reused after.
	 */
	public static ND2AppIconManager getInstance() {
		// Created lazily on the first call; every later call returns the same instance.
		if (instance == null) {
			instance = new ND2AppIconManager();
		}
		
		return instance;
	}
}
