/*
 * Receives an asynchronously loaded platform icon and places its bitmap in the ImageView given at
 * construction.
 */
package com.nd.commplatform.more.views;

import android.widget.ImageView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdThirdPartyPlatform;

class PlatformIconCallback extends NdCallbackListener<NdIcon> {
	private NdThirdPartyPlatform platform;
	private ImageView iconView;
	final NDMoreSetOtherLoginView loginView;
	
	public PlatformIconCallback(NDMoreSetOtherLoginView v, ImageView icon, NdThirdPartyPlatform p) {
		super();
		loginView = v;
		iconView = icon;
		platform = p;
	}
	
	@Override
	public void onResult(int code, NdIcon data) {
		// A nonzero code, a null icon or an icon without a bitmap leaves the image view unchanged.
		if (code == 0 && data != null && data.getBitmap() != null) {
			iconView.setImageBitmap(data.getBitmap());
		}
	}
}
