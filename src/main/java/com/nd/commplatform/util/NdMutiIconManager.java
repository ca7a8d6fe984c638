/*
 * Base for icon managers that share one download path. downloadIcon sends a DownIconAct request
 * tagged with the subclass's getIconType and an IconLoadCallback, and dispatchIcon forwards
 * results to the registered icon listeners. Subclasses only supply the type.
 */
package com.nd.commplatform.util;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.act.DownIconAct;
import com.nd.commplatform.entry.NdIcon;

public abstract class NdMutiIconManager extends ND2BaseIconManager {
	protected NdMutiIconManager() {
		super();
	}
	
	@Override
	protected void downloadIcon(final String iconUrl, int id, Context context) {
		DownIconAct act = new DownIconAct();
		NdCallbackListener<NdIcon> callback = new IconLoadCallback(this, iconUrl, id);
		// The id argument goes both to the request and to the callback.
		act.requestIcon(getIconType(), iconUrl, null, id, context, callback);
	}

	abstract int getIconType();
	
	@Override
	void dispatchIcon(NdIconId id, int reason, NdIcon icon) {
		notifyIconListeners(id, reason, icon);	
	}

	@Override
	void deliverIcon(int reason, NdIcon icon, NdCallbackListener<NdIcon> callback) {
		if (callback != null) {
			// A cancelled callback receives nothing.
			if (false == callback.isCancelled()) {
				callback.onResult(reason, icon);
			}
		}		
	}
		
}
