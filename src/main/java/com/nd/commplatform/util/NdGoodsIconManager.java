/*
 * Singleton NdMutiIconManager whose only addition is returning type 8, which is passed to each
 * download request; getInstance creates it lazily.
 */
package com.nd.commplatform.util;

public class NdGoodsIconManager extends NdMutiIconManager {
	protected NdGoodsIconManager() {
		super();
	}
	
	private static NdGoodsIconManager instance = null;	
	public static NdGoodsIconManager getInstance() {
		if (instance == null) {
			instance = new NdGoodsIconManager();
		}
		
		return instance;
	}

	@Override
	int getIconType() {
		return 8;
	}
	
}
