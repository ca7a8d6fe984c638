/*
 * Callback that puts a loaded third-party platform icon into its ImageView.
 */
package com.nd.commplatform.account.views;

import android.widget.ImageView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdThirdPartyPlatform;

class IconLoadCallback extends NdCallbackListener<NdIcon> {

	final NDAccountOtherLoginView outer;
	private ImageView iconView;
	private NdThirdPartyPlatform platform;

	public IconLoadCallback(NDAccountOtherLoginView arg, ImageView imageView,
			NdThirdPartyPlatform platform) {
		outer = arg;
		this.iconView = imageView;
		this.platform = platform;
	}

	@Override
	public void onResult(int resultCode, NdIcon icon) {
		// The view changes only for result code 0 with a non-null icon that has a bitmap;
		// otherwise the previous image stays.
		if (resultCode == 0
				&& null != icon) {
			if (icon.getBitmap() != null) {
				iconView.setImageBitmap(icon.getBitmap());
			}
		}
	}
}
