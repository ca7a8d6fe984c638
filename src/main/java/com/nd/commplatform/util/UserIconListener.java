/*
 * Receives the result of one head-icon download for ND2UserIconManager: a returned icon is cached
 * or removed depending on its path, and every outcome, failed or not, is then dispatched to the
 * manager's listeners.
 */
package com.nd.commplatform.util;


import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.util.ND2BaseIconManager.NdIconId;

class UserIconListener extends NdCallbackListener<NdIcon> {	
	private String key;
	private int iconType;	
	final ND2UserIconManager manager;
	
	public UserIconListener(ND2UserIconManager manager, 
			String key, int iconType) {
		super();
		this.manager = manager;
		this.key = key;
		this.iconType = iconType;		
	}
		
	@Override
	public void onResult(int reason, NdIcon icon) {
		// With no icon, the id is built from the requested key and type so listeners for that
		// request are still notified.
		if (icon == null) {			
			NdIconId id = new NdIconId();
			id.setUrl(key);	
			id.setStyle(iconType);
			
			manager.dispatchIcon(id, reason, icon);
		} else {
			icon.setEnabled(false);
			NdIconId id = new NdIconId();
			// On success the id comes from the icon's own url and style, not from the requested
			// key.
			id.setUrl(icon.getUrl());	
			id.setStyle(icon.getStyle());
			
			// 全f标识表示无图标，移除缓存
			if (!"ffffffffffffffffffffffffffffffff".equals(icon.getPath())) {
				manager.putIcon(id, icon);	
			} else {
				manager.removeIcon(id);
				icon.setBitmap(null);
			}

			manager.dispatchIcon(id, reason, icon);
		}	
	}
}
