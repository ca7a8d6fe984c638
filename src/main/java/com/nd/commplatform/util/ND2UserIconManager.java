/*
 * Manages user head icons on top of ND2BaseIconManager. downloadIcon starts a DownHeadIconAct
 * request whose UserIconListener caches the result and calls dispatchIcon, which notifies the
 * registered icon listeners. cacheScaledIcons lets a caller fill the cache directly with four
 * scaled copies of one bitmap. The single instance comes from getInstance.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.term2.accountact.DownHeadIconAct;

public class ND2UserIconManager extends ND2BaseIconManager {
	protected ND2UserIconManager() {
		super();
	}
	
	@Override
	protected void downloadIcon(final String iconUrl, final int style, Context context) {
		DownHeadIconAct act = new DownHeadIconAct();
		NdCallbackListener<NdIcon> callback = new UserIconListener(this, iconUrl, style);
		// The style is passed to the request as its decimal string.
		act.requestHeadIcon(iconUrl, String.valueOf(style), null, context, callback);
	}
	
	@Override
	void dispatchIcon(NdIconId id, int reason, NdIcon icon) {
		notifyIconListeners(id, reason, icon);
	}
	
	@Override
	void deliverIcon(int reason, NdIcon icon,
			NdCallbackListener<NdIcon> callback) {
		if (callback != null) {
			// A cancelled callback is skipped, so that caller receives no result at all.
			if (false == callback.isCancelled()) {
				callback.onResult(reason, icon);
			}
		}
	}

	private static ND2UserIconManager instance = null;	
	/**
	 * Created lazily on the first call, with no locking.
	 */
	public static ND2UserIconManager getInstance() {
		if (instance == null) {
			instance = new ND2UserIconManager();
		}
		
		return instance;
	}
	
	/**
	 * Scales the bitmap so its longer side equals each target size and caches each copy under the
	 * same url and path. For example, a 200x100 image at target 48 becomes 48x24 (48*100/200). A
	 * square image takes the else branch and stays square. Returns path unchanged.
	 */
	public String cacheScaledIcons(String url, String path, Bitmap orignBitmap) {		
		final int[] STYLES = new int[] { 16, 48, 120, 160  };
		
		int width = orignBitmap.getWidth();
		int height = orignBitmap.getHeight();
		
		for (int i = 0; i < STYLES.length; ++i) {
			int scaledWidth = STYLES[i];
			int scaledHeight = STYLES[i];
			
			// 保持原图宽高比
			if (width > height) {
				scaledHeight = scaledWidth * height / width;
			} else {
				scaledWidth = scaledHeight * width / height;
			}
			
			Bitmap bitmap = Bitmap.createScaledBitmap(orignBitmap, 
				scaledWidth, scaledHeight, false);
			NdIconId id = new NdIconId();
			id.setUrl(url);
			// The cached style is the array index 0 to 3, not the pixel size.
			id.setStyle(i);	
		
			NdIcon icon = new NdIcon();
			icon.setUrl(url);
			icon.setStyle(i);
			icon.setBitmap(bitmap);
			icon.setPath(path);	

			putIcon(id, icon);			
		}
		
		return path;
	}	

}
