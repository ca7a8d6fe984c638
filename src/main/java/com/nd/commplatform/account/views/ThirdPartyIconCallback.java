/*
 * Fills a row's ImageView with a third-party platform's icon once it arrives. The bitmap is
 * applied only when status is 0 and both the icon and its bitmap are non-null; in every other case
 * the view keeps whatever image it had.
 */
package com.nd.commplatform.account.views;

import android.widget.ImageView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdThirdPartyPlatform;

class ThirdPartyIconCallback extends NdCallbackListener<NdIcon> {

	private ImageView iconView;
	private NdThirdPartyPlatform platform;
	final NDAccountLoginView ownerView;
	public ThirdPartyIconCallback(NDAccountLoginView thirdpartyaccountview, ImageView itemView, 
			NdThirdPartyPlatform platform) {

		ownerView = thirdpartyaccountview;
		
		iconView = itemView;
		this.platform = platform;
	}

	@Override
	public void onResult(int status, NdIcon icon) {
		if (status == 0) {
			if (icon != null && icon.getBitmap()!= null) {
				iconView.setImageBitmap(icon.getBitmap());
			}

		}

	}

}
