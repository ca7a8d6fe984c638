/*
 * Singleton NdMutiIconManager whose only addition is returning type 2, which NdMutiIconManager
 * passes to each download request; getInstance creates it lazily.
 */
package com.nd.commplatform.util;

public class Nd3rdPlatformIconManager extends NdMutiIconManager {		
	protected Nd3rdPlatformIconManager() {
		super();
	}	

	private static Nd3rdPlatformIconManager instance = null;	
	public static Nd3rdPlatformIconManager getInstance() {
		if (instance == null) {
			instance = new Nd3rdPlatformIconManager();
		}
		
		return instance;
	}

	@Override
	int getIconType() {
		return 2;
	}

}
