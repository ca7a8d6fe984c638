/*
 * Subclasses NdCommplatform through its protected constructor; the private constructor blocks
 * outside creation.
 */
package com.nd.commplatform;

/**
 * 拓展功能接口
 * 
 */
public class NdCommplatformExtends extends NdCommplatform {
	
	private NdCommplatformExtends() {
	}
	
	private static NdCommplatformExtends instance = null;

}
